/*
 * A modal dialog that builds data curves from table columns and adds them to one or more figures.
 * The user moves columns from the all-columns table into a sorted list of column indices and marks
 * one entry as X. The table models, listeners and buttons all read and change the same fields:
 * selectedColumns and xColumn. On confirm, addCurvesToFigure builds one command per figure and
 * runs them together as a single compound edit. The same column indices are used for every
 * selected table, while the headers shown are those of the first table.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class AddDataDialog extends JDialog
{
    /**
     * The first table of the list. Both table models read their column headers from it.
     */
    Table figure;
    private List tables;
    private List figures;
    /**
     * Sorted Integer column indices. The value -1 stands for the leading row of the all-columns
     * table. An X and at least one Y are needed, so the add buttons stay disabled below two
     * entries.
     */
    List selectedColumns = new ArrayList(10);
    /**
     * The index chosen as X. -2 means no X is chosen yet. -1 is a valid choice, so -2 is used as
     * the "none" value.
     */
    int xColumn = -2;
    private JTable allColumnsTable = new JTable();
    private JTable selectedColumnsTable = new JTable();
    private DefaultTableModel selectedColumnsModel;
    private JButton addButton = new TextLeftIconButton("Add");
    private JButton removeButton = new RemoveButton("Remove");
    private JButton addToFigureButton = new JButton("Add to Figure");
    private JButton addAndMoreButton = new JButton("Add & More");
    private JButton cancelButton = new JButton("Cancel");
    private JComboBox templateCombo = new NumericComboBox();

    /**
     * Creates a new instance of AddDataDialog
     */
    public AddDataDialog(
            PlotWindow app,
            Table table, 
            int[] selectedColumns,
            Figure fig, 
            int templateNo)
    {
        this(app, Collections.singletonList(table), selectedColumns, Collections.singletonList(fig), templateNo);
    }
    
    public AddDataDialog(
        PlotWindow app,
        List tables, 
        int[] selectedColumns,
        List figs, 
        int templateNo)
    {
        super(app.getFrame(), "Add data curve to figure", true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.tables = tables;
        this.figure = (Table)tables.get(0);
        this.figures = figs;
        
        // init selected columns
        if(selectedColumns != null && selectedColumns.length > 0) {
            for (int i = 0; i < selectedColumns.length; i++) {
                int j = selectedColumns[i];
                this.selectedColumns.add(j);
            }
            if(selectedColumns.length == 1) {
                // With a single selected column, index -1 is added and used as the X column.
                this.selectedColumns.add(-1);
                xColumn = -1;
            } else {
                xColumn = selectedColumns[0];
            }
        } else {
            // With nothing preselected, a table with one column gets index -1 as X and column 0 as
            // Y. A table with two columns gets 0 as X and 1 as Y. Wider tables start empty, with X
            // left at -2.
            if(figure.getColumnCount() == 1) {
                this.selectedColumns.add(-1);
                this.selectedColumns.add(0);
                xColumn = -1;
            } else if(figure.getColumnCount() == 2) {
                this.selectedColumns.add(0);
                this.selectedColumns.add(1);
                xColumn = 0;
            }
            // else do nothing.
        }
        // The list is kept sorted, so -1 always comes first in the X & Y list.
        Collections.sort(this.selectedColumns);
        
        // This runs before the buttons are placed, so their enabled state and tooltips already
        // match the starting selection.
        updateButtons();
        
        allColumnsTable.setIntercellSpacing(new Dimension(0,0));
        allColumnsTable.setShowGrid(false);
        allColumnsTable.setShowVerticalLines(false);
        allColumnsTable.setShowHorizontalLines(false);
        allColumnsTable.setFillsViewportHeight(true);
        selectedColumnsTable.setIntercellSpacing(new Dimension(0, 0));
        selectedColumnsTable.setShowGrid(false);
        selectedColumnsTable.setShowVerticalLines(false);
        selectedColumnsTable.setShowHorizontalLines(false);
        selectedColumnsTable.setFillsViewportHeight(true);
        selectedColumnsTable.setColumnSelectionAllowed(false);
       
        allColumnsTable.addMouseListener(new AllColumnsMouseListener(this));
        
        selectedColumnsTable.addKeyListener(new SelectedColumnsKeyListener(this));
        
        for(Iterator i = PlotTemplate.getTemplates().iterator(); i.hasNext();)
            templateCombo.addItem(((PlotTemplate)i.next()).getName());
        // templateNo must be a valid index into the template list, because the combo holds one
        // entry per template in that order.
        templateCombo.setSelectedIndex(templateNo);        
        templateCombo.setMaximumSize(templateCombo.getPreferredSize());
        
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DialogKeys.installCloseOnEscape(this);

        addButton.setToolTipText("Add selected column(s) to plotting list (Double click)");
        allColumnsTable.setToolTipText("Double click to add column");
        addButton.addActionListener(new AddColumnsListener(this));
        removeButton.addActionListener(new RemoveColumnsListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        addToFigureButton.addActionListener(new AddToFigureListener(this));
        addAndMoreButton.addActionListener(new AddAndMoreListener(this));
        
        allColumnsTable.setModel(new AllColumnsTableModel(this));
        allColumnsTable.getTableHeader().setReorderingAllowed(false);
        
        String headers[] = new String[] { "X", "Name" };
        
        // The model keeps its own reference to this dialog and reads selectedColumns and xColumn
        // on every repaint. That is why each change below ends with fireTableDataChanged.
        selectedColumnsModel = new SelectedColumnsTableModel(this, headers);
        
        selectedColumnsTable.setModel(selectedColumnsModel);
        selectedColumnsTable.getColumn(headers[0]).setMaxWidth(30);
        selectedColumnsTable.getColumn(headers[0]).setMinWidth(30);
        selectedColumnsTable.getTableHeader().setReorderingAllowed(false);

        VerticalFormPanel buttons = new VerticalFormPanel();
        buttons.addRow(addButton);
        buttons.addRow(removeButton);
        JScrollPane allColumnsPane = new JScrollPane(allColumnsTable);
        JScrollPane selectedColumnsPane = new JScrollPane(selectedColumnsTable);
        
        JPanel allColumnsPanel = new JPanel(new BorderLayout());
        allColumnsPanel.add(allColumnsPane);
        allColumnsPanel.setBorder(new LabeledSeparatorBorder("All Table Columns", 
                new Insets(0,5,0,5)));
        
        JPanel selectedColumnsPanel = new JPanel(new BorderLayout());
        selectedColumnsPanel.add(selectedColumnsPane);
        selectedColumnsPanel.setBorder(new LabeledSeparatorBorder("Columns for X & Y", 
                new Insets(0,5,0,5)));
        
        Box box = Box.createHorizontalBox();
        box.add(allColumnsPanel);
        box.add(Box.createHorizontalStrut(5));
        box.add(buttons);
        box.add(Box.createHorizontalStrut(5));
        box.add(selectedColumnsPanel);
        
        Box mainBox = Box.createVerticalBox();
        mainBox.add(box);        
        mainBox.add(Box.createVerticalStrut(5));
        // When several tables are given, a note tells the user that the same column indices apply
        // to all of them.
        if(tables.size() > 1) {
            ComponentRows.addRow(mainBox, new Component[] { 
                new JLabel("The same columns will be used for all " + tables.size() + " selected tables.") });
            mainBox.add(Box.createVerticalStrut(5));
        }
        ComponentRows.addRow(mainBox, -1, new Component[] {
            templateCombo,
            Box.createHorizontalGlue(),
            addToFigureButton, 
            addAndMoreButton, 
            cancelButton
        });
        mainBox.add(Box.createVerticalStrut(5));
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainBox, BorderLayout.CENTER);
        
        getRootPane().setDefaultButton(addToFigureButton);
        pack();

        // The bounds saved by dispose under the same key are restored here, with 400 by 220 as the
        // default size.
        WindowUtils.restoreSize(this, 
            "add_data_to_plot", new Dimension(400, 220));
        
        setMinimumSize(getMinimumSize());
        
        addToFigureButton.requestFocus();
    }
    
    /**
     * Row r of the all-columns table is column index r - 1, so row 0 adds index -1. A new entry
     * becomes X if no X is set yet, or if it is -1. So picking rows 0 and 3 adds -1 and 2, and X
     * becomes -1.
     */
    void addSelectedColumns() 
    {
        int[] indices = allColumnsTable.getSelectedRows();
        for (int i = 0; i < indices.length; i++) {
            int row = indices[i];
            row--;
            if(!selectedColumns.contains(row)) {
                selectedColumns.add(row);
                if(xColumn == -2 || row == -1)
                    xColumn = row;
            }
        }
        Collections.sort(selectedColumns);
        selectedColumnsModel.fireTableDataChanged();
        updateButtons();
    }

    void removeSelectedColumns()
    {
        // The column values are read first, because selected row numbers would no longer match
        // list positions once entries start being removed.
        int[] indices = selectedColumnsTable.getSelectedRows();
        int[] columns = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            int row = indices[i];
            columns[i] = (Integer)selectedColumns.get(row);
        }
        for(int i = 0; i < columns.length; i++) {
            int c = columns[i];
            // Boxing the value makes remove match by value rather than by position. If X is
            // removed, X moves to the smallest remaining index, or goes back to -2 when the list
            // is empty.
            selectedColumns.remove(new Integer(c));
            if(c == xColumn) {
                if(selectedColumns.size() > 0)
                    xColumn = (Integer)selectedColumns.get(0);
                else
                    xColumn = -2;
            }
        }
        selectedColumnsModel.fireTableDataChanged();
        updateButtons();
    }

    /**
     * Used by Add & More after the curves are added, so the next set starts with no columns and no
     * X.
     */
    void clearColumns()
    {
        selectedColumns.clear();
        xColumn = -2;
        selectedColumnsModel.fireTableDataChanged();
        updateButtons();
    }
    
    
    private void updateButtons()
    {
        boolean enabled = selectedColumns.size() >= 2;
        addToFigureButton.setEnabled(enabled);
        addToFigureButton.setToolTipText("<html>Add selected to Figure and close this window" + (enabled ? "" : "<br>(Select X and Y columns first)"));
        addAndMoreButton.setEnabled(enabled);
        addAndMoreButton.setToolTipText("<html>Add selected to Figure and continue adding" + (enabled ? "" : "<br>(Select X and Y columns first)"));
    }

    /**
     * Each figure gets its own command, built from the same selection. Because the commands are
     * collected first and executed only once, all figures change as one compound edit.
     */
    void addCurvesToFigure()
    {        
        // add curves to all selected figures
        CompoundEdit ce = new CompoundEdit("Adding curves to Figure");
        for(Iterator i = figures.iterator(); i.hasNext();) {
            Figure f = (Figure)i.next();
            Command2 edit = buildAddCommand(f);
            ce.add(edit);
        }
        if(!ce.isEmpty())
            ce.execute();
    }
    
    /**
     * When no X is chosen, or no table yields a curve, a PositionRestoreProperty on the figure is
     * returned in place of an add. If the figure has no selected axes, a new Axes2 is created,
     * filled, and added to the figure as a whole.
     */
    private Command2 buildAddCommand(Figure f)
    {
        if(xColumn == -2) {
            return new PositionRestoreProperty(f);
        } else {
            Axes2 ax = f.getSelectedAxis();
            boolean newAxes = ax == null;
            if(newAxes)
                ax = new Axes2();
            int templateIndex = templateCombo.getSelectedIndex();
            PlotTemplate tsg = 
                    ((PlotTemplate)PlotTemplate.getTemplates().get(templateIndex)).copy();
            tsg.setSourceItems(ax.getSeries());
            ArrayList dataItems = new ArrayList();
            for(Iterator ti = tables.iterator(); ti.hasNext();) {
                Table table = (Table)ti.next(); 
                // A table too narrow for the X index gives no curves. Any Y index that is
                // negative, out of range, or equal to X is skipped for each table separately.
                if(xColumn >= table.getColumnCount())
                    continue;
                Column column = table.getColumn(xColumn);                
                for (int j = 0; j < selectedColumns.size(); j++) {
                    int i = (Integer)selectedColumns.get(j);
                    if(i == xColumn || i < 0 || i >= table.getColumnCount())
                        continue;
                    Column ycolumn = table.getColumn(i);
                    CurveItem curve = new CurveItem(new ColumnPair("Data", column, ycolumn));
                    curve.getStyle().mergeFrom(tsg.nextStyle());
                    // The size counts X too, so more than two entries means more than one Y, and
                    // the curves are then told apart by column name. For example, {0, 1, 2} with
                    // two tables gives the table and column name. A single Y with two tables gives
                    // just the table name.
                    if (selectedColumns.size() > 2) {
                        if (tables.size() > 1)
                            curve.setLabelMode(LabelMode.TABLE_NAME_AND_COLUMN_NAME);
                        else
                            curve.setLabelMode(LabelMode.COLUMN_NAME);
                    } else {
                        if (tables.size() > 1)
                            curve.setLabelMode(LabelMode.TABLE_NAME);
                        else
                            curve.setLabelMode(LabelMode.TABLE_NAME_AND_COLUMN_NAME);
                    }
                    dataItems.add(curve);
                }
            }
            if(dataItems.isEmpty())
                return new PositionRestoreProperty(f);
            else {
                if(newAxes) {
                    ax.addChildren(dataItems);
                    // The limits of a new axes are computed from its curves before the axes joins
                    // the figure. An existing axes receives the curves through its own add edit.
                    ax.refreshLimits();
                    return new AddComponentsEdit(f, ax);
                } else
                    return new AddComponentsEdit(ax, dataItems);
            }
        }
    }

    public void dispose()
    {
        // The bounds are saved while the window still exists, before the superclass releases it.
        WindowUtils.saveBounds(this, "add_data_to_plot");
        super.dispose();
    }
}
