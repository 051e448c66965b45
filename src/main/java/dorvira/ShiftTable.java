/*
 * Shows the curves on the figure's selected axes in a table built on the shift table model. The
 * constructor wires up the renderers, editors, selection syncing and a drag-and-drop transfer
 * handler. The three overrides give that handler the figure's curves, the selected row, and drop
 * positions as axis-and-row locations.
 */
package dorvira;

import java.util.Collections;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

class ShiftTable extends EditableTable implements TableRowSource {
  final ShiftController owner;

  public ShiftTable(ShiftController owner, ShiftTableModel tableModel) {
    super(tableModel);
    this.owner = owner;
    getTableHeader().setReorderingAllowed(false);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Widths are set for the first four columns only; the two shift columns keep the default
    // width.
    getColumn(tableModel.columnNames[0]).setPreferredWidth(40);
    getColumn(tableModel.columnNames[1]).setPreferredWidth(80);
    getColumn(tableModel.columnNames[2]).setPreferredWidth(80);
    getColumn(tableModel.columnNames[3]).setPreferredWidth(80);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setDefaultRenderer(Double.class, new NumberCellRenderer());
    setDefaultEditor(Double.class, new NumberCellEditor());
    setGridColor(GraphWorkspace.GRID_COLOR);
    setDefaultRenderer(PlotStyle.class, new ShiftTableCellRenderer(this, owner));
    getSelectionModel().addListSelectionListener(new TableSelectionSyncListener(this, owner));
    ColumnCellRenderer2 cellRenderer = new ColumnCellRenderer2(this, owner);
    getColumn(tableModel.columnNames[1]).setCellRenderer(cellRenderer);
    getColumn(tableModel.columnNames[2]).setCellRenderer(cellRenderer);
    setFillsViewportHeight(true);
    setDragEnabled(true);
    // Drops land between rows, so a drop location gives an insertion index rather than a target
    // cell.
    setDropMode(DropMode.INSERT_ROWS);
    setTransferHandler(new CurveTransferHandler(owner.getHost(), this, true));
  }

  @Override
  public List initialize() {
    return owner.figure.getDataCurves();
  }

  @Override
  public List installListeners() {
    // getSelectedRow gives -1 when no row is selected, and that value is passed on unchanged.
    return Collections.singletonList(
        new ItemLocation(owner.figure.getSelectedAxis(), getSelectedRow()));
  }

  @Override
  public ItemLocation createDropTarget(TransferHandler.DropLocation dl) {
    if (dl instanceof JTable.DropLocation) {
      return new ItemLocation(owner.figure.getSelectedAxis(),
          ((JTable.DropLocation) dl).getRow());
    } else {
      return null;
    }
  }
}
