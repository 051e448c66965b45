package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Named action executing the owner.
 */
class ActionBinding extends AbstractAction {

    /**
     * Parent history.
     */
    final TextHistory owner;

    /**
     * Creates new binding.
     */
    ActionBinding(final TextHistory owner, final String name) {
        super(name);
        this.owner = owner;
    }

    /**
     * Executes the owner.
     * @param evt Action event.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        owner.processInput();
    }
}
