/*
 * When the window is closing, disposes the frame's detached window and sets the frame's reference
 * to it to null.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PlotWindowCloseListener extends WindowAdapter
{

    final TextHistory frame;

    PlotWindowCloseListener(TextHistory frame)
    {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        frame.detachedWindow.dispose();
        frame.detachedWindow = null;
    }
}
