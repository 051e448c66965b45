/*
 * Pairs a target column with a curve and exposes the column's formula as the series that decides
 * which dialog opens.
 */
package dorvira;

class DialogEntry implements ModelProvider {

	private Column source;
	private CurveItem curve;

	public DialogEntry(Column source, CurveItem series) {
		this.source = source;
		this.curve = series;
	}

	public Column getSource() {
		return source;
	}

	@Override
	public CurveItem getCurve() {
		return curve;
	}

	@Override
	public ComputedTable getSeries() {
		return source.getFormula();
	}

}
