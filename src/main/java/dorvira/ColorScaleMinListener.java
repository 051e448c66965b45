package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the lower bound from the owner's "from" field into "color_data_range_min" as an executed
 * PropertyEdit.
 */
class ColorScaleMinListener implements ActionListener
{
	final ColorMapStylePanel owner;
	ColorScaleMinListener(ColorMapStylePanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		// A NaN field value is never written, and a number exactly equal to the stored minimum
		// creates no edit, so repeated actions without a change stay silent.
		if (!Double.isNaN(owner.fromField.getValue()) &&
		                owner.model.getSettings().getDouble("color_data_range_min") != owner.fromField.getValue())
		{
			PropertyEdit edit = new PropertyEdit(owner.model.getSettings(), "color_data_range_min",
			                      Double.toString(owner.fromField.getValue()),
			                      "Changing Color Map Scale Min");
			edit.execute();
		}
	}
}
