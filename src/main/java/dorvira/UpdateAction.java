/*
 * Recomputes the helper's fit plots on demand, leaving the loaded source and the preview
 * untouched.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateAction implements ActionListener {
    final WindowHelper helper;
    UpdateAction( WindowHelper windowHelper ) {
        helper = windowHelper;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        helper.updateFitPlots();
    }
}
