/*
 * Opens a new PeakGuessDialog for the captured curve type on each click, built from the fit
 * panel's workspace and plot model.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurveTypeMenuListener implements ActionListener {
	private final FitPanel2 owner;
	private final ParametricCurve curveType;
	
	CurveTypeMenuListener(FitPanel2 owner, ParametricCurve curveType) {
		this.owner = owner;
		this.curveType = curveType;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		PeakGuessDialog dialog = new PeakGuessDialog(owner.workspace, 
			owner.model, curveType);
		dialog.setVisible(true);
	}
}
