/*
 * Runnable that passes the edit pane to its controller's event handler when run.
 */
package dorvira;

class RefreshTask implements Runnable {
	final EditPane grid;
	
	RefreshTask(EditPane grid) {
		this.grid = grid;
	}
	
	public void run() {
		grid.model.getController().getEventHandler().handle(grid);
	}
}
