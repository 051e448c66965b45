/*
 * Stores the iteration count chosen in the owner's combo box as the fit_max_iter setting whenever
 * the selection fires an action.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitMaxIterListener implements ActionListener {

    final PreferencesDialog owner;

    FitMaxIterListener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // store selected iteration count
        Settings2.getSettings().setInt("fit_max_iter",
                (int) (Integer) owner.maxIterations.getSelectedItem());
    }
}
