/*
 * Keeps CanvasPanel's derived fields in step with its width field by calling syncPixelWidth on
 * every key event. Pressed, typed and released each recompute, so one keystroke can trigger it
 * three times.
 */
package dorvira;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class WidthKeyListener implements KeyListener {
    final CanvasPanel owner;

    WidthKeyListener(CanvasPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        this.owner.syncPixelWidth();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        this.owner.syncPixelWidth();
    }

    @Override
    public void keyReleased(KeyEvent e) {
        this.owner.syncPixelWidth();
    }
}
