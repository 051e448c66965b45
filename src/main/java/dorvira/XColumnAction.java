/*
 * Switches the X source to a table column: it points the X chooser at the series' matrix, enables
 * it, picks the first column if none is chosen, and applies an edit with type "column" and that
 * column.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XColumnAction implements ActionListener
{
    final ValuesPanel panel;

    XColumnAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.xColumnChooser.setTable(((MatrixRangeSeries)panel.plot.getDataSeries()).getMatrix());
        panel.xColumnChooser.setEnabled(true);
        // Defaults to column 0 only when nothing is chosen yet and the matrix exists with at least
        // one column.
        if (panel.xColumnChooser.getTableItem() == null && panel.xColumnChooser.getTable() != null
                && panel.xColumnChooser.getTable().getColumnCount() > 0)
            panel.xColumnChooser.setTableItem(panel.xColumnChooser.getTable().getColumn(0));
        // With no usable column, no edit is made and loadSettings restores the button that matches
        // the series' current X type.
        if (panel.xColumnChooser.getTableItem() != null) {
            ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
            command.setName2("column");
            command.setMinMax(panel.xColumnChooser.getTableItem());
            panel.applyCommand(command);
            panel.updateEnabledStates();
        }
        else
            panel.loadSettings();
    }
}
