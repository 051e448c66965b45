/*
 * Parses the curve width combo text and sets the "width" curve style when the value is between
 * 0.01 and 1000 inclusive.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Edit drawing width. */
class WidthListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    WidthListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            try {
                final double to =
                        TableParser.parseNumber(owner.curveWidthCombo.getSelectedItem().toString());
                // Example: "0.5" is applied as "0.5", while "0" is dropped without a refresh. Only
                // unparsable text reaches the refresh below.
                if ((to >= 0.01) && (to <= 1000.0)) {
                    owner.setCurveStyle("width", Double.toString(to));
                }
            } catch (final NumberFormatException ex) {
                owner.scheduleRefresh();
            }
        }
    }
}
