/*
 * Window listener that removes its dialog from the explorer panel's windows when the dialog is
 * closing or has closed.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener4 extends WindowAdapter {
    final BaseDialog window;
    final ExplorerPanel controller;

    WindowCloseListener4(ExplorerPanel explorerPanel, BaseDialog baseDialog) {
        super();
        controller = explorerPanel;
        window = baseDialog;
    }

    @Override
    public void windowClosed(WindowEvent windowEvent) {
        // windowClosed also follows dispose without a closing event, so handling both events
        // removes the dialog however it closes.
        controller.windows.remove(window);
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        controller.windows.remove(window);
    }
}
