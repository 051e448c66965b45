/*
 * Table model that reads rows live from the panel's source intervals, each cast to CursorType, and
 * takes names and count from columnNames. Only From and To are editable: an edit runs an
 * IntervalMove on that cursor and then calls activateCurrent on the window's settings.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;

class StatisticsTableModel extends AbstractTableModel
{
    final StatisticsPanel panel;


    StatisticsTableModel(StatisticsPanel statisticsPanel)
    {
        panel = statisticsPanel;
    }


    @Override
    public String getColumnName(int column)
    {
        return panel.columnNames[column];
    }


    @Override
    public int getRowCount()
    {
        if (panel.source == null)
        {
            return 0;
        }
        else
        {
            return panel.source.getIntervals().size();
        }
    }


    @Override
    public int getColumnCount()
    {
        return panel.columnNames.length;
    }


    @Override
    public Class getColumnClass(int column)
    {
        // Columns 2, 3 and 11 report Integer and all others Double, which decides whether the
        // panel's number renderer and editor apply.
        return column != 2 && column != 3 && column != 11 ? Double.class : Integer.class;
    }


    @Override
    public Object getValueAt(int row, int column)
    {
        if (panel.source == null)
        {
            return 0.0D;
        }

        if (column == 0)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getLowerBound();
        }

        if (column == 1)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getUpperBound();
        }

        int rowAdj;

        if (column == 2)
        {
            // Stored indices are zero-based, so an index of 4 shows as row 5, while an index of −1
            // or lower gives a blank cell instead of 0.
            rowAdj = ((CursorType) panel.source.getIntervals().get(row)).getStartIndex() + 1;
            return rowAdj > 0 ? Integer.valueOf(rowAdj) : null;
        }

        if (column == 3)
        {
            rowAdj = ((CursorType) panel.source.getIntervals().get(row)).getEndIndex() + 1;
            return rowAdj > 0 ? Integer.valueOf(rowAdj) : null;
        }

        if (column == 4)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getValue();
        }

        if (column == 5)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getMean();
        }

        if (column == 6)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getVariance();
        }

        if (column == 7)
        {
            // The standard deviation is derived here from the stored variance, and a negative
            // variance would give NaN.
            return StrictMath.sqrt(((CursorType) panel.source.getIntervals().get(row)).getVariance());
        }

        if (column == 8)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getSkewness();
        }

        if (column == 9)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getKurtosis();
        }

        if (column == 10)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getSum();
        }

        if (column == 11)
        {
            return ((CursorType) panel.source.getIntervals().get(row)).getCount();
        }

        return 0;
    }


    @Override
    public void setValueAt(Object object, int row, int column)
    {
        try
        {
            if (column == 0 || column == 1)
            {
                double value;

                // A Double from the editor is used as is; other values are parsed as text, and a
                // NumberFormatException jumps to the catch, leaving the interval unchanged.
                if (object instanceof Double)
                {
                    value = ((Double) object).doubleValue();
                }
                else
                {
                    value = TableParser.parseNumber(object.toString());
                }

                CursorType cursor = (CursorType) panel.source.getIntervals().get(row);

                // For the same cursor, From passes !isReversed() and To passes isReversed(), so
                // the two columns always give opposite flags.
                if (column == 0)
                {
                    (new IntervalMove(cursor, panel.source, !cursor.isReversed(), value)).execute();
                }
                else
                {
                    (new IntervalMove(cursor, panel.source, cursor.isReversed(), value)).execute();
                }

                // This is reached only after the move has executed, never when parsing failed.
                panel.controller.getSettings().activateCurrent();
            }
        }
        catch (NumberFormatException ignored)
        {
        }
    }


    @Override
    public boolean isCellEditable(int row, int column)
    {
        return column == 0 || column == 1;
    }
}
