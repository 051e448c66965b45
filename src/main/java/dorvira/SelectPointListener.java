/*
 * Converts the stored menu point to document coordinates and runs the canvas's selection hit test
 * at that point when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectPointListener implements ActionListener {
    final FitPlotPanel owner;
    SelectPointListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                owner.plotPanel.getCanvas().hitsSelection(owner.plotPanel.getCanvas().toDocumentPoint(owner.menuPoint));
            }
}
