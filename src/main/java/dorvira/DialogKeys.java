/*
 * Binds the Escape key, active anywhere in the focused window, to an action that hides and
 * disposes that window.
 */
package dorvira;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class DialogKeys {

	public static void installCloseOnEscape(JDialog dialog) {
		installCloseOnEscape(dialog, dialog.getRootPane());
	}
	
	/**
	 * The action's name is the key shared by the input-map entry and the action-map entry, and the
	 * two must match for Escape to reach the action.
	 */
	public static void installCloseOnEscape(Window window, JRootPane root) {
		InputMap iMap = root.getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW);
		ActionMap aMap = root.getActionMap();
		AbstractAction cancel = new CloseDialogAction("Close Dialog", window);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel.getValue(AbstractAction.NAME));
		aMap.put(cancel.getValue(AbstractAction.NAME), cancel);
	}

}
