/*
 * Named Swing action that closes the owning panel's active frame through closeActive when
 * triggered.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {
    final TabbedDesktopPanel owner;

    RefreshAction(TabbedDesktopPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.closeActive();
    }
}
