/*
 * Fires the panel's click on every mouse release, whatever the button.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PreviewMouseListener extends MouseAdapter {

    final LinePreviewPanel panel;

    PreviewMouseListener(LinePreviewPanel linepreviewpanel) {
        super();
        panel = linepreviewpanel;
    }

    public void mouseReleased(MouseEvent e) {
        panel.fireClick();
    }
}
