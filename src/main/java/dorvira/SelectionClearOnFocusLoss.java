package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JList;

/**
 * Listener to clear selection when the focus is lost.
 */
class SelectionClearOnFocusLoss extends FocusAdapter {
    final JList list;

    SelectionClearOnFocusLoss(JList list) {
        this.list = list;
    }

    @Override
    public void focusLost(FocusEvent e) {
        list.clearSelection();
    }
}
