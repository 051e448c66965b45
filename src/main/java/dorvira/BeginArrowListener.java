/*
 * Maps the begin arrow combo's selected index to a pair of begin arrow properties. It sets both in
 * one owner.setProperties call, then schedules a refresh.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

/** Begin arrow combo. */
class BeginArrowListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    BeginArrowListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            int index = owner.beginArrowCombo.getSelectedIndex();
            int cycles = 0;
            // entries from 7 on share arrow type 6 with a sub type
            if (index >= 7) {
                // Example: index 9 gives cycles 3 and arrow type 6. Indexes below 7 keep cycles at
                // 0.
                cycles = index - 7 + 1;
                index = 6;
            }

            final Map<String, String> m = new HashMap<>(2);
            m.put("begin_arrow", Integer.toString(index));
            m.put("begin_arrow1", Integer.toString(cycles));
            owner.setProperties(m);
            owner.scheduleRefresh();
        }
    }
}
