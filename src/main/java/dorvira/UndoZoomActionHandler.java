/*
 * Action listener that hands each action event off to the plot controller's undoZoom, ignoring the
 * event's contents.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoZoomActionHandler implements ActionListener
{

    final Controller plot;

    UndoZoomActionHandler(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        plot.undoZoom();
    }
}
