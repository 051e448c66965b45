/*
 * Base for curve series that hold no child items: isContainer always returns false.
 */
package dorvira;

public abstract class LeafPlotItem extends CurveSeries {
	public LeafPlotItem(NamedNode2 parent, PlotStyle ds) {
		super(parent,ds);
	}
	@Override
	public boolean isContainer() {
		return false;
	}
}
