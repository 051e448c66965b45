/*
 * Executes an interval toggle for the canvas's selected style over a new cursor that spans 5
 * document units either side of the stored menu point.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomToSelectionListener implements ActionListener {
    final FitPlotPanel owner;
    ZoomToSelectionListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                DrawingCanvas canvas = owner.plotPanel.getCanvas();
                // Only the x coordinate is used; with x = 100 the cursor runs from toDataX(95) to
                // toDataX(105) in the active view.
                int x = owner.plotPanel.getCanvas().toDocumentPoint(owner.menuPoint).x;
                new IntervalToggle(canvas.getSelectedStyle(), new CursorType(canvas.getActiveView().toDataX(x - 5), canvas.getActiveView().toDataX(x + 5))).execute();
            }
}
