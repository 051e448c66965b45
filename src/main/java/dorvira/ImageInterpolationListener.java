/*
 * Copies the interpolation checkbox into the model's "image_interpolation" setting. Each click
 * builds a PropertyEdit with "true" or "false" and executes it at once, without first checking
 * whether the value changed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Listener for the interpolation flag */
class ImageInterpolationListener implements ActionListener {
    final ColorMapStylePanel colorMapStylePanel;

    ImageInterpolationListener(ColorMapStylePanel colorMapStylePanel) {
        this.colorMapStylePanel = colorMapStylePanel;
    }

    public void actionPerformed(ActionEvent e) {
        (new PropertyEdit(colorMapStylePanel.model.getSettings(), "image_interpolation",
                Boolean.toString(colorMapStylePanel.interpolationBox.isSelected()), "Changing Color Map Interpolation")).execute();
    }
}
