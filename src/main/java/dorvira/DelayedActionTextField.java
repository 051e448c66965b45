/*
 * Text field whose action event fires on Enter and also after a quiet period or on focus loss, the
 * latter two only when the text differs from the last committed value. The key, focus, timer and
 * clipboard-menu listeners each call back into restartTimer or commitIfChanged. lastText is the
 * state they share; setText and fireActionPerformed both reset it.
 */
package dorvira;

import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Text field that also fires action events when the text has been changed and
 * either focus is lost or the timer period has elapsed after the user stopped
 * typing.
 */
public class DelayedActionTextField extends JTextField {

    public DelayedActionTextField(int columns) {
        super(columns);
        initListeners();
    }

    public DelayedActionTextField(int columns, boolean delayed) {
        super(columns);
        initListeners();
        setDelayed(delayed);
    }

    public DelayedActionTextField() {
        initListeners();
    }

    /**
     * Non-null exactly when delayed mode is on. While it is null, restartTimer does nothing.
     */
    private Timer delayTimer = null;

    private void initListeners() {
        timerListener = new DelayedTimerListener(this);

        addFocusListener(new DelayedFocusListener(this));
        addKeyListener(new DelayedKeyListener(this));

        ClipboardMenu.installClipboardMenu(this, new DelayedActionListener(this));
    }

    public void setDelayed(boolean delayed) {
        if (delayed == isDelayed()) {
            return;
        }

        if (delayed) {
            // One-shot 700 ms timer. Each keystroke restarts it, so the change check runs 700 ms
            // after the last key.
            delayTimer = new Timer(700, timerListener);
            delayTimer.setRepeats(false);
        } else {
            // Reached only while delayed, so the timer exists here. It is stopped before being
            // dropped so a pending expiry cannot fire later.
            delayTimer.stop();
            delayTimer = null;
        }
    }

    public boolean isDelayed() {
        return delayTimer != null;
    }

    private ActionListener timerListener;
    private String lastText = "";

    void restartTimer() {
        if (delayTimer != null) {
            delayTimer.restart();
        }
    }

    /**
     * Fires only if the text differs from what was last committed or set, so a focus loss or timer
     * expiry with unchanged text is silent.
     */
    void commitIfChanged() {
        if (!lastText.equals(getText())) {
            fireActionPerformed();
        }
    }

    @Override
    public void setText(String t) {
        super.setText(t);
        // Programmatically set text counts as committed, so it will not fire an action later on
        // its own.
        this.lastText = t;
    }

    @Override
    protected void fireActionPerformed() {
        // Records the text before notifying listeners, so every fired action, including one from
        // Enter, becomes the new baseline.
        lastText = getText();
        super.fireActionPerformed();
    }
}
