package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModelActionListener implements ActionListener {
    final FitController context;

    ModelActionListener(FitController fitController) {
        context = fitController;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.getController().copySelectedFolder().addItem(context.fitPlot);
    }
}
