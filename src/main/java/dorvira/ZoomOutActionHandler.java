/*
 * Action listener whose every action event triggers the plot controller's zoomOut, without reading
 * the event itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomOutActionHandler implements ActionListener
{

    final Controller plot;

    ZoomOutActionHandler(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        plot.zoomOut();
    }
}
