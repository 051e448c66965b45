/*
 * Listener that asks the controller, reached through the panel's context, to open a window for the
 * panel's fitPlot.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModelActionListener implements ActionListener {
    final FitPlotPanel context;

    ModelActionListener(FitPlotPanel fitController) {
        context = fitController;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.getContext().getController().openWindowFor(context.fitPlot);
    }
}
