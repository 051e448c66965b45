/*
 * Listener that DelayedActionTextField hands to its clipboard menu. After a cut, copy or paste
 * from the menu, it restarts the field's delay timer, so menu edits also lead to a delayed commit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedActionListener implements ActionListener {
    final DelayedActionTextField textField;
    
    DelayedActionListener(DelayedActionTextField textField) {
        this.textField = textField;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        textField.restartTimer();
    }
}
