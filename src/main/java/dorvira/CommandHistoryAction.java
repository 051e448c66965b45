/*
 * Swing action that steps back through a TextHistory, putting older entries into its input field.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandHistoryAction extends AbstractAction {

    final TextHistory owner;

    CommandHistoryAction(TextHistory owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // historyIndex -1 means browsing has not started; otherwise it counts back from the newest
        // entry. The first step saves any non-blank input as the newest entry, so history [a, b]
        // with input c then shows b.
        if (owner.history.size() > 0 && owner.historyIndex < owner.history.size()) {
            if (owner.historyIndex == -1) {
                String last = owner.inputField.getDocumentText().trim();
                if (last.length() > 0) {
                    owner.history.add(last);
                    owner.historyIndex++;
                }
            }
            if (owner.historyIndex < owner.history.size() - 1) {
                owner.historyIndex++;
            }
            owner.inputField.setText((String) owner.history.get(owner.history.size() - 1 - owner.historyIndex));
        }
    }

}
