/*
 * Action listener that forwards every action event to the plot controller's zoomToFit, ignoring
 * the event's contents.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomToFitActionHandler implements ActionListener
{

    final Controller plot;

    ZoomToFitActionHandler(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        plot.zoomToFit();
    }
}
