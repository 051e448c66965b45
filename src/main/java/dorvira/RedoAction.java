/*
 * Named action that redoes the manager's next edit when one exists. A redo that still fails is
 * silently ignored, so the key binding never throws.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

class RedoAction extends AbstractAction {
	final UndoManager manager;

	RedoAction(String name, UndoManager manager) {
		super(name);
		this.manager = manager;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if(manager.canRedo())
			manager.redo();
		} catch (CannotRedoException ignore) {
		}
	}
}
