/*
 * Applies the superscript checkbox state to the current selection through setSuperscript. With no
 * selection, the click changes nothing; selected drawables are not touched.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Superscript checkbox.
 */
class SuperscriptListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    SuperscriptListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (owner.selection != null) {
            owner.selection.setSuperscript(owner.superscriptButton.isSelected());
        }
    }
}
