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
        DataTable table = (DataTable) owner.fitPlot.getYRange().getTable();
        owner.getWindow().getController().showTable(table);
        Workspace page = owner.getWindow().getController().findWorkspace(table);
        if (page != null && page instanceof GraphWorkspace)
            ((GraphWorkspace) page).selectCell(Math.max(0,
                    owner.selectedTableIndex), owner.fitPlot.getYRange().indexInTable());
    }
}
