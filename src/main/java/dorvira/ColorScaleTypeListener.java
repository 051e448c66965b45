package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the name of the scale chosen in the combo box as "color_data_scale_type" through an
 * executed PropertyEdit.
 */
class ColorScaleTypeListener implements ActionListener
{
	final ColorMapStylePanel owner;
	ColorScaleTypeListener(ColorMapStylePanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The check compares the name strings, so choosing a scale whose name is already stored
		// produces no edit.
		if (!owner.scaleCombo.getSelectedScale().getName()
		         .equals(owner.model.getSettings().getString("color_data_scale_type")))
		{
			PropertyEdit edit = new PropertyEdit(owner.model.getSettings(), "color_data_scale_type",
			                      owner.scaleCombo.getSelectedScale().getName(),
			                      "Changing Color Map Scale");
			edit.execute();
		}
	}
}
