/*
 * Runs the height sync from all three key callbacks, so one character keystroke triggers it three
 * times and a key that types nothing, such as an arrow, twice.
 */
package dorvira;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Calls CanvasPanel.syncHeightFromPixels on every key event.
 */
class UpdateKeyListener implements KeyListener {

    final CanvasPanel owner;

    UpdateKeyListener(CanvasPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        owner.syncHeightFromPixels();
    }

    @Override
    public void keyPressed(KeyEvent arg0) {
        owner.syncHeightFromPixels();
    }

    @Override
    public void keyReleased(KeyEvent arg0) {
        owner.syncHeightFromPixels();
    }
}
