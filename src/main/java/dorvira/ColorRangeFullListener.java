/*
 * Turns the full-range check box into one undoable CompoundEdit on the color settings that sets
 * the full-range flag together with min and max.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorRangeFullListener implements ActionListener
{
	final ColorMapStylePanel owner;
	ColorRangeFullListener(ColorMapStylePanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Acts only when the box and the stored flag differ, so a repeated action with no real
		// change records nothing.
		if (owner.fullRangeBox.isSelected() != owner.model.getSettings().getBoolean("color_data_range_full"))
		{
			// Refreshes the owner's enabled state from the box before the edit runs, so the state
			// follows the check box and not the settings.
			owner.updateEnabledState();
			CompoundEdit edit = new CompoundEdit("Changing Color Map Range");
			edit.add(new PropertyEdit(owner.model.getSettings(), "color_data_range_full",
			                              Boolean.toString(owner.fullRangeBox.isSelected()),
			                              "Changing Color Map Range"));
			// Min and max come from the data series model's current range, so the stored bounds
			// match the data at the moment of switching, whichever way the box moved.
			edit.add(new PropertyEdit(owner.model.getSettings(), "color_data_range_min",
			                              Double.toString(owner.model.getDataSeries().getModel().getMin())));
			edit.add(new PropertyEdit(owner.model.getSettings(), "color_data_range_max",
			                              Double.toString(owner.model.getDataSeries().getModel().getMax())));
			edit.execute();
		}
	}
}
