/*
 * Repaints the owner's plot window whenever the listened component gains or loses focus, so
 * drawing that depends on focus is refreshed either way.
 */
package dorvira;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Repaint the component if it lost or gained focus.
 */
class PlotFocusRepainter implements FocusListener
{

    final PlotFocusAttacher owner;

    PlotFocusRepainter(PlotFocusAttacher owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.plot.repaint();
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        owner.plot.repaint();
    }
}
