package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the curve style dialog on an action.
 */
class DialogCloseListener5 implements ActionListener
{

	final CurveStyleDialog dialog;

	DialogCloseListener5(CurveStyleDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The dialog is hidden first and then disposed, which releases its native window
		// resources.
		dialog.setVisible(false);
		dialog.dispose();
	}

}
