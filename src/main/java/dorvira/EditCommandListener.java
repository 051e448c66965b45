/*
 * Action listener that zooms the controller in by calling zoomIn once per action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditCommandListener implements ActionListener {
    final Controller owner;

    EditCommandListener(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomIn();
    }
}
