/*
 * Adds a custom-equation curve built from a formula picked in the recently used list.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecentFormulaListener implements ActionListener {
	private final FitPanel2 owner;
	private final String formula;
	
	RecentFormulaListener(FitPanel2 owner, String formula) {
		this.owner = owner;
		this.formula = formula;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		// Built like AddCurveAction: a copy of the CustomCurve instance with the plot transform,
		// mapped over the dataset's minimum to maximum X.
		CustomCurve peak = (CustomCurve)CustomCurve.getInstance().copyWithBounds(
			owner.model.getModel().getTransform());
		peak.setMapping(new Canvas(peak, 
			owner.dataset.getDataSpec().getBounds().getRangeX().getMin(), 
			owner.dataset.getDataSpec().getBounds().getRangeX().getMax()));
	
		// A ParseException2 is caught without action, and the curve is still added with the
		// expression the copy already had.
		try {
			peak.setExpression(formula);			
		} catch (ParseException2 ex) {				
		}
		
		Curve curve = new Curve(peak);			
		curve.setColor(owner.dataset.getData().next());
		// The label counts existing curves, so with three curves present the new one is "Curve 4".
		curve.setLabel("Curve " + (owner.dataset.getCurves().size() + 1));
		
		owner.addCurve(curve);								
	}
}
