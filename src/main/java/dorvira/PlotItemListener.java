package dorvira;

public interface PlotItemListener {
	/**
	 * Receives the changed CurveSeries and a code, such as 1 for visibility or 2 for subtract.
	 */
	public void onItemChanged(CurveSeries item, int changeType);
}
