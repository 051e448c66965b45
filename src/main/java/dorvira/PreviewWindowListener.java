package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the detached calculator puts the calculator back into its dialog
 */
class PreviewWindowListener extends WindowAdapter {
    final PlotHost host;

    PreviewWindowListener(PlotHost host) {
        this.host = host;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        host.restoreToMain();
    }
}
