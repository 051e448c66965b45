package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/*
 * Invoked when the user presses enter after setting a new height
 * for the selected items.
 */
class HeightScaleListener implements ActionListener {
	
	final DimensionsDialog owner;

	HeightScaleListener(DimensionsDialog o) {
		owner = o;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.selection==null) {
			return;
		}
		
		// Do not allow setting large numbers (e.g. MAX_VALUE)
		// larger than twice the page size
		double dx = owner.heightField.getValue() / owner.getYScale();
		if (Double.isNaN(dx) || Double.isInfinite(dx) || dx >= owner.selection.getPage().getHeight() * 2) {
			// Reject the value and refresh the dialog
			owner.scheduleRefresh();
			return;
		}
		
		// Apply the edits to all selected items
		CompoundEdit edit = new CompoundEdit("Set Height");
		for (PlotItem item : (ArrayList<PlotItem>) owner.selectedItems) {
			// Record the item's auto-position property
			edit.add(item.createAutoPositionProperty());
			if (item instanceof ShapeDrawing || item instanceof LineItem) {
				// Update the height of the shape
				edit.add(new PropertyEdit(
						item.getProperties(),
						"h",
						Double.toString(dx)));
				if (owner.keepAspectButton.isSelected() && item.getProperties().getHeight() != 0) {
					// Adjust the width in the same proportions
					edit.add(new PropertyEdit(
							item.getProperties(),
							"w",
							Double.toString(dx * item.getProperties().getWidth() / item.getProperties().getHeight())));
				}
			}
			else if (item instanceof AxesElement) {
				// Update the height (size factor) of the axes
				double h = Math.max(dx, 0);
				AxesStyle style = ((AxesElement)item).getAxes();
				String value = Double.toString(h / (style.getBoolean("relative") ? style.getPage().getHeight() : 1));
				edit.add(new PropertyEdit(style, "height", value));
				if (owner.keepAspectButton.isSelected()) {
					// Adjust the width in the same proportions
					String vy = Double.toString(h / (style.getBoolean("relative") ? style.getPage().getWidth() : 1) * style.getAbsoluteWidth() / style.getAbsoluteHeight());
					edit.add(new PropertyEdit(style, "width", vy));
				}
			}
		}
		if (edit.size()>0) {
			// Apply the change to all selected items in one undoable CompoundEdit
			edit.execute();
		}
	}

}
