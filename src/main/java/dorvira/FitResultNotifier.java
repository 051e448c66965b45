/*
 * Runs on the event thread when a fit ends and reports the fitter's final status. Statuses 3
 * (singular matrix) and 4 (λ limit) undo the fit through undoFit, refresh the display and show an
 * error. That error gets an extra line when a suspicious curve was highlighted. Status 5 reports
 * the iteration limit, 2 an empty fit interval, and 1 only refreshes the display; any other status
 * shows nothing.
 */
package dorvira;

import javax.swing.JOptionPane;

class FitResultNotifier implements Runnable {

	final FitController owner;

	FitResultNotifier(FitController owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.fitter.getStatus() == 3) {
			boolean f = owner.undoFit();
			owner.host.getStyle().refreshAll();
			JOptionPane.showMessageDialog(
				owner.host.getFrame(),
				"<html><b>Fit has not converged and has been <i>undone.</i></b><br>(Partial derivatives matrix <b>\u03b1</b> is singular - cannot invert.)<br>"
					+ (f ? "<br><b>The suspicious curve is highlighted.</b><br>" : "")
					+ "Try to set more accurate initial parameters or lock some parameters.",
				Settings2.getProgramName(), JOptionPane.ERROR_MESSAGE, IconLibrary.logo32Icon);
		} else if (owner.fitter.getStatus() == 4) {
			boolean f = owner.undoFit();
			owner.host.getStyle().refreshAll();
			JOptionPane.showMessageDialog(
				owner.host.getFrame(),
				"<html><b>Fit has not converged and has been <i>undone.</i></b><br>(Maximum value of parameter \u03bb exceeded.)<br>"
					+ (f ? "<br><b>The suspicious curve is highlighted.</b><br>" : "")
					+ "Try to set more accurate initial parameters or lock some parameters.",
				Settings2.getProgramName(), JOptionPane.ERROR_MESSAGE, IconLibrary.logo32Icon);
		} else if (owner.fitter.getStatus() == 5) {
			// Shows the maximum set in the settings, falling back to
			// FitDefaults.getMaxIterations().
			JOptionPane.showMessageDialog(owner.host.getFrame(),
				"<html><b>Maximum number of iterations ("
					+ Settings2.getSettings().getIntOrDefault("fit_max_iter", FitDefaults.getMaxIterations())
					+ ") exceeded<br>and desired tolerance was not reached.</b><br>"
					+ "Try increasing the number of iterations in Preferences.", Settings2.getProgramName(),
				JOptionPane.ERROR_MESSAGE, IconLibrary.logo32Icon);
		} else if (owner.fitter.getStatus() == 2) {
			JOptionPane.showMessageDialog(owner.host.getFrame(),
				"<html><b>Fit Interval specifyed does not contain data points.</b><br>" + "Check Fit Interval.",
				Settings2.getProgramName(), JOptionPane.ERROR_MESSAGE, IconLibrary.logo32Icon);
		} else if (owner.fitter.getStatus() == 1) {
			owner.host.getStyle().refreshAll();
		}

		// Only a non-background fit closes its progress dialog here; a background fit keeps it
		// open.
		if (!owner.background)
			owner.closeProgress();
	}
}
