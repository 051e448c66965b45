/*
 * Opens a SortRowsDialog for the active GraphWorkspace, passing the window's plot model and the
 * window itself. Nothing happens for other document types or when no document is active.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenPropertiesAction extends AbstractAction {

    final MainWindow window;

    OpenPropertiesAction(MainWindow window_, String s) {
        super(s);
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (window.activeDocument instanceof GraphWorkspace) {
            SortRowsDialog dlg = new SortRowsDialog((GraphWorkspace)window.activeDocument, window.getPlotModel(), window);
            dlg.setVisible(true);
        }
    }

}
