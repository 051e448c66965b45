/*
 * Sets the color map's interpolation setting to "off" through an executed PropertyEdit labelled
 * "Changing Color Interpolation".
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorInterpolationOffListener implements ActionListener
{
	final ColorMapStylePanel owner;
	ColorInterpolationOffListener(ColorMapStylePanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Runs on every action, even when the setting already holds "off", because nothing is
		// compared first.
		PropertyEdit edit = new PropertyEdit(owner.model.getSettings(), "color_interpolation", "off",
		                                     "Changing Color Interpolation");
		edit.execute();
	}
}
