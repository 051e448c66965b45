package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomToSelectionListener implements ActionListener {
    final FitController owner;
    ZoomToSelectionListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                DrawingCanvas canvas = owner.plotPanel.getCanvas();
                int x = owner.plotPanel.getCanvas().toDocumentPoint(owner.menuPoint).x;
                new IntervalToggle(canvas.getSelectedStyle(), new CursorType(canvas.getActiveView().toValue(x - 5), canvas.getActiveView().toValue(x + 5))).execute();
            }
}
