/*
 * Action listener that forwards every action event to the plot controller's redoZoom, ignoring the
 * event's contents.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoZoomActionHandler implements ActionListener
{

    final Controller plot;

    RedoZoomActionHandler(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        plot.redoZoom();
    }
}
