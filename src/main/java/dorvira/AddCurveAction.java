/*
 * Menu action that builds a new curve from a prototype curve type and appends it to the fit panel.
 * The curve is fitted to the plot's current transform and mapped across the dataset's X range,
 * then gets the next data color and a numbered label.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

class AddCurveAction extends AbstractAction {
	private final FitPanel2 owner;
	private final ParametricCurve curveType;
	
	AddCurveAction(FitPanel2 owner, String name,
			ParametricCurve curveType) {
		super(name);
		this.owner = owner;
		this.curveType = curveType;
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		try {			
			// The prototype is copied using the plot transform, and the Canvas mapping spans the
			// data's minimum to maximum X.
			ParametricCurve peak = curveType.copyWithBounds(
				owner.model.getModel().getTransform());
			peak.setMapping(new Canvas(peak, 
				owner.dataset.getDataSpec().getBounds().getRangeX().getMin(), 
				owner.dataset.getDataSpec().getBounds().getRangeX().getMax()));
			
			// A new offset curve takes its offset value from the first existing curve whose
			// function is an OffsetCurve. If there is none, the copy keeps its own value.
			if (peak instanceof OffsetCurve) {								
				// synchronize offsets with existing curves
				OffsetCurve offsets = null;
				for (Curve c : (List<Curve>)owner.dataset.getCurves()) {
					if (c.getFunction() instanceof OffsetCurve) {
						offsets = (OffsetCurve)c.getFunction();
						break;
					}
				}
				
				if (offsets != null) {
					peak.setParamValue(OffsetCurve.OFFSET_INDEX, offsets.getOffsets()[OffsetCurve.OFFSET_INDEX]);
				}				
			}
			
			Curve curve = new Curve(peak);			
			curve.setColor(owner.dataset.getData().next());
			curve.setLabel("Curve " + (owner.dataset.getCurves().size() + 1));
			
			owner.addCurve(curve);
			
			// For a custom equation, focus moves to the chart panel's formula input so the
			// expression can be typed next.
			if (peak instanceof CustomCurve) {
				owner.chartPanel.focusFormula();
			}
			
		} catch (Exception ex) {
			// Failures are printed and not rethrown, so the menu click never passes an exception
			// up.
			ex.printStackTrace();
		}
	}
}
