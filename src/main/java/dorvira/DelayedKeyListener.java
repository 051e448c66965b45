/*
 * Restarts the field's delay timer on every key press and release, pushing the commit back while
 * typing continues. It does nothing if the field is not in delayed mode.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DelayedKeyListener extends KeyAdapter {
    final DelayedActionTextField textField;
    
    DelayedKeyListener(DelayedActionTextField textField) {
        super();
        this.textField = textField;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        textField.restartTimer();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        textField.restartTimer();
    }
}
