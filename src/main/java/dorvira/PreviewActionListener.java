/*
 * On a preview click, asks the plot window's controller to select the panel's host, but only when
 * the host is a Item; any other host, including null after dispose, is ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewActionListener implements ActionListener {

    final PlotWindow context;
    final LinePreviewPanel panel;

    PreviewActionListener(LinePreviewPanel linepreviewpanel, PlotWindow plotwindow) {
        super();
        panel = linepreviewpanel;
        context = plotwindow;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        if (panel.host instanceof Item) {
            context.getController().openWindowFor((Item) panel.host);
        }
    }
}
