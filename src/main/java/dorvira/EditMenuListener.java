/*
 * Refreshes the Edit menu just before it opens. Enabled states and undo/redo labels are recomputed
 * from the window's settings stack and from the type and selection of the active document, so they
 * match the moment the menu is shown.
 */
package dorvira;

import javax.swing.event.MenuListener;

class EditMenuListener implements MenuListener {

    final MainWindow window;

    EditMenuListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void menuSelected(javax.swing.event.MenuEvent e) {
        window.undoMenuItem.setEnabled(window.getSettings().canUndo());
        window.redoMenuItem.setEnabled(window.getSettings().canRedo());
        // Each label names the operation waiting on its stack, for example "Undo" plus a space
        // plus the name of the top entry; an empty stack leaves just "Undo" or "Redo".
        window.undoMenuItem.setText("Undo" + (window.getSettings().canUndo() ? " " + window.getSettings().getTop().getName() : ""));
        window.redoMenuItem.setText("Redo" + (window.getSettings().canRedo() ? " " + window.getSettings().peekRedo().getName() : ""));
        // "Rows" here means only that the active document is a ControllerPanel; whether anything
        // is actually selected is not checked.
        boolean selectedRows = window.activeDocument instanceof ControllerPanel;
        // True for a GraphWorkspace with a selected column, or for a ControllerPanel whose model
        // has a selection.
        boolean selectedColumns = (window.activeDocument instanceof GraphWorkspace && ((GraphWorkspace)window.activeDocument).hasSelectedColumn())
            || (window.activeDocument instanceof ControllerPanel && ((ControllerPanel)window.activeDocument).getModel().hasSelection());
        window.cutMenuItem.setEnabled(selectedColumns);
        window.copyMenuItem.setEnabled(selectedColumns);
        window.copyRasterMenuItem.setEnabled(selectedRows);
        window.copyVectorMenuItem.setEnabled(selectedRows);
        window.pasteMenuItem.setEnabled(window.activeDocument != null);
        // Of the two cases above, only the GraphWorkspace one can enable clearing, because a
        // ControllerPanel makes selectedRows true.
        window.clearSelectedMenuItem.setEnabled(!selectedRows && selectedColumns);
        window.plotPropertiesMenuItem.setEnabled(selectedRows);
        // The label changes only for these two document types; for any other type the menu item
        // keeps its previous text.
        if (window.activeDocument instanceof FitPlotPanel) {
            window.plotPropertiesMenuItem.setText("Plot Properties");
        } else if(window.activeDocument instanceof FigureLayoutPanel) {
            window.plotPropertiesMenuItem.setText("Figure Properties");
        }
    }

    @Override
    public void menuDeselected(javax.swing.event.MenuEvent e) {}

    @Override
    public void menuCanceled(javax.swing.event.MenuEvent e) {}

}
