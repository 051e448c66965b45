/*
 * Copies the x-min field's raw text, unparsed and unvalidated, into the x_min property on each
 * action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XMinListener implements ActionListener {
    final ObjectToolBar owner;

    XMinListener(ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.setProperty("x_min", owner.xMinField.getText());
    }
}
