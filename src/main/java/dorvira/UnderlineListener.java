/*
 * Applies the underline checkbox state. With a selection, it calls setUnderline on that selection.
 * Otherwise it collects the edit that changeUnderline returns for each selected TextLabel into one
 * CompoundEdit and runs it.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Underline checkbox.
 */
class UnderlineListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    UnderlineListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final boolean enabled = owner.underlineButton.isSelected();

        if (owner.selection != null) {
            owner.selection.setUnderline(enabled);
        } else {
            final CompoundEdit m = new CompoundEdit("Font Style");

            for (final PlotItem dp : (List<PlotItem>) owner.getSelectedDrawables()) {
                // Drawables that are not TextLabel instances are skipped, so an empty batch is
                // still run.
                if (dp instanceof TextLabel) {
                    m.add(((TextLabel) dp).changeUnderline(enabled));
                }
            }

            // editingInProgress is true only while the batch runs.
            owner.editingInProgress = true;
            m.doAction();
            owner.editingInProgress = false;
        }
    }
}
