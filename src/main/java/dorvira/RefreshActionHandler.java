/*
 * Action listener that calls the plot controller's refreshView on each action, without reading the
 * event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionHandler implements ActionListener
{

    final Controller plot;

    RefreshActionHandler(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        plot.refreshView();
    }
}
