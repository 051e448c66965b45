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
		CustomCurve peak = (CustomCurve)CustomCurve.getInstance().copyWithBounds(
			owner.model.getPlotContainer().getPlotBounds());
		peak.setMapping(new Canvas(peak, 
			owner.dataset.getDataSpec().getRange().getMin(), 
			owner.dataset.getDataSpec().getRange().getMax()));
	
		try {
			peak.setExpression(formula);			
		} catch (ParseException2 ex) {				
		}
		
		Curve curve = new Curve(peak);			
		curve.setAxis(owner.dataset.getData().getAxis());
		curve.setLabel("Curve " + (owner.dataset.getCurves().size() + 1));
		
		owner.addCurve(curve);								
	}
}
