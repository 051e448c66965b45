/*
 * Non-modal dialog that shows statistics of the numeric columns selected in the current table
 * window. setSelection first detaches the listeners on the previous workspace and its row and
 * column selection models, then attaches them to the new workspace. update rebuilds the statistics
 * and registers the dialog on each column it shows. Workspace events call update directly. Column
 * events go through updateLater, which merges a burst of them into one update on the event thread.
 * The measures popup edits visibleMeasures and makes the table rebuild its columns.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

/**
 * "Descriptive Statistics" tool window: one row per selected column of the active
 * table, one column per chosen measure; it follows the selection and the data.
 */
class StatisticsDialog extends JDialog implements LabelTarget, ColumnListener {

	/**
	 * Ids of the shown measures, starting from the default keys; the menu handler keeps them
	 * ascending, so the table columns stay in id order.
	 */
	final List visibleMeasures = new ArrayList(ColumnStatistic.getDefaultKeys());
	String orientation = "Column";
	/**
	 * Entry i belongs to the i-th name in names; update fills both lists in the same loop.
	 */
	ColumnStatistic[] statistics = new ColumnStatistic[0];
	final List names = new ArrayList();
	final JButton measuresButton = new JButton("Measures");
	final JPopupMenu measuresMenu = new JPopupMenu();

	private final DataTableModel tableModel = new DataTableModel(this);
	private final JTable table = new JTable(tableModel);
	private final JLabel infoLabel = new JLabel(" ");
	/**
	 * Skips events sent while a drag is still adjusting the selection, so the statistics are
	 * recomputed once when it settles.
	 */
	private final ListSelectionListener selectionListener = e -> {
		if (!e.getValueIsAdjusting()) {
			update();
		}
	};
	private GraphWorkspace workspace;
	private final List<Column> columns = new ArrayList<Column>();

	StatisticsDialog(MainWindow owner) {
		super(owner.getFrame(), "Descriptive Statistics", false);
		table.setDefaultRenderer(Double.class, new NumberCellRenderer());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(new PopupMouseListener(this));
		table.getTableHeader().addMouseListener(new PopupMouseListener(this));

		for (int i = 0; i < ColumnStatistic.FIRST_INDEX; i++) {
			if (ColumnStatistic.getName(i) == null) {
				continue;
			}
			final int id = i;
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(ColumnStatistic.getName(i), visibleMeasures.contains(i));
			item.addActionListener(e -> {
				if (visibleMeasures.contains(id)) {
					// The cast to Integer makes List.remove remove the value, not the element at
					// index id.
					visibleMeasures.remove((Integer) id);
				} else {
					// Finds the first id that is not smaller; e.g. adding 3 to [1,4,7] inserts at
					// 1, giving [1,3,4,7].
					int at = 0;
					while (at < visibleMeasures.size() && (Integer) visibleMeasures.get(at) < id) {
						at++;
					}
					visibleMeasures.add(at, id);
				}
				// A structure change, because the set of table columns depends on visibleMeasures.
				tableModel.fireTableStructureChanged();
			});
			measuresMenu.add(item);
		}
		measuresButton.addActionListener(new ButtonPopupListener(this));

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(measuresButton);
		top.add(infoLabel);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(600, 160));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner.getFrame());
	}

	/**
	 * Shows the statistics of the columns selected in the document, if it is a table
	 */
	void setSelection(DrawingPanel document) {
		if (workspace != null) {
			workspace.removeListener(this);
			workspace.table.getSelectionModel().removeListSelectionListener(selectionListener);
			workspace.table.getColumnModel().getSelectionModel().removeListSelectionListener(selectionListener);
		}
		// Any other document type, or null, leaves no workspace, and update then shows the hint.
		workspace = document instanceof GraphWorkspace ? (GraphWorkspace) document : null;
		if (workspace != null) {
			workspace.addListener(this);
			workspace.table.getSelectionModel().addListSelectionListener(selectionListener);
			workspace.table.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
		}
		update();
	}

	/**
	 * Recomputes the statistics of the selected columns over their selected rows
	 */
	void update() {
		// Removing the old listeners first means each shown column has this dialog registered
		// once.
		for (Column c : columns) {
			c.removeListener(this);
		}
		columns.clear();
		names.clear();
		List<ColumnStatistic> list = new ArrayList<ColumnStatistic>();
		if (workspace != null) {
			Table model = workspace.getModel();
			int[] rows = workspace.getSelectedRowIndexes();
			for (int col : workspace.getSelectedColumnIndexes()) {
				Column c = model.getColumn(col);
				if (c.isTextMode()) {
					continue;
				}
				columns.add(c);
				c.addListener(this);
				names.add(GraphWorkspace.columnLabel(model, col));
				// With more than one selected row only those rows count; with one row or none
				// every row counts.
				list.add(rows.length > 1 ? new ArrayDataSeries(c, rows) : new ArrayDataSeries(c));
			}
			infoLabel.setText(rows.length > 1 ? rows.length + " selected rows" : "all rows");
		} else {
			infoLabel.setText("Select columns of a table");
		}
		statistics = list.toArray(new ColumnStatistic[0]);
		tableModel.fireTableDataChanged();
	}

	/**
	 * True from scheduling a deferred update until it runs.
	 */
	private boolean updatePending = false;

	// column listeners must not change the listener lists while they are notified
	private void updateLater() {
		if (!updatePending) {
			updatePending = true;
			// The flag is cleared before update, so events raised during that update can schedule
			// another pass.
			javax.swing.SwingUtilities.invokeLater(() -> {
				updatePending = false;
				update();
			});
		}
	}

	@Override
	public void dispose() {
		// Passing null removes the workspace and selection listeners, and the update it runs also
		// removes the column listeners.
		setSelection(null);
		super.dispose();
	}

	// table listener: data or selection changed

	@Override
	public void setLabel(int intervalIndex, String label) {
	}

	@Override
	public void refresh() {
		update();
	}

	@Override
	public void close() {
		update();
	}

	@Override
	public void reset() {
		update();
	}

	@Override
	public void onDataChanged(Column src) {
		updateLater();
	}

	@Override
	public void onCellChanged(int index, Column src) {
		updateLater();
	}

	@Override
	public void onStructureChanged(Column src) {
		updateLater();
	}

	@Override
	public void onFormulaChanged(Column src) {
	}
}
