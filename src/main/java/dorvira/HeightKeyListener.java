/*
 * Keeps CanvasPanel's derived fields in step with its height field by calling syncPixelHeight on
 * pressed, typed and released events alike, so one keystroke can recompute up to three times.
 */
package dorvira;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class HeightKeyListener implements KeyListener {
    final CanvasPanel owner;

    HeightKeyListener(CanvasPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        this.owner.syncPixelHeight();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        this.owner.syncPixelHeight();
    }

    @Override
    public void keyReleased(KeyEvent e) {
        this.owner.syncPixelHeight();
    }
}
