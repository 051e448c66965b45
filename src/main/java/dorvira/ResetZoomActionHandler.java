/*
 * Action listener that calls the plot controller's resetZoom for every action event it receives.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetZoomActionHandler implements ActionListener
{

    final Controller plot;

    ResetZoomActionHandler(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        plot.resetZoom();
    }
}
