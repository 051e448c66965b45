package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/*
 * Invoked when the user presses enter after setting a new width
 * for the selected items.
 */
class WidthScaleListener implements ActionListener {
	
	final DimensionsDialog owner;

	WidthScaleListener(DimensionsDialog o) {
		owner = o;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.selection==null) {
			return;
		}
		
		// Do not allow setting large numbers (e.g. MAX_VALUE)
		// larger than twice the page size
		double dx = owner.widthField.getValue() / owner.getXScale();
		if (Double.isNaN(dx) || Double.isInfinite(dx) || dx >= owner.selection.getPage().getWidth() * 2) {
			// Reject the value and refresh the dialog
			owner.scheduleRefresh();
			return;
		}
		
		// Apply the edits to all selected items
		CompoundEdit edit = new CompoundEdit("Set Width");
		for (PlotItem item : (ArrayList<PlotItem>) owner.selectedItems) {
			// Record the item's auto-position property
			edit.add(item.createAutoPositionProperty());
			if (item instanceof ShapeDrawing || item instanceof LineItem) {
				// Update the width of the shape
				edit.add(new PropertyEdit(
						item.getProperties(),
						"w",
						Double.toString(dx)));
				if (owner.keepAspectButton.isSelected() && item.getProperties().getWidth() != 0) {
					// Adjust the height in the same proportions
					edit.add(new PropertyEdit(
							item.getProperties(),
							"h",
							Double.toString(dx * item.getProperties().getHeight() / item.getProperties().getWidth())));
				}
			}
			else if (item instanceof AxesElement) {
				// Update the width (size factor) of the axes
				double w = Math.max(dx, 0);
				AxesStyle style = ((AxesElement)item).getAxes();
				String value = Double.toString(w / (style.getBoolean("relative") ? style.getPage().getWidth() : 1));
				edit.add(new PropertyEdit(style, "width", value));
				if (owner.keepAspectButton.isSelected()) {
					// Adjust the height in the same proportions
					String vy = Double.toString(w / (style.getBoolean("relative") ? style.getPage().getHeight() : 1) * style.getAbsoluteHeight() / style.getAbsoluteWidth());
					edit.add(new PropertyEdit(style, "height", vy));
				}
			}
		}
		if (edit.size()>0) {
			// Apply the change to all selected items in one undoable CompoundEdit
			edit.execute();
		}
	}

}
