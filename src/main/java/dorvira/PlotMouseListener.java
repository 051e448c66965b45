/*
 * Handles mouse input on the fit plot panel: a plain double-click opens a window for the fit plot,
 * and a right-button release shows the panel's context menu.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PlotMouseListener extends MouseAdapter {
    final FitPlotPanel owner;
    PlotMouseListener(FitPlotPanel owner) { this.owner = owner; }

    public void mouseClicked(MouseEvent e) {
                if (InputChecks.isPlainDoubleClick(e)) {
            // A double-click over a cursor opens no window; only clicks on a point with no cursor
            // do.
            if (owner.plotPanel.getCanvas().getCursorAt(e.getPoint()) == null) {
                owner.getContext().getController().openWindowFor(owner.fitPlot);
            }
		}
            }

    /**
     * Pressing does nothing here; the context menu is shown on release instead.
     */
    public void mousePressed(MouseEvent e) { }

    public void mouseReleased(MouseEvent e) {
                // An event already consumed by another listener shows no menu.
                if (e.getButton() == MouseEvent.BUTTON3 && !e.isConsumed()) {
            owner.showContextMenu(e);
		}
            }
}
