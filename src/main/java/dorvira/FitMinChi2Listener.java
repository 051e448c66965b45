/*
 * Saves fit_min_chi2 from the selected combo index as 10 to the power of minus index minus 3:
 * index 0 gives 1e-3, index 1 gives 1e-4.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitMinChi2Listener implements ActionListener {

    final PreferencesDialog owner;

    FitMinChi2Listener(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // convert index to 1e-XX
        Settings2.getSettings().setDouble("fit_min_chi2",
                Math.pow(10.0, -owner.minDeviation.getSelectedIndex() - 3));
    }
}
