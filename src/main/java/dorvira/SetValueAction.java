/*
 * Named Swing action bound to a fixed integer given at construction; triggering it passes that
 * value to the owning panel's selectTab, so value 2 calls selectTab(2).
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetValueAction extends AbstractAction {
    final int value;
    final TabbedDesktopPanel owner;

    SetValueAction(
            TabbedDesktopPanel owner,
            String name,
            int value
    ) {
        super(name);
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.selectTab(value);
    }
}
