/*
 * Listener that passes the plot panel's current model to ImageClipboard.copyImage each time it
 * fires, so the copy reflects the model at click time.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClipboardActionListener implements ActionListener {
    final FitPlotPanel context;

    ClipboardActionListener(FitPlotPanel fitController) {
        context = fitController;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        ImageClipboard.copyImage(context.getModel());
    }
}
