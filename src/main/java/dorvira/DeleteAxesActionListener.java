/*
 * Delete-button handler. While the figure has any axes, it removes the selected axes through a
 * DeleteComponentsEdit, finding that axes by its position in the figure's items.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteAxesActionListener implements ActionListener {
    final Figure figure;
    final ShiftController dialog;

    DeleteAxesActionListener(ShiftController dialog, Figure figure) {
        this.dialog = dialog;
        this.figure = figure;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (figure.getAxesCount() > 0) {
            new DeleteComponentsEdit(figure, figure.getItems().indexOf(figure.getSelectedAxis())).execute();
        }
    }
}
