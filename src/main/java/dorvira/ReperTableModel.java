/*
 * Presents one axis's custom grid lines as table rows, reading and writing parent.axes keys built
 * from the axis prefix, a field name and the row number, such as "h_reper_pos0". The row count is
 * one more than the stored count, leaving a blank last row whose cells return null; editing that
 * row appends a line. Each change is gathered into a CompoundEdit and executed, so the table holds
 * no data of its own.
 */
package dorvira;

import java.awt.Color;

import javax.swing.table.DefaultTableModel;

class ReperTableModel extends DefaultTableModel {
	
	final AxisSettingsPanel parent;
	final String[] columnNames;
	final String axis;
	final AxisScalePanel panel;
	
	ReperTableModel(AxisScalePanel panel, AxisSettingsPanel parent, String[] names, String axis) {
		super();
		this.panel = panel;
		this.parent = parent;
		this.columnNames = names;
		this.axis = axis;
	}
	
	public int getColumnCount() {
		return columnNames.length;
	}
	
	/**
	 * With 2 stored lines this returns 3: rows 0 and 1 hold data, and row 2 is the blank append
	 * row. Without axes the table is empty.
	 */
	public int getRowCount() {
		return panel != null && panel.parent.axes != null ? panel.parent.axes.getInt(axis + "_repers_count") + 1 : 0;
	}
	
	public Object getValueAt(int row, int col) {
		if (panel.parent.axes == null || row >= panel.parent.axes.getInt(axis + "_repers_count")) {
			return null;
		}
		if (col == 0) {
			return panel.parent.axes.getDouble(axis + "_reper_pos" + row);
		} else if (col == 1) {
			return panel.parent.axes.getString(axis + "_reper_label1" + row);
		} else if (col == 2) {
			return panel.parent.axes.getString(axis + "_reper_label2" + row);
		} else if (col == 3) {
			return panel.parent.axes.getBoolean(axis + "_reper_tick1" + row);
		} else if (col == 4) {
			return panel.parent.axes.getBoolean(axis + "_reper_tick2" + row);
		} else if (col == 5) {
			return panel.parent.axes.getBoolean(axis + "_reper_line" + row);
		} else if (col == 6) {
			return panel.parent.axes.getColor(axis + "_reper_color" + row);
		} else if (col == 7) {
			// The stored style number indexes the panel's shared lineStyles, so it must be below
			// the dash pattern count.
			return panel.lineStyles[panel.parent.axes.getInt(axis + "_reper_style" + row)];
		} else if (col == 8) {
			return panel.parent.axes.getDouble(axis + "_reper_width" + row);
		} else {
			return null;
		}
	}
	
	public void setValueAt(Object obj, int row, int col) {
		if (obj == null) {
			return;
		}
		CompoundEdit edit = new CompoundEdit("Custom Grid Lines Changing");
		// Editing the blank row raises the count to row + 1 inside the edit. The new line's
		// defaults are written directly: position 0, empty labels, both ticks and the line on,
		// black, style 0 and width 1.
		if (row >= panel.parent.axes.getInt(axis + "_repers_count")) {
			// add reper
			edit.add(new PropertyEdit(panel.parent.axes, axis + "_repers_count", Integer.toString(row + 1)));
			
			panel.parent.axes.setString(axis + "_reper_pos" + row, "0.0");
			panel.parent.axes.setString(axis + "_reper_label1" + row, "");
			panel.parent.axes.setString(axis + "_reper_label2" + row, "");
			panel.parent.axes.setString(axis + "_reper_tick1" + row, "true");
			panel.parent.axes.setString(axis + "_reper_tick2" + row, "true");
			panel.parent.axes.setString(axis + "_reper_line" + row, "true");
			panel.parent.axes.setString(axis + "_reper_color" + row, Integer.toString(Color.black.getRGB()));
			panel.parent.axes.setString(axis + "_reper_style" + row, "0");
			panel.parent.axes.setString(axis + "_reper_width" + row, "1.0");
		}
		
		// Position and width arrive as text and are parsed. A NaN result or a parse exception
		// leaves the edit unexecuted.
		if (col == 0) {
			try {
				double doubleValue = TableParser.parseNumber(obj.toString());
				if (!Double.isNaN(doubleValue)) {
					edit.add(new PropertyEdit(panel.parent.axes, axis + "_reper_pos" + row, Double.toString(doubleValue)) );
					edit.execute();
				}
			} catch (Exception ignored) {
			
			}
		} else if (col == 8) {
			try {
				double doubleValue = TableParser.parseNumber(obj.toString());
				// Widths must be at least 0.01 and below 10000, so 0.005 or 10000 is dropped.
				if (!Double.isNaN(doubleValue) && doubleValue >= 0.01 && doubleValue < 10000) {
					edit.add(new PropertyEdit(panel.parent.axes, axis + "_reper_width" + row, Double.toString(doubleValue)) );
					edit.execute();
				}
			} catch (Exception ignored) {
			
			}
		} else {
			// The check box columns arrive as Boolean values and are stored as "true" or "false"
			// by toString.
			if (col == 1) {
				edit.add(new PropertyEdit(panel.parent.axes, axis + "_reper_label1" + row, obj.toString()));
			} else if (col == 2) {
				edit.add(new PropertyEdit(panel.parent.axes, axis + "_reper_label2" + row, obj.toString()));
			} else if (col == 3) {
				edit.add(new PropertyEdit(panel.parent.axes, axis + "_reper_tick1" + row, obj.toString()));
			} else if (col == 4) {
				edit.add(new PropertyEdit(panel.parent.axes, axis + "_reper_tick2" + row, obj.toString()));
			} else if (col == 5) {
				edit.add(new PropertyEdit(panel.parent.axes, axis + "_reper_line" + row, obj.toString()));
			} else if (col == 7) {
				// The style combo hands over a PlotStyle, and its style property is stored as the
				// number.
				if (obj instanceof PlotStyle) {
					edit.add(new PropertyEdit(panel.parent.axes, axis + "_reper_style" + row, ((PlotStyle) obj).getString("style")));
				}
			}
			edit.execute();
		}
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	/**
	 * Boolean columns get JTable's check box renderer and editor. Column 8 and any column beyond
	 * it fall through to String.
	 */
	public Class getColumnClass(int col) {
		if (col == 0) {
			return Double.class;
		}
		if (col == 1 || col == 2) {
			return String.class;
		}
		if (col == 3) {
			return Boolean.class;
		}
		if (col == 4) {
			return Boolean.class;
		}
		if (col == 5) {
			return Boolean.class;
		}
		if (col == 6) {
			return Color.class;
		}
		if (col == 7) {
			return PlotStyle.class;
		}
		
		return String.class;
	}
}
