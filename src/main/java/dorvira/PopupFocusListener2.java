package dorvira;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Return the focus to the edited selection when the popup menu closes.
 */
class PopupFocusListener2 implements PopupMenuListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    PopupFocusListener2(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        if (owner.selection != null) {
            owner.selection.requestFocusInWindow();
        }
    }

    @Override
    public void popupMenuCanceled(final PopupMenuEvent e) {
    }
}
