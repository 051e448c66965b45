/*
 * A JTable over the given table model that also holds a reference to its owning workspace.
 */
package dorvira;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class DataTable extends JTable {
	private final GraphWorkspace owner;
	
	DataTable(GraphWorkspace owner, TableModel model) {
		super(model);
		this.owner = owner;
	}
}
