/*
 * Named Swing action that calls the owning panel's switchTab with true when triggered;
 * DisableAction passes false instead.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableAction extends AbstractAction {
    final TabbedDesktopPanel owner;

    EnableAction(TabbedDesktopPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.switchTab(true);
    }
}
