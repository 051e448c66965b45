package dorvira;

/**
 * ColumnListener receives events from columns.
 */
public interface ColumnListener {

    void onDataChanged(Column src);

    //called from column after a particular cell value has been set
    void onCellChanged(int index, Column src);

    //called from column after structural changes, like switching
    //between text and numeric mode
    void onStructureChanged(Column src);

    //called when the column formula or its state is modified
    void onFormulaChanged(Column src);
}
