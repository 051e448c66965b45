/*
 * Listener that calls bestView on the plot panel's inner plotPanel each time the action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JournalActionListener implements ActionListener {
    final FitPlotPanel context;


    JournalActionListener(FitPlotPanel fitController) {
        context = fitController;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        context.plotPanel.bestView();
    }
}
