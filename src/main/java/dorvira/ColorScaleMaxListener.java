package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the upper bound typed in the owner's "to" field into "color_data_range_max" as an
 * executed PropertyEdit.
 */
class ColorScaleMaxListener implements ActionListener
{
	final ColorMapStylePanel owner;
	ColorScaleMaxListener(ColorMapStylePanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		// A NaN from the field is never stored, and a value equal to the stored one is skipped by
		// an exact double comparison, so only real changes create an edit.
		if (!Double.isNaN(owner.toField.getValue()) &&
		                owner.model.getSettings().getDouble("color_data_range_max") != owner.toField.getValue())
			{
			PropertyEdit edit = new PropertyEdit(owner.model.getSettings(), "color_data_range_max",
			                      Double.toString(owner.toField.getValue()),
			                      "Changing Color Map Scale Max");
			edit.execute();
		}
	}
}
