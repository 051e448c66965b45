package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/*
 * Toolbar "Create Fit Plot": the plot templates of the active table, as a menu under the button.
 */
class CreateFitPlotListener implements ActionListener {
    final PlotPanel owner;

    CreateFitPlotListener(PlotPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.currentPanel instanceof GraphWorkspace) {
            JMenu menu = new JMenu();
            ((GraphWorkspace) owner.currentPanel).fillAxesMenu(MenuHelper.create(menu));
            menu.getPopupMenu().show(owner.createFitPlotButton, 0, owner.createFitPlotButton.getHeight());
        }
    }
}
