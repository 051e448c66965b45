/*
 * Listener that reverses the drawing order of the selected axes' series through a
 * ReverseAxesOrderCommand. It does nothing when that axes holds no series.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetShiftsActionListener implements ActionListener {
    final Figure figure;
    final ShiftController dialog;

    ResetShiftsActionListener(ShiftController dialog, Figure figure) {
        this.dialog = dialog;
        this.figure = figure;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (figure.getSelectedAxis().getSeries().size() > 0) {
            new ReverseAxesOrderCommand(figure.getSelectedAxis()).execute();
        }
    }
}
