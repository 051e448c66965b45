/*
 * Restarts the timer on every key release, so it fires only once key releases pause for its full
 * delay.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

/** Nested listener class */
class TimerKeyListener extends KeyAdapter {

    final Timer timer;
    final WindowHelper owner;

    TimerKeyListener(WindowHelper owner, Timer timer) {
        this.owner = owner;
        this.timer = timer;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // reset timer delay
        timer.restart();
    }
}
