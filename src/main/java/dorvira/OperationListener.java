/*
 * Forwards data, cell and structure changes on any watched column to the operation's
 * onDataChanged, so each of them can trigger a recompute; formula changes are ignored.
 */
package dorvira;

/**
 * Options column listener
 */
class OperationListener implements ColumnListener {
    final ComputedTable operation;
    
    OperationListener(ComputedTable operation){
        this.operation = operation;
    }

    @Override
    public void onDataChanged(Column col) {
        operation.onDataChanged();
    }

    @Override
    public void onCellChanged(int row, Column col) {
        operation.onDataChanged();
    }    

    @Override
    public void onStructureChanged(Column col) {
        operation.onDataChanged();
    }

    @Override
    public void onFormulaChanged(Column col) {
        
    }    
}
