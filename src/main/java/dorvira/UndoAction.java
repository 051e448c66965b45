/*
 * Named action that undoes the manager's last edit when one exists. An undo that still fails is
 * silently ignored, so the key binding never throws.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

class UndoAction extends AbstractAction {
	final UndoManager manager;

	UndoAction(String name, UndoManager manager) {
		super(name);
		this.manager = manager;		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if(manager.canUndo())
			manager.undo();
		} catch (CannotUndoException ignore) {
		}
	}
}
