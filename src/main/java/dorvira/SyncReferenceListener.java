package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/** Pass the owner of the first selected axes' figure to the window's controller. */
class SyncReferenceListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /** Window to change. */
    final AppWindow target;

    /**
     * Bind to {@code owner}.
     */
    SyncReferenceListener(final ObjectToolBar owner, final AppWindow target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        for (final PlotItem d : (List<PlotItem>) owner.getSelectedDrawables()) {
            if (d instanceof AxesElement) {
                target.getController().setOwner(((AxesElement) d).getFigure().getOwner());
                return;
            }
        }
    }
}
