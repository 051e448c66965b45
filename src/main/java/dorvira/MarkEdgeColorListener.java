/*
 * Sets two curve styles together in one owner.setCurveStylePair call. "mark_edge_color_auto"
 * becomes "false", and "mark_edge_color" becomes the marker color button's packed ARGB int, alpha
 * included.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Set item border color picker value. */
class MarkEdgeColorListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    MarkEdgeColorListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        owner.setCurveStylePair(
                "mark_edge_color_auto", Boolean.toString(false),
                "mark_edge_color", Integer.toString(owner.markerColorButton.getColorWithAlpha().getRGB())
        );
    }
}
