package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** X max field. */
class XMaxListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    XMaxListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setProperty("x_max", owner.xMaxField.getText());
    }
}
