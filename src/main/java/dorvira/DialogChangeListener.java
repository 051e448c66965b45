package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Routes change events from a control to CurveStyleDialog.actionPerformed, so change-driven
 * controls share the dialog's action handling.
 */
class DialogChangeListener implements ChangeListener
{

	final CurveStyleDialog dialog;

	DialogChangeListener(CurveStyleDialog dialog)
	{
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent e)
	{
		// The synthetic event keeps the original source but has id 0 and an empty command, so the
		// dialog can tell the control only by its source.
		dialog.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
	}

}
