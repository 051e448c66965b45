/*
 * Action listener that removes every frame from the owning panel except the one held in
 * popupFrame; if popupFrame is null, nothing is removed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JInternalFrame;

class CloseOthersListener implements ActionListener {
    final TabbedDesktopPanel owner;

    CloseOthersListener(TabbedDesktopPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.popupFrame != null) {
            for (JInternalFrame next : (List<JInternalFrame>) owner.getFrames()) {
                // Frames are compared with equals, and only those not equal to popupFrame are
                // passed to removeFrame.
                if (!next.equals(owner.popupFrame)) {
                    owner.removeFrame((ViewFrame) next);
                }
            }
        }
    }
}
