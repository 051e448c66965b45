/*
 * Listener that asks the controller, reached through the panel's context, to open a window for the
 * panel's selectedObject, read when the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModelActionListener2 implements ActionListener {
    final FitPlotPanel context;

    ModelActionListener2(FitPlotPanel fitController) {
        context = fitController;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.getContext().getController().openWindowFor(context.selectedObject);
    }
}
