/*
 * Parses the marker size combo text and stores it as the "mark_size" curve style when it lies
 * between 0 and 100000 inclusive.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Set item marker size. */
class MarkSizeListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    MarkSizeListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            try {
                final double ms =
                        TableParser.parseNumber(owner.markerSizeCombo.getSelectedItem().toString());
                // Out-of-range values are dropped silently. Only unparsable text reaches the
                // refresh in the catch.
                if ((ms >= 0.0) && (ms <= 100000.0)) {
                    owner.setCurveStyle("mark_size", Double.toString(ms));
                }
            } catch (final NumberFormatException ex) {
                owner.scheduleRefresh();
            }
        }
    }
}
