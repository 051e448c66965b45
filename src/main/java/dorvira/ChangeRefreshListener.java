package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Columns or rows spinner of the Arrange Axes dialog: updates the axes count shown.
 */
class ChangeRefreshListener implements ChangeListener {
    final ArrangeAxesDialog owner;

    ChangeRefreshListener(ArrangeAxesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.updateAxesCountLabel();
    }
}
