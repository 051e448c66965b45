/*
 * Swing action that steps forward through a TextHistory, towards the newest entry; past the newest
 * entry the input field is emptied and browsing ends.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HistoryBackAction extends AbstractAction {

    final TextHistory owner;

    HistoryBackAction(TextHistory owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.historyIndex > 0) {
            owner.historyIndex--;
            owner.inputField.setText((String) owner.history.get(owner.history.size() - 1 - owner.historyIndex));
        } else if (owner.historyIndex == 0) {
            owner.historyIndex = -1;
            owner.inputField.setText("");
        }
    }
}
