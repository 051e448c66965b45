/*
 * Copies the item chosen in the interpolation drop-down into the model's
 * "image_interpolation_type" setting through an executed PropertyEdit, storing the item's
 * toString() text.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listens for the interpolation settings chosen from the drop-down */
class InterpolationTypeListener implements ActionListener {
    final ColorMapStylePanel colorMapStylePanel;

    InterpolationTypeListener(ColorMapStylePanel colorMapStylePanel) {
        this.colorMapStylePanel = colorMapStylePanel;
    }

    public void actionPerformed(ActionEvent e) {
        // The chosen text is compared with the stored setting first, so reselecting the item
        // already in effect creates no PropertyEdit.
        if (!colorMapStylePanel.interpolationChooser.getSelectedItem().toString().equals(
                colorMapStylePanel.model.getSettings().getString("image_interpolation_type"))) {
            (new PropertyEdit(colorMapStylePanel.model.getSettings(), "image_interpolation_type",
                    colorMapStylePanel.interpolationChooser.getSelectedItem().toString(),
                    "Changing Color Map Interpolation Type")).execute();
        }
    }
}
