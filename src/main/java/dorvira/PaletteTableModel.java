/*
 * Table model for the points of the curve's palette, one row per point. Columns 0 to 8 hold the
 * row number, the data value, the percent position, red, green, blue and alpha on a 0 to 255
 * scale, the hex text and a color swatch. Every read goes to the palette, so the table keeps no
 * copy of its own. Each write parses the text, turns it into palette edits that are executed at
 * once, and then reselects the edited cell.
 */
package dorvira;

import java.awt.Color;

import javax.swing.table.DefaultTableModel;

//Editable table
class PaletteTableModel extends DefaultTableModel 
{
	/**
	 * Channels are stored as fractions from 0 to 1 and are shown multiplied by this value.
	 */
	private final double MAX_CHANNEL_VALUE = 255;
	/**
	 * Scratch buffer that fillColor fills on each read of columns 3 to 6; it is shared between
	 * calls.
	 */
	private final double[] channels = new double[4];
	final PaletteEditorPanel editor;
	
	//Set the editor
	PaletteTableModel(PaletteEditorPanel editor)
	{
		this.editor = editor;
	}

	@Override
	public String getColumnName(int column) 
	{
		return PaletteEditorPanel.columnNames[column];
	}

	@Override
	public int getColumnCount() 
	{
		return PaletteEditorPanel.columnNames.length;
	}

	//Return the count of rows (none yet while the table model is being constructed)
	@Override
	public int getRowCount() 
	{
		return editor != null ? editor.app.getPalette().getPointCount() : 0;
	}

	@Override
	public Object getValueAt(int row, int column) 
	{
		if(column == 0)
		{
			return (row + 1);
		} 
		else if(column == 1)
		{
			Range range = editor.app.getDataRange();
			// Maps the 0 to 1 position onto the data range: for a range of 10 to 20 and a position
			// of 0.25 this gives 12.5.
			return range.getMin() + (range.getMax() - range.getMin()) * editor.palette.getPosition(row);
		} 
		else if(column == 2)
		{
			// A position of 0.25 shows as 25.0.
			return (editor.palette.getPosition(row) * 100);
		}   
		else if((column == 3) || (column == 4) || (column == 5) || (column == 6))
		{
			// A channel fraction of 0.5 shows as 127.5.
			editor.app.getPalette().fillColor(row, channels);
			if(column == 3)
			{
				return (channels[0] * MAX_CHANNEL_VALUE);
			} 
			else if(column == 4)
			{
				return (channels[1] * MAX_CHANNEL_VALUE);
			} 
			else if(column == 5)
			{
				return (channels[2] * MAX_CHANNEL_VALUE);
			} 
			else if(column == 6)
			{
				return (channels[3] * MAX_CHANNEL_VALUE);
			}
		} 
		else if(column == 7)
		{
			return PaletteEditorPanel.colorToHex(editor.app.getPalette().getColor(row));
		} 
		else if(column == 8)
		{
			return editor.app.getPalette().getColor(row).toColor();
		}
		
		// Any other column shows empty text.
		return "";
	}
	
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// Columns 1 to 6 are numeric and column 7 is hex; other columns change nothing except the
		// selection below.
		if((column >= 1) && (column <= 6))  
		{
			try
			{
				double number = TableParser.parseNumber(value.toString());

				//Set the value to the column
				if((column == 1) || (column == 2))
				{
					// Both position columns are turned into a 0 to 1 level: in a 10 to 20 range,
					// 12.5 typed in column 1 gives 0.25, and so does 25 typed in column 2.
					double level = number;
					if(column == 1)
					{
						Range range = editor.app.getDataRange();
						level = (number - range.getMin()) / (range.getMax() - range.getMin());
					} 
					else
					{
						level = (number / 100);
					}
					
					//Move the point to the new level
					CompoundEdit edit = new CompoundEdit("Editing Palette Point Level");
					edit.add(new PaletteRemovePoint(editor.palette, row));
					edit.add(new PaletteInsertPoint(editor.palette, level, editor.palette.getColor(row)));
					edit.execute();
				}
				
				//Set the value to this column
				if((column == 3) || (column == 4) || (column == 5) || (column == 6))
				{
					// Out-of-range input is clamped: 300 gives about 1.18 and becomes 1, and -5
					// becomes 0.
					double channel = number / MAX_CHANNEL_VALUE;
					if(channel > 1)
					{
						channel = 1;
					}
					
					if(channel < 0)
					{
						channel = 0;
					}
					
					//Set the color
					RgbaColor oldColor = editor.palette.getColor(row);
					RgbaColor newColor = oldColor;
					switch(column)
					{
						case 3:
							newColor = new RgbaColor(channel, oldColor.getGreen(), oldColor.getBlue(), oldColor.getAlpha());
							break;
						case 4:
							newColor = new RgbaColor(oldColor.getRed(), channel, oldColor.getBlue(), oldColor.getAlpha());
							break;
						case 5:
							newColor = new RgbaColor(oldColor.getRed(), oldColor.getGreen(), channel, oldColor.getAlpha());
							break;
						case 6:
							newColor = new RgbaColor(oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue(), channel);
							break;
					}
					
					//Edit the value
					if(!newColor.equals(oldColor))
					{
						PaletteEdit edit = new PaletteEdit(editor.palette, row, newColor);
						edit.execute();
					}
				}
			} catch(NumberFormatException ex)
			{
				ex.printStackTrace();
			}
		} 
		else if(column == 7)
		{
			try
			{
				//Set the color
				int parsedColor = Integer.parseInt(value.toString().replaceFirst("#", ""), 16);
				RgbaColor oldColor = editor.palette.getColor(row);
				RgbaColor newColor = new RgbaColor(parsedColor);

				//Make new palette edit
				if(!newColor.equals(oldColor))
				{
					PaletteEdit edit = new PaletteEdit(editor.palette, row, newColor);
					edit.execute();
				}
			} catch(NumberFormatException ex) {}
		}
		
		// The edited cell is selected afterwards, whether or not the value was accepted.
		editor.colorTable.getSelectionModel().setSelectionInterval(row, row);
		editor.colorTable.getColumnModel().getSelectionModel().setSelectionInterval(column, column);
	}

	@Override
	public Class getColumnClass(int column)
	{
		// These classes pick the table's renderers and editors: Integer for the row number, String
		// for the hex text, Color for the swatch, and Double for the rest.
		if(column == 0)
		{
			return Integer.class;
		}
		
		if(column == 7)
		{
			return String.class;
		}

		if(column == 8)
		{
			return Color.class;
		}
		
		return Double.class;
	}


	//Return the cell state
	@Override
	public boolean isCellEditable(int row, int column) 
	{
		// The row number and swatch columns are not editable; swatch colors are changed through
		// clicks instead.
		return ((column >= 1) && (column <= 7));
	}

}
