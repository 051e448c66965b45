/*
 * Executes an interval toggle built from the canvas's selected style and the cursor found at the
 * stored menu point, which is first converted to document coordinates.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomToFitListener implements ActionListener {
    final FitPlotPanel owner;
    ZoomToFitListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                DrawingCanvas canvas = owner.plotPanel.getCanvas();
                new IntervalToggle(canvas.getSelectedStyle(), canvas.getCursorAt(owner.plotPanel.getCanvas().toDocumentPoint(owner.menuPoint))).execute();
            }
}
