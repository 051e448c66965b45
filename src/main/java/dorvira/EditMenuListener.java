package dorvira;

import javax.swing.event.MenuListener;

class EditMenuListener implements MenuListener {

    final PlotWindow window;

    EditMenuListener(PlotWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void menuSelected(javax.swing.event.MenuEvent e) {
        window.undoMenuItem.setEnabled(window.getHistory().canUndo());
        window.redoMenuItem.setEnabled(window.getHistory().canRedo());
        window.undoMenuItem.setText("Undo" + (window.getHistory().canUndo() ? " " + window.getHistory().getUndoEdit().getName() : ""));
        window.redoMenuItem.setText("Redo" + (window.getHistory().canRedo() ? " " + window.getHistory().getRedoEdit().getName() : ""));
        boolean selectedRows = window.activeDocument instanceof TableWorkspace;
        boolean selectedColumns = (window.activeDocument instanceof GraphWorkspace && ((GraphWorkspace)window.activeDocument).hasSelectedColumn())
            || (window.activeDocument instanceof TableWorkspace && ((TableWorkspace)window.activeDocument).getModel().hasSelection());
        window.cutMenuItem.setEnabled(selectedColumns);
        window.copyMenuItem.setEnabled(selectedColumns);
        window.copyRasterMenuItem.setEnabled(selectedRows);
        window.copyVectorMenuItem.setEnabled(selectedRows);
        window.pasteMenuItem.setEnabled(window.activeDocument != null);
        window.clearSelectedMenuItem.setEnabled(!selectedRows && selectedColumns);
        window.plotPropertiesMenuItem.setEnabled(selectedRows);
        if (window.activeDocument instanceof FitController) {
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
