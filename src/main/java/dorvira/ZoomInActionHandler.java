/*
 * Action listener whose every action event triggers the plot controller's zoomIn, without reading
 * the event itself.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomInActionHandler implements ActionListener
{

    final Controller plot;

    ZoomInActionHandler(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        plot.zoomIn();
    }
}
