/*
 * Smoothing operation that reads X and Y input columns and writes a smoothed Y to one output
 * column, using a moving average or a Savitzky–Golay filter picked by the method parameter.
 * compute reads the parameters, sizes the output to the X column's row count, and copies Y
 * unchanged when the window settings cannot be used.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

public class OtherFunctionFactory extends ComputedTable{

	/**
	 * Keys accepted by the method parameter; displayName maps each to its display label and returns
	 * null for any other key.
	 */
	public static final String[] methodNames = {"moving_average", "savitzky_golay"};
	private static final Map methodLabels = new HashMap();
	static {
		methodLabels.put("moving_average", "Moving average");
		methodLabels.put("savitzky_golay", "Savitzky\u2013Golay");
	}
	
	public static String displayName(String key) {
		return (String) methodLabels.get(key);
	}
	
	public OtherFunctionFactory() {
		super("Smoothing");
	}
	
	@Override
	protected void defineDefaults() {
		addStringProperty("method", "moving_average");
		addStringProperty("points", "5");
		addStringProperty("order", "2");
		// Any value other than periodic, this default included, makes both filters run with the
		// periodic flag false.
		addStringProperty("boundary_condition", "none");
	}
	
	@Override
	protected void defineInputs(OperationSpec spec) {
		spec.addInput("inX", "X");
		spec.addInput("inY", "Y");
	}
	
	@Override
	protected void defineOutputs(OperationSpec spec) {
		spec.addOutput("out", "Smoothed");
	}
	
	@Override
	protected void defineLinks(OperationSpec spec) {
		spec.addOption("in", "inX", "inY", "Data");
	}
	
	@Override
	protected void initialize() {
		setName(getName());
	}
	
	@Override
	protected void compute() {
		Column xColumn = getData("inX");
		Column yColumn = getData("inY");
		Column outCol = getData("out");
		double rows = yColumn.getFilledCount();
		String method = getStringProperty("method"); 
		String condition = getStringProperty("boundary_condition");
		int points = getIntProperty("points");
		int order = getIntProperty("order");
		fillFrom(outCol, xColumn.getRowCount());
		if ("moving_average".equals(method)) {
			// The moving average needs at least three points and fewer points than filled Y rows;
			// for example points 5 with only 4 filled rows copies Y as it is.
			if (points > 2 && points < rows) {
				Smoother.movingAverage(xColumn, yColumn, outCol, points, "periodic".equals(condition));
			} else {
				copyData(xColumn, yColumn, outCol);
			}
		}
		if ("savitzky_golay".equals(method)) {
			// Savitzky–Golay only needs the window wider than the polynomial order, so points 5
			// with order 2 filters, while points 2 with order 2 copies Y.
			if (points > order) {
				smoothSavitzkyGolay(xColumn, yColumn, outCol, points, order, "periodic".equals(condition));
			} else {
				copyData(xColumn, yColumn, outCol);
			}
		}
		clearInvalid();
	}
	
	public static void copyData(Column xColumn, Column yColumn, Column outCol) {
		System.arraycopy(yColumn.getValueStore().getArray(), 0, outCol.getValueStore().getArray(), 0, yColumn.getRowCount());
	}
	
	public static void smoothSavitzkyGolay(Column xColumn, Column yColumn, Column outCol, int points, int order, boolean periodic) {
		// The window is split around the centre point: points 5 gives left 2 and right 2, points 6
		// gives left 2 and right 3.
		int left  = (points - 1) / 2;
		int right = (points - 1) - left;
		SavitzkyGolayFilter sgf = new SavitzkyGolayFilter(right, left, order, periodic);
		// smooth works on the output array itself, so Y is copied there first and the input
		// column's array is never handed to the filter.
		System.arraycopy(yColumn.getValueStore().getArray(), 0, outCol.getValueStore().getArray(), 0, yColumn.getRowCount());
		sgf.smooth(outCol.getValueStore().getArray());
	}
	
	@Override
	protected void defineVariants() {
		addVariant(getName());
	}
	
	@Override
	protected void defineMappings() {
		addInputLink(getName(), "inX", "inY", "in", "");
		addOutputLink(getName(), "inX", "out", "in", "Smoothed");
	}
	
	@Override
	protected void loadColumnValues() {
		super.loadColumnValues();
		// The output name follows the current Y display name, so a Y column shown as Signal gives
		// Signal Smoothed.
		getData("out").setName(getData("inY").getDisplayName() + " Smoothed");
	}
	
	public boolean isCacheable() {
		return true;
	}

	public boolean isHidden() {
		return false;
	}
	
	@Override
	public ComputedTable copy() {
		return new OtherFunctionFactory();
	}
}
