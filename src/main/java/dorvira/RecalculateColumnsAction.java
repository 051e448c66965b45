/*
 * Swing action that has the graph workspace recalculate its columns whenever it is performed; the
 * event itself is ignored.
 */
package dorvira;

class RecalculateColumnsAction extends javax.swing.AbstractAction {

	RecalculateColumnsAction(dorvira.GraphWorkspace aUtilMathGraphPlotPanel) {
		super();
		owner = aUtilMathGraphPlotPanel;
	}

	final dorvira.GraphWorkspace owner;

	public void actionPerformed(java.awt.event.ActionEvent arg1) {
		owner.recalculateColumns();
	}

}
