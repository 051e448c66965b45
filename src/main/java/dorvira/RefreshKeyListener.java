/*
 * Runs the width sync from all three key callbacks, so one character keystroke (pressed, typed,
 * released) triggers it three times and a non-character key twice.
 */
package dorvira;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Calls CanvasPanel.syncWidthFromPixels on every key event.
 */
class RefreshKeyListener implements KeyListener {

    final CanvasPanel owner;

    RefreshKeyListener(CanvasPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        owner.syncWidthFromPixels();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        owner.syncWidthFromPixels();
    }

    @Override
    public void keyReleased(KeyEvent arg0) {
        owner.syncWidthFromPixels();
    }
}
