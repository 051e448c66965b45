/*
 * Runs when the field's one-shot delay timer expires and asks the field to fire its action if the
 * text changed since the last commit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedTimerListener implements ActionListener {
    final DelayedActionTextField textField;
    
    DelayedTimerListener(DelayedActionTextField textField) {
        this.textField = textField;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        textField.commitIfChanged();
    }
}
