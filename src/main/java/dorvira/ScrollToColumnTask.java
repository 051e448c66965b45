/*
 * Runnable that can select a block of whole columns and then scrolls that block into view in the
 * workspace table.
 */
package dorvira;

class ScrollToColumnTask implements Runnable {
	private final GraphWorkspace owner;
	private final boolean selectColumns;
	private final int startColumn;
	private final int columnCount;
	
	ScrollToColumnTask(GraphWorkspace owner, 
			boolean selectColumns, int startColumn, int columnCount) {
		this.owner = owner;
		this.selectColumns = selectColumns;
		this.startColumn = startColumn;
		this.columnCount = columnCount;
	}
	
	@Override
    public void run() {
		// Columns startColumn through startColumn+columnCount-1 and every row are selected; for
		// example, start 2 with count 3 selects columns 2 to 4.
		if (selectColumns) {
			owner.table.setColumnSelectionInterval(startColumn, startColumn + columnCount - 1);
			owner.table.setRowSelectionInterval(0, owner.table.getRowCount() - 1);
		}
		// The rectangle joins row 0 of startColumn with the cell one past the block, so the
		// block's right edge is brought into view as well.
		owner.table.scrollRectToVisible(
			owner.table.getCellRect(0, startColumn, true).union(
			owner.table.getCellRect(0, startColumn + columnCount, true)));
	}
}
