/*
 * Opens the table that owns the captured columns and selects those whole columns in that table's
 * workspace frame.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class GroupSelectionListener implements ActionListener {
	private final GraphWorkspace owner;
	private final ArrayList selectedItems;
	
	GroupSelectionListener(GraphWorkspace owner, ArrayList selected) {
		this.owner = owner;
		this.selectedItems = selected;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		
		// An empty list does nothing. The table is taken from the first item's parent, and items
		// not found among that table's columns are skipped.
		if (selectedItems.size() > 0) {
		
			Table table = (Table) ((Column) selectedItems.get(0)).getParent();		
			
			owner.getContext().getController().openItem(table);				
			
			// The frame is looked up after openItem, and its old selection is cleared before the
			// matching columns are selected one at a time.
			GraphWorkspace sheet = (GraphWorkspace)owner.getContext().getController().findFrameFor(table);					
			
			sheet.clearSelection2();
			
			for (int i = 0; i < selectedItems.size(); i++) {					
				int col = table.getColumns().indexOf(selectedItems.get(i));
				if (col >= 0) {
					sheet.selectWholeColumn(col);
				}
			}
			
		}
		
	}
}
