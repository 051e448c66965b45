package dorvira;

import javax.swing.ActionMap;

/**
 * Actions registered for one window; cleared when the window closes.
 */
public class WindowActions extends ActionMap {

    final PlotWindow window;

    public WindowActions(PlotWindow window) {
        this.window = window;
    }
}
