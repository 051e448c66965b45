/*
 * Stores the arrow-length combo's percentage as the begin_arrow_length factor, skipping events
 * fired while the toolbar updates itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArrowLengthListener implements ActionListener {
    final ObjectToolBar owner;

    ArrowLengthListener(ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if(owner.updatingUi) return;
        try {
            // "150" gives 1.5; factors of 1000 or more are dropped, and any parse failure is
            // swallowed.
            double factor = TableParser.parseNumber(owner.arrowLengthCombo.getSelectedItem().toString()) / 100.0;
            if (factor < 1000) {
                owner.setProperty("begin_arrow_length", Double.toString(factor));
                owner.scheduleRefresh();
            }
        } catch (Exception ignored) {
            // ignore bad numbers
        }
    }
}
