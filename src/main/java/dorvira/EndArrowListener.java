package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

/** End arrow combo. */
class EndArrowListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    EndArrowListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            int index = owner.endArrowCombo.getSelectedIndex();
            int cycles = 0;
            // entries from 7 on share arrow type 6 with a sub type
            if (index >= 7) {
                cycles = index - 7 + 1;
                index = 6;
            }

            final Map<String, String> m = new HashMap<>(2);
            m.put("end_arrow", Integer.toString(index));
            m.put("end_arrow1", Integer.toString(cycles));
            owner.setProperties(m);
            owner.scheduleRefresh();
        }
    }
}
