/*
 * Swing action that clears the workspace's cells, doing nothing unless the workspace is editable
 * when it fires.
 */
package dorvira;

class GuardedAction extends javax.swing.AbstractAction {

	GuardedAction(dorvira.GraphWorkspace arg) {
		super();
		this.owner = arg;
	}

	final dorvira.GraphWorkspace owner;

	public void actionPerformed(java.awt.event.ActionEvent arg1) {
		if (owner.editable) {
			owner.clearCells();
		}
	}

}
