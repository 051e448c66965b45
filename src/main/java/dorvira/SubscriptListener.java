/*
 * Applies the subscript checkbox state to the current selection through setSubscript. With no
 * selection, the click changes nothing; selected drawables are not touched.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Subscript checkbox.
 */
class SubscriptListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    SubscriptListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (owner.selection != null) {
            owner.selection.setSubscript(owner.subscriptButton.isSelected());
        }
    }
}
