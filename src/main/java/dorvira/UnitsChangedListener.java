/*
 * When a new unit is chosen, stores the choice in the app settings and schedules a refresh so
 * every field is redisplayed in the new unit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnitsChangedListener implements ActionListener {
    final DimensionsDialog dialog;

    UnitsChangedListener(DimensionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.saveUnits();
        dialog.scheduleRefresh();
    }
}
