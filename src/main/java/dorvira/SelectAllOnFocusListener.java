package dorvira;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Select all text of a text component when it gains the focus.
 */
class SelectAllOnFocusListener extends FocusAdapter {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     * @param bar the toolbar.
     */
    SelectAllOnFocusListener(final ObjectToolBar bar) {
        owner = bar;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        final Component component = e.getComponent();
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).selectAll();
        }
    }
}
