/*
 * Runs when the export-fit-curves box toggles: updates the X option states, then rebuilds the
 * preview table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitCurvesToggleListener implements ActionListener {

    final CreateTableDialog owner;


    FitCurvesToggleListener( CreateTableDialog owner ) {
        this.owner = owner;
    }


    @Override
    public void actionPerformed( ActionEvent e ) {
        owner.updateFitOptions();
        owner.refreshPreview();
    }
}
