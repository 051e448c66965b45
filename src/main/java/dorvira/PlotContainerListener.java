package dorvira;

public interface PlotContainerListener {
	/**
	 * Receives the container whose fireChanged ran.
	 */
	public void onContainerChanged(PlotContainer src);
}
