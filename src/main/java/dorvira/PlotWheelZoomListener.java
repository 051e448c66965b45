/*
 * Zooms the plot with the mouse wheel while the zoom slider is enabled. Each event multiplies the
 * zoom by Controller.fourthRootTwo raised to minus the wheel rotation, so opposite turns give
 * reciprocal factors.
 */
package dorvira;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class PlotWheelZoomListener implements MouseWheelListener
{

    /**
     * Plot window.
     */
    final Controller plot;

    /**
     * Create a wheel zoom listener.
     *
     * @param plot plot window
     */
    PlotWheelZoomListener(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        if (plot.zoomSlider.isEnabled())
        {
            plot.zoomBy(Math.pow(Controller.fourthRootTwo, -e.getWheelRotation()));
        }
    }
}
