package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Item border color action. */
class MarkEdgeColorResetListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    MarkEdgeColorResetListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.colorizeCurves("mark_edge_color");
    }
}
