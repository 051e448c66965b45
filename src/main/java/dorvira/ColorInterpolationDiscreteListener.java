/*
 * Sets the color map's interpolation setting to "discrete_levels" through an executed PropertyEdit
 * labelled "Changing Color Interpolation".
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorInterpolationDiscreteListener implements ActionListener
{
	final ColorMapStylePanel owner;
	ColorInterpolationDiscreteListener(ColorMapStylePanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		// No comparison with the stored value is made, so every action creates and executes an
		// edit.
		PropertyEdit edit = new PropertyEdit(owner.model.getSettings(), "color_interpolation", "discrete_levels",
		                                     "Changing Color Interpolation");
		edit.execute();
	}
}
