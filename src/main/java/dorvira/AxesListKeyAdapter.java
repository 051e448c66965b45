/*
 * Key handler for the axes list. Releasing Delete removes the figure's selected axes through a
 * DeleteComponentsEdit, but only while the figure holds more than one axes, so the last one always
 * stays.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AxesListKeyAdapter extends KeyAdapter {
    final Figure figure;
    final ShiftController dialog;

    AxesListKeyAdapter(ShiftController dialog, Figure figure) {
        this.dialog = dialog;
        this.figure = figure;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE && figure.getAxesCount() > 1) {
            new DeleteComponentsEdit(figure, figure.getItems().indexOf(figure.getSelectedAxis())).execute();
        }
    }
}
