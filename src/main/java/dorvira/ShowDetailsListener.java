package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDetailsListener implements ActionListener {
    final FitController owner;
    ShowDetailsListener(FitController owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent e) {
                PlotItem item = owner.getCanvas().getFocusEntity();
                if (item == null) return;
                item.createRestorePositionProperty().execute();
            }
}
