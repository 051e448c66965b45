/*
 * Listener that has the plot panel create a figure from the tracks selected in its model when the
 * action fires, passed through unfiltered.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionActionListener implements ActionListener {
    final FitPlotPanel context;


    SelectionActionListener(FitPlotPanel fitController) {
        context = fitController;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.createFigure(context.getModel().getSelectedTracks());
    }
}
