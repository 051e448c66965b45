/*
 * Attaches a new undo manager to a text component's document and returns the manager to the
 * caller. It binds the platform menu shortcut with Z to undo, and with Y or Shift+Z to redo. These
 * bindings are active only while the component has focus.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class UndoRedoSupport {

	public static UndoManager install(JTextComponent c) {
		UndoManager manager = new UndoManager();
		c.getDocument().addUndoableEditListener(manager);
		Action undoAction = new UndoAction("Undo", manager);
		Action redoAction = new RedoAction("Redo", manager);

		// Gives Ctrl or Command depending on the platform.
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		bindAction(c,KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask), undoAction);
		bindAction(c,KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask), redoAction);
		bindAction(c,KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask|InputEvent.SHIFT_DOWN_MASK), redoAction);
		return manager;
	}

	private static void bindAction(JComponent c,KeyStroke keyStroke, Action action) {
		InputMap inputMap = c.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = c.getActionMap();
		// The action's name is the key in both maps, so the two redo strokes share one entry, and
		// an existing map action named "Undo" or "Redo" is replaced.
		inputMap.put(keyStroke,action.getValue(action.NAME) );
		actionMap.put(action.getValue(action.NAME), action);
	}

}
