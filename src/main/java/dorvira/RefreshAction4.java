/*
 * Swing action whose activation makes the graph workspace append columns; the event is not
 * inspected.
 */
package dorvira;

class RefreshAction4 extends javax.swing.AbstractAction {

	RefreshAction4(dorvira.GraphWorkspace arg) {
		super();
		this.owner = arg;
	}

	final dorvira.GraphWorkspace owner;

	public void actionPerformed(java.awt.event.ActionEvent arg1) {
		owner.appendColumns();
	}

}
