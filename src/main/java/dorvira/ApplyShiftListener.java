/*
 * Forwards action events from the two waterfall shift fields to WaterfallController.applyShift, so
 * a field action rewrites the curve shifts at once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyShiftListener implements ActionListener {
    final WaterfallController controller;

    ApplyShiftListener(WaterfallController c) {
        this.controller = c;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        this.controller.applyShift();
    }
}
