/*
 * Handles a "Create Figure" click in one of two modes, set by the constructor used. With a
 * quick-plot dialog it asks the dialog to build a figure. With a plot panel it pops up the active
 * workspace's figure menu, and does nothing unless that workspace is a GraphWorkspace.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

class CreateFigureListener implements ActionListener {
    final QuickPlotDialog dialog;
    final PlotPanel panel;

    CreateFigureListener(QuickPlotDialog dialog) {
        this.dialog = dialog;
        this.panel = null;
    }

    // Toolbar "Create Figure": the figure templates of the active table, as a menu under the button
    CreateFigureListener(PlotPanel panel) {
        this.dialog = null;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog != null) {
            dialog.createFigure();
        } else if (panel.currentPanel instanceof GraphWorkspace) {
            JMenu menu = new JMenu();
            ((GraphWorkspace) panel.currentPanel).fillFigureMenu(MenuHelper.create(menu), null);
            // Anchoring at the button's height places the popup directly below the button.
            menu.getPopupMenu().show(panel.createFigureButton, 0, panel.createFigureButton.getHeight());
        }
    }
}
