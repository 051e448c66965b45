/*
 * Takes the model's focus entity and executes the restore-position property it creates; when there
 * is no focus entity the action returns without doing anything.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDetailsListener implements ActionListener {
    final FitPlotPanel owner;
    ShowDetailsListener(FitPlotPanel owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                PlotItem item = owner.getModel().getFocusEntity();
                if (item == null) return;
                item.createRestorePositionProperty().execute();
            }
}
