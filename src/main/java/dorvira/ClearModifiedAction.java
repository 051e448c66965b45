/*
 * Swing action that hides the desktop of the window's controller by calling
 * setDesktopVisible(false); it touches no other state.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearModifiedAction extends AbstractAction {

    final PlotWindow window;

    ClearModifiedAction(PlotWindow window_, String s) {
        super(s);
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        window.getController().setDesktopVisible(false);
    }

}
