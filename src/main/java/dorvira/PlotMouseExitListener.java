package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PlotMouseExitListener extends MouseAdapter
{

    /**
     * Plot window.
     */
    final Controller plot;

    /**
     * Create a mouse exit listener.
     *
     * @param plot plot window
     */
    PlotMouseExitListener(Controller plot)
    {
        this.plot = plot;
    }

    /**
     * Clear coordinates and status text labels.
     *
     * @param e mouse event
     */
    @Override
    public void mouseExited(MouseEvent e)
    {
        // Clear status text
        plot.model.getLayout().showError("");
        plot.model.getLayout().showWarning("");
        plot.model.getLayout().showInfo("");
        plot.model.getLayout().refresh();
    }
}
