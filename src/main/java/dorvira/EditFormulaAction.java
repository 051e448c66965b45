/*
 * Swing action that forwards every activation to the owning graph workspace's formula editing,
 * ignoring the event's details.
 */
package dorvira;

class EditFormulaAction extends javax.swing.AbstractAction {

	public void actionPerformed(java.awt.event.ActionEvent arg1) {
		owner.editFormula();
	}

	EditFormulaAction(final dorvira.GraphWorkspace aUtilMathGraphPlotPanel) {
		super();
		owner = aUtilMathGraphPlotPanel;
	}

	final dorvira.GraphWorkspace owner;

}
