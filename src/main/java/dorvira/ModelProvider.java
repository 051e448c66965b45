/*
 * Exposes a paired ComputedTable source and CurveItem target.
 */
package dorvira;

public interface ModelProvider {

	ComputedTable getSeries();

	CurveItem getCurve();
}
