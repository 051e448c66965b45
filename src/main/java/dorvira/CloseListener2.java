/*
 * Hides and then disposes the history dialog when Close is pressed, so its overridden dispose also
 * runs.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener2 implements ActionListener {
    final HistoryDialog owner;

    CloseListener2(HistoryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.setVisible(false);
        owner.dispose();
    }
}
