/*
 * Splits the marker style combo index into a base "mark_type" and a sub type "mark_type1", set
 * together through owner.setCurveStylePair. Events are skipped while owner.updatingUi is true.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Item marker type combo. */
class MarkTypeListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    MarkTypeListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            final int mt = owner.markerStyleCombo.getSelectedIndex();
            // Below the count, the index is the type itself and the sub type is 0.
            if (mt < MarkerTypes.MARK_TYPE_COUNT) {
                owner.setCurveStylePair(
                    "mark_type", Integer.toString(mt),
                    "mark_type1", Integer.toString(0)
                );
            } else {
                // All indexes at or past MARK_TYPE_COUNT share the last base type. Example: with a
                // count of C, index C+2 gives mark_type C-1 and mark_type1 3.
                owner.setCurveStylePair(
                    "mark_type", Integer.toString(MarkerTypes.MARK_TYPE_COUNT - 1),
                    "mark_type1", Integer.toString(mt - MarkerTypes.MARK_TYPE_COUNT + 1)
                );
            }
        }
    }
}
