/*
 * Copies the levels spinner's integer into the "color_interpolation_levels" setting as an executed
 * PropertyEdit.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorLevelsChangeListener implements ChangeListener
{
	final ColorMapStylePanel owner;
	ColorLevelsChangeListener(ColorMapStylePanel owner)
	{
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e)
	{
		// The Integer is unboxed and compared by value with the stored int, so a change event that
		// leaves the number unchanged creates no edit.
		if ((Integer)owner.levelsSpinner.getValue() != owner.model.getSettings().getInt("color_interpolation_levels"))
		{
			PropertyEdit edit = new PropertyEdit(owner.model.getSettings(), "color_interpolation_levels",
			                      ((Integer)owner.levelsSpinner.getValue()).toString(),
			                      "Changing Color Levels");
			edit.execute();
		}
	}
}
