/*
 * Named Swing action that calls the owning panel's switchTab with false when triggered;
 * EnableAction passes true instead.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DisableAction extends AbstractAction {
    final TabbedDesktopPanel owner;

    DisableAction(TabbedDesktopPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.switchTab(false);
    }
}
