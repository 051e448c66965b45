/*
 * Action listener that zooms the controller out by calling zoomOut once per action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitCommandListener implements ActionListener {
    final Controller owner;

    FitCommandListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomOut();
    }
}
