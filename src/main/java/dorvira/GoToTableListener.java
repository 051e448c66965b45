/*
 * Opens the table holding the fit plot's Y column and, when it shows in a GraphWorkspace, selects
 * the Y cell at the row remembered by the last context menu.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoToTableListener implements ActionListener {
    final FitPlotPanel owner;
    GoToTableListener(FitPlotPanel owner) {
        this.owner = owner;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        Table table = (Table) owner.fitPlot.getYRange().getParent();
        owner.getContext().getController().openItem(table);
        DrawingPanel page = owner.getContext().getController().findFrameFor(table);
        // A -1 index, set for legend entries, becomes row 0; the column is the Y range's own index
        // in its table.
        if (page != null && page instanceof GraphWorkspace)
            ((GraphWorkspace) page).selectCell(Math.max(0,
                    owner.selectedTableIndex), owner.fitPlot.getYRange().indexInTable());
    }
}
