package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Y max field. */
class YMaxListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    YMaxListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setProperty("y_max", owner.yMaxField.getText());
    }
}
