/*
 * Action listener that removes every frame returned by the owning tabbed desktop panel's
 * getFrames, calling removeFrame once per frame.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JInternalFrame;

class ApplyToAllListener implements ActionListener {
    final TabbedDesktopPanel owner;

    ApplyToAllListener(TabbedDesktopPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (JInternalFrame next : (List<JInternalFrame>) owner.getFrames()) {
            // Each frame must be a ViewFrame, or the cast throws ClassCastException.
            owner.removeFrame((ViewFrame) next);
        }
    }
}
