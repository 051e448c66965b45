/*
 * Panel showing one table row per interval of a Canvas, with the values supplied by
 * StatisticsTableModel. It registers itself as a listener on the canvas and on the shared
 * NumberFormatter: refresh3 reloads the rows and run only repaints. setSource moves the canvas
 * registration, and detach drops both and clears the source, after which the model has no rows.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class StatisticsPanel extends JPanel implements
        Command,
        Refreshable2
{
    PlotWindow controller;
    private JTable table;
    private StatisticsTableModel tableModel;
    /**
     * The array length sets the column count, and StatisticsTableModel picks values and classes by
     * these indices, so changing the order here needs matching changes there.
     */
    String[] columnNames = new String[]{
            "From",
            "To",
            "First Row",
            "Last Row",
            "Integral",
            "X Mean",
            "Variance",
            "Std. Dev.",
            "Skewness",
            "Kurtosis",
            "Y Sum",
            "Points",
    };
    Canvas source;

    public StatisticsPanel(PlotWindow plotWindow, Canvas graphPanel)
    {
        super(new BorderLayout());
        table = new EditableTable(true);
        controller = plotWindow;
        source = graphPanel;
        source.addListener(this);
        tableModel = new StatisticsTableModel(this);
        table.setModel(tableModel);
        table.setGridColor(GraphWorkspace.GRID_COLOR);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(true);
        table.getTableHeader().setReorderingAllowed(true);
        // Only Double columns get the number renderer and editor; the Integer row and count
        // columns keep the defaults.
        table.setDefaultRenderer(Double.class, new NumberCellRenderer());
        table.setDefaultEditor(Double.class, new NumberCellEditor());
        NumberFormatter.getInstance().addListener(this);
        // With auto-resize off, the widths set by fitColumnWidths are kept and the scroll pane
        // scrolls horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }


    public void refreshTable()
    {
        // Update column widths
        fitColumnWidths(table);
    }


    /**
     * Each width is the widest rendered cell plus twice the intercell spacing plus 10, kept within
     * 50..300, but never less than the header's uncapped width. With spacing 1, a 420 cell gives
     * 432, which is capped to 300, and a 320 header then wins.
     */
    public static void fitColumnWidths(final JTable table)
    {
        int minWidth = 50, maxWidth = 300, padding = 10;
        int margin = table.getIntercellSpacing().width * 2;

        for (int column = 0; column < table.getColumnCount(); column++)
        {
            int contentWidth = minWidth;

            for (int row = 0; row < table.getRowCount(); row++)
            {
                contentWidth = Math.max(contentWidth, table.getCellRenderer(row, column).
                        getTableCellRendererComponent(
                                table, table.getValueAt(row, column), false, false, row, column
                        ).
                        getPreferredSize().width + margin + padding);
            }

            contentWidth = Math.min(contentWidth, maxWidth);
            TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
            Component comp = renderer.getTableCellRendererComponent(
                    table, table.getColumnModel().getColumn(column).getHeaderValue(), false, false, 0, column);
            int headerWidth = comp.getPreferredSize().width + margin + padding;
            JComponent c;
            Insets insets;

            if (comp instanceof JComponent)
            {
                c = (JComponent) comp;
                insets = c.getInsets();
                // The renderer's border insets are taken off, leaving roughly the header text plus
                // margin and padding.
                headerWidth = headerWidth - insets.left - insets.right;
            }

            contentWidth = Math.max(contentWidth, headerWidth);
            table.getColumnModel().getColumn(column).setPreferredWidth(contentWidth);
        }
    }


    private void reloadData()
    {
        // The edit is cancelled before the rows are re-read, so an open editor's value is
        // discarded rather than written to a changed row.
        TableCellEditor cellEditor = table.getCellEditor();

        if (cellEditor != null)
        {
            cellEditor.cancelCellEditing();
        }

        tableModel.fireTableDataChanged();
    }


    /**
     * The old source may be null after detach, but the new one must not be, or addListener throws
     * NullPointerException.
     */
    public void setSource(Canvas plotPanel)
    {
        if (source != null)
        {
            source.removeListener(this);
        }
        source = plotPanel;
        source.addListener(this);
        reloadData();
    }


    /**
     * A source must be attached; afterwards the model reports zero rows until setSource supplies
     * one.
     */
    public void detach()
    {
        NumberFormatter.getInstance().removeListener(this);
        source.removeListener(this);
        source = null;
    }


    @Override
    public void refresh3()
    {
        reloadData();
    }


    @Override
    public void run()
    {
        table.repaint();
    }
}
