/*
 * Holds a fixed CanvasPanel reference and forwards each action to it, without inspecting the event
 * or its source.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls CanvasPanel.syncPixelWidth on every action.
 */
class RecalcActionListener implements ActionListener {

    final CanvasPanel owner;

    RecalcActionListener(CanvasPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.syncPixelWidth();
    }
}
