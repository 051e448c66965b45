/*
 * Swing action that always reports itself disabled and does nothing when performed.
 */
package dorvira;

class DisabledAction extends javax.swing.AbstractAction {

	DisabledAction(dorvira.GraphWorkspace arg) {
		super();
		this.owner = arg;
	}

	final dorvira.GraphWorkspace owner;

	public boolean isEnabled() {
		return false;
	}

	public void actionPerformed(java.awt.event.ActionEvent arg1) {
	}

}
