package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Y min field. */
class YMinListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    YMinListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setProperty("y_min", owner.yMinField.getText());
    }
}
