package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/** Open the properties of the figure owning the first selected axes. */
class SyncReferenceListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /** Window to change. */
    final PlotWindow target;

    /**
     * Bind to {@code owner}.
     */
    SyncReferenceListener(final ObjectToolBar owner, final PlotWindow target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        for (final PlotItem d : (List<PlotItem>) owner.getSelectedDrawables()) {
            if (d instanceof AxesElement) {
                target.getController().openWindowFor(((AxesElement) d).getFigure().findOwnerNode());
                return;
            }
        }
    }
}
