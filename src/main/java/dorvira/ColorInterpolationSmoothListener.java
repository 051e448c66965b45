/*
 * Sets the color map's interpolation setting to "smooth" through an executed PropertyEdit labelled
 * "Changing Color Interpolation".
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorInterpolationSmoothListener implements ActionListener
{
	final ColorMapStylePanel owner;
	ColorInterpolationSmoothListener(ColorMapStylePanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Every action produces an edit, even if the setting is already "smooth", because the
		// stored value is not checked.
		PropertyEdit edit = new PropertyEdit(owner.model.getSettings(), "color_interpolation", "smooth",
		                                     "Changing Color Interpolation");
		edit.execute();
	}
}
