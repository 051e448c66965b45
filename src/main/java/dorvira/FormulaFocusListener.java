/*
 * Leaving the formula editor applies the text at once instead of waiting for the delay timer, then
 * adds it to history only when the custom curve reports no parse error.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FormulaFocusListener extends FocusAdapter {
	final FitPanel panel;

	FormulaFocusListener(FitPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusLost(FocusEvent e) {
		panel.applyFormula();
		if (panel.curve!= null && panel.curve.getFunction() instanceof CustomCurve && ((CustomCurve)panel.curve.getFunction()).getLastError()==null)
			panel.saveFormulaHistory();
	}
}
