/*
 * Deferred task that opens an AddDataDialog for the handler's project, offering the given tables
 * to the given figures.
 */
package dorvira;

import java.util.List;

class ShowDialogTask implements Runnable {

	final List<Table> tables;
	final List<Figure> subjects;
	final CurveTransferHandler owner;

	ShowDialogTask(CurveTransferHandler owner, List<Table> tables,
			List<Figure> subjects) {
		this.owner = owner;
		this.tables = tables;
		this.subjects = subjects;
	}

	@Override
	public void run() {
		new AddDataDialog(owner.project, tables, null, subjects,
				0).setVisible(true);
	}
}
