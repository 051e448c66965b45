/*
 * Commits the field's text on focus loss through commitIfChanged, so leaving the field fires an
 * action only if the text changed.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DelayedFocusListener extends FocusAdapter {
    final DelayedActionTextField textField;
    
    DelayedFocusListener(DelayedActionTextField textField) {
        super();
        this.textField = textField;
    }
    
    @Override
    public void focusLost(FocusEvent e) {
        textField.commitIfChanged();
    }
}
