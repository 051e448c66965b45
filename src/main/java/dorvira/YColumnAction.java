/*
 * Switches the Y source to a table column: it points the Y chooser at the series' matrix, enables
 * it, picks the first column if none is chosen, and applies an edit with label "column" and that
 * column.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YColumnAction implements ActionListener
{
    final ValuesPanel panel;

    YColumnAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.yColumnChooser.setTable(((MatrixRangeSeries)panel.plot.getDataSeries()).getMatrix());
        panel.yColumnChooser.setEnabled(true);
        // Defaults to column 0 only when nothing is chosen yet and the matrix exists with at least
        // one column.
        if (panel.yColumnChooser.getTableItem() == null && panel.yColumnChooser.getTable() != null
                && panel.yColumnChooser.getTable().getColumnCount() > 0)
            panel.yColumnChooser.setTableItem(panel.yColumnChooser.getTable().getColumn(0));
        // With no usable column, no edit is made and loadSettings restores the button that matches
        // the series' current Y type.
        if (panel.yColumnChooser.getTableItem() != null) {
            ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
            command.setLabel("column");
            command.setLimit(panel.yColumnChooser.getTableItem());
            panel.applyCommand(command);
            panel.updateEnabledStates();
        }
        else
            panel.loadSettings();
    }
}
