/*
 * Lets the user map each input of a computed table to a column of a data table through combo
 * boxes. When exactly one input is needed and columns are already selected in the table's
 * workspace, it instead runs one operation per selected column. The constructor reads the
 * workspace selection, chooses the mode through allSelected and builds the rows. buildResult turns
 * the choice into OperationSpec objects, and combo changes reach SourcePanel listeners through
 * SeriesRowListener.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

public class SeriesSelectionPanel extends SourcePanel {

	private ComputedTable series;
	private Table source2;
	private List names;
	/**
	 * Column indexes selected for source2 in the active window's workspace; empty when none are
	 * selected or the frame is not a GraphWorkspace.
	 */
	private int[] indices;
	private List rows = new ArrayList();
	/**
	 * True for the combo-box mode and false for the one-spec-per-selected-column mode.
	 */
	private boolean allSelected;

	public SeriesSelectionPanel(ComputedTable series, Table source2) {
		super(series);
		this.series = series;
		this.names = series.getInputNames();
		this.source2 = source2;
		indices = findIndices(source2);
		// False only when the source is not valid, it has exactly one input, and at least one
		// column is selected. For example, an invalid source with one input and columns 2 and 5
		// selected gives false.
		allSelected = getSource().isValid() || names.size() != 1 || indices.length <= 0;
		buildRows();
	}

	public SeriesSelectionPanel(ComputedTable series) {
		// After the rows are built, loadValues sets each combo box to the series' current data,
		// replacing any preselection from the workspace.
		this(series, series.getFirstData());
		loadValues();
	}

	private void buildRows() {
		Box vbox = Box.createVerticalBox();
		setLayout(new BorderLayout());
		add(vbox, BorderLayout.CENTER);

		if (names.isEmpty()) {
			Component row = ComponentRows.createRow(new Component[]{new JLabel("No input data")});
			vbox.add(row);
			setInputEnabled(false);
		} else {
			if (allSelected) {
				addRows(vbox);
			} else {
				// In per-column mode only a label is shown, because the workspace selection
				// already names the columns.
				Component row = ComponentRows.createRow(new Component[]{//
								new JLabel(getSource().getOutputLabel((String) names.get(0)) + ":"), //
								new JLabel("Selected columns")});
				vbox.add(row);
				setInputEnabled(false);
			}
		}
	}

	private void loadValues() {
		// In per-column mode rows is empty, so nothing is loaded.
		for (int i = 0; i < rows.size(); i++) {
			Column col = getSource().getData((String) names.get(i));
			ColumnComboBox b = ((ColumnComboBox) rows.get(i));
			b.setSelectedColumn(col);
		}
	}

	private void addRows(Box vbox) {
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			ColumnComboBox b = new ColumnComboBox(source2, !getSource().isInputEnabled(name));
			rows.add(b);
			Component row = ComponentRows.createRow(new Component[]{//
							new JLabel(getSource().getOutputLabel(name) + ":"), //
							b});
			vbox.add(row);
			vbox.add(Box.createVerticalStrut(3));
			// Without a workspace selection the combo boxes keep their defaults.
			if (indices.length > 0) {
				if (i < indices.length) {
					Column c = source2.getColumn(indices[i]); 
					b.setSelectedColumn(c);
				} else if (series.isInputEnabled(name)) {
					int ilast = indices[indices.length - 1];
					if (ilast < source2.getColumnCount() - 1) {// pick the column after the last selected one, if there is one
						Column clast = source2.getColumn(ilast + 1); 
						b.setSelectedColumn(clast);
					}
				} else {
					// disabled: if different column pre-selected, clear selection
					b.setSelectedColumn(null);
				}
			}
			b.addActionListener(new SeriesRowListener(this));
			// Every output column is disabled in each combo box, so an output can never be chosen
			// as an input.
			List dep = series.getOutputNames();
			for (Iterator it = dep.iterator(); it.hasNext();) {
				String dName = (String) it.next();
				Column dCol = series.getData(dName);
				b.setColumnEnabled(dCol, false);
			}
		}
	}

	private static int[] findIndices(Table source2) {
		// Depends on the window manager's active window, so the result follows whichever window is
		// active when the panel is built.
		DrawingPanel d = WindowManager.getInstance().getActiveWindow().getController().findFrameFor(source2);
		if (d instanceof GraphWorkspace) {
			GraphWorkspace data = (GraphWorkspace) d;
			return data.getSelectedColumnIndexes();
		} else {
			return new int[0];
		}
	}

	@Override
	public List buildResult() {
		List list = new ArrayList();
		if (allSelected) {
			OperationSpec spec = newResult();
			for (int i = 0; i < names.size(); i++) {
				spec.setData((String) names.get(i), ((ColumnComboBox) rows.get(i)).getSelectedColumn());
			}
			list.add(spec);
		} else {
			// Columns 2 and 5 give two specs, each with column 2 or column 5 bound to the single
			// input name.
			for (int col : indices) {
				OperationSpec spec = newResult();
				spec.setData((String) names.get(0), source2.getColumn(col));
				list.add(spec);
			}
		}
		return list;
	}

	@Override
	public void clearValues() {
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			ColumnComboBox item = (ColumnComboBox) iter.next();
			// Detaches each combo box; only rows from addRows are listed, so the label-only modes
			// release nothing.
			item.detach();
		}
	}

}
