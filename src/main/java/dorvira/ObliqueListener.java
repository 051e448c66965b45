/*
 * Applies the oblique checkbox state. With a selection, it calls setOblique on that selection.
 * Otherwise it collects the edit that changeOblique returns for each selected TextLabel into one
 * CompoundEdit and runs it.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Oblique checkbox.
 */
class ObliqueListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    ObliqueListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final boolean enabled = owner.obliqueButton.isSelected();

        if (owner.selection != null) {
            owner.selection.setOblique(enabled);
        } else {
            final CompoundEdit m = new CompoundEdit("Font Style");

            for (final PlotItem dp : (List<PlotItem>) owner.getSelectedDrawables()) {
                // Drawables that are not TextLabel instances are skipped, so an empty batch is
                // still run.
                if (dp instanceof TextLabel) {
                    m.add(((TextLabel) dp).changeOblique(enabled));
                }
            }

            // editingInProgress is true only while the batch runs.
            owner.editingInProgress = true;
            m.doAction();
            owner.editingInProgress = false;
        }
    }
}
