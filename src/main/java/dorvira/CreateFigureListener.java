package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateFigureListener implements ActionListener {
    final QuickPlotDialog dialog;

    CreateFigureListener(QuickPlotDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.createFigure();
    }
}
