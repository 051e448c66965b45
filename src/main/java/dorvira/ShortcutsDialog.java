/*
 * Builds a modeless dialog that lists keyboard shortcuts in five tabs. Each tab is a read-only
 * JTable over one static row table, with an icon column, an action column and a shortcut column.
 * Rows hold four entries: an icon or null, the action text, the shortcut text for other platforms,
 * and the macOS form, which ShortcutTableModel shows on macOS. createTable sizes each text column
 * to its widest rendered cell and widens the viewport to the whole table. The Close button hides
 * and disposes the dialog, and dispose saves its bounds under the key "shortcuts".
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ShortcutsDialog extends JDialog {
	/**
	 * Rows appear in this order. Where a row has no icon, its icon cell is left blank.
	 */
	private static final Object[][] commonShortcuts = { { IconLibrary.openIcon, "Open project", "Ctrl+O", "\u2318 O" },
			{ IconLibrary.saveIcon, "Save project", "Ctrl+S", "\u2318 S" },
			{ null, "Save project as", "Ctrl+Shift+S", "\u21E7 \u2318 S" },
			{ IconLibrary.newIcon, "New project", "Ctrl+N", "\u2318 N" },
			{ IconLibrary.importIcon, "Import table from text file", "Ctrl+I", "\u2318 I" },
			{ IconLibrary.importIcon, "Import table from clipboard", "Ctrl+Shift+I", "\u21E7 \u2318 I" },
			{ null, "Import with Batch Processing", "Ctrl+B", "\u2318 B" },
			{ IconLibrary.newFolderIcon, "New Folder", "Ctrl+Shift+N", "\u21E7 \u2318 N" },
			{ IconLibrary.newTableIcon, "New Table", "Ctrl+T", "\u2318 T" },
			{ IconLibrary.printPreviewIcon, "Preview image", "Ctrl+Shift+P", "\u21E7+\u2318 P" },
			{ null, "Print", "Ctrl+P", "\u2318 P" }, { IconLibrary.exportIcon, "Export", "Ctrl+E", "\u2318 E" },
			{ null, "DorviRa preferences", "Ctrl+U", "\u2318 U" }, { null, "Quit DorviRa", "Ctrl+Q", "\u2318 Q" },
			{ IconLibrary.undoIcon, "Undo", "Ctrl+Z", "\u2318 Z" },
			{ IconLibrary.redoIcon, "Redo", "Ctrl+Shift+Z or Ctrl+Y", "\u21E7 \u2318 Z or \u2318 Y" },
			{ null, "Open history window", "Ctrl+Shift+H", "\u21E7 \u2318 H" },
			{ null, "Open calculator", "Ctrl+K", "\u2318 K" }, { null, "Cut", "Ctrl+X", "\u2318 X" },
			{ null, "Copy", "Ctrl+C", "\u2318 C" }, { null, "Paste", "Ctrl+V", "\u2318 V" },
			{ null, "Select all", "Ctrl+A", "\u2318 A" }, { null, "Next window", "Ctrl+]", "\u2318 ]" },
			{ null, "Previous window", "Ctrl+[", "\u2318 [" },
			{ null, "To window 1...9", "Ctrl+1...9", "\u2318 1...9" },
			{ null, "Close window", "Ctrl+W or Ctrl+F4", "\u2318 W or \u2318 F4" } };

	/**
	 * When a shortcut is the same on every platform, both text entries repeat it.
	 */
	private static final Object[][] tableShortcuts = { { null, "Edit cell", "F2 or Double click", "Double click" },
			{ IconLibrary.tableFormulaIcon, "Set or edit column formula", "Ctrl+F2", "\u2318 F2" },
			{ null, "Rename column (edit header)", "F4 or Double click on header", "F4 or Double click on header" },
			{ null, "Recalculate column", "Ctrl+Enter", "\u2318 \u21B5" },
			{ null, "Fit column widths", "Double click on header separator",
					"Double click on header separator" }, { null, "Rearrange table columns",
							"Alt+Drag column header (Win/Meta key on Linux)", "\u2325 Drag column header" } };

	private static final Object[][] drawingShortcuts = { { null, "Select next curve", "Tab or Right arrow",
			" Tab or Right arrow" }, { null, "Select previous curve", "Shift+Tab or Left arrow",
					"\u21E7 Tab or Left arrow" },
			{ null, "Open Figure or Fit Plot properties", "Alt+Enter", "\u2325 \u21B5" },
			{ null, "Move selected object(s) by 1 mm", "Arrow keys", "Arrow keys" },
			{ null, "Move selected object(s) by 0.1 mm", "Shift+Arrow keys", "\u21E7 Arrow keys" },
			{ null, "Clear selection", "Escape", "Escape" },
			{ null, "Delete selected object(s)", "Delete or Backspace", "Delete or Backspace" },
			{ null, "Edit selected text label", "F2 or Double click", "F2 or Double click" },
			{ null, "Disable rulers and snapping to other objects", "Ctrl+Drag object", "\u2303 Drag object" },
			{ null, "For rectangle and ellipse: Preserve aspect ratio (Pro)", "Shift+Drag corners",
					"\u21E7 Drag corners" },
			{ null, "For line and arrow: Disable snapping to 0\u00B0, 45\u00B0, 90\u00B0 (Pro)",
					"Shift+Drag begin/end", "\u21E7 Drag begin/end" },
			{ null, "For rectangle and ellipse: Stretch relative to center (Pro)", "Alt+Drag corners",
					"\u2325 Drag corners" } };

	/**
	 * These shortcuts apply inside a text label editor, so keys such as Ctrl+B and Ctrl+O here
	 * have different meanings than in the common tab.
	 */
	private static final Object[][] labelEditingShortcuts = { { null, "Apply changes and exit edit mode",
			"Ctrl+Enter or Shift+Enter or Escape", "\u2318 \u21B5 or \u21E7 \u21B5 or Esc" },
			{ null, "New line", "Enter", "\u21B5" },
			{ null, "Type Greek letter (see 'Greek Letters & Math')", "Ctrl+G, then Latin letter",
					"\u2318 G, then Latin letter" },
			{ null, "Type special math symbol (see 'Greek Letters & Math')", "Ctrl+M, then symbol",
					"\u2318 M, then symbol" },
			{ IconLibrary.textBoldIcon, "Bold", "Ctrl+B", "\u2318 B" },
			{ IconLibrary.textItalicIcon, "Italic", "Ctrl+I", "\u2318 I" },
			{ IconLibrary.textObliqueIcon, "Oblique", "Ctrl+O", "\u2318 O" },
			{ IconLibrary.alignLeftIcon, "Align left", "Ctrl+L", "\u2318 L" },
			{ IconLibrary.alignCenterIcon, "Center", "Ctrl+E", "\u2318 E" },
			{ IconLibrary.alignRightIcon, "Align right", "Ctrl+R", "\u2318 R" },
			{ IconLibrary.alignJustifyIcon, "Justify", "Ctrl+J", "\u2318 J" },
			{ IconLibrary.textSubscriptIcon, "Subscript", "Ctrl+\u2013", "\u2318 -" },
			{ IconLibrary.textSuperscriptIcon, "Superscript", "Ctrl++", "\u2318 +" } };

	/**
	 * These rows cover mouse and trackpad gestures as well as keys, and some macOS texts name
	 * different gestures than the other platforms.
	 */
	private static final Object[][] scaleZoomShortcuts = { { null, "Y scale scrolling", "Scrolling inside axes",
			"Scrolling (by mouse wheel or touchpad) inside axes" },
			{ null, "X scale scrolling", "Shift+Scrolling inside axes",
					"Horizontal scrolling or Shift Scrolling inside axes" },
			{ null, "Y scale zooming", "Ctrl+Scrolling inside axes", "\u2318 Scrolling inside axes" },
			{ null, "X scale zooming", "Ctrl+Shift+Scrolling inside axes",
					"\u2318 Horizontal scrolling or \u21E7 \u2318 Scrolling inside axes" },
			{ null, "Proportional (X and Y) scale zooming", "Left mouse button+Scrolling inside axes",
					"\u2325 Scrolling inside axes" },
			{ null, "Image zoom", "Ctrl+Scrolling outside of axes (Pro)", "\u2318 Scrolling outside of axes" },
			{ IconLibrary.miniPlusIcon, "Image zoom in (Pro)", "Ctrl++", "\u2318 +" },
			{ IconLibrary.miniMinusIcon, "Image zoom out (Pro)", "Ctrl+\u2013 or Alt+Click",
					"\u2318 - or \u2325 Click" },
			{ IconLibrary.miniFullIcon, "Image full view (Pro)", "Ctrl+* or Ctrl+0", "\u2318 * or \u2318 0" },
			{ IconLibrary.instrumentHandIcon, "Hand instrument (Regardless of current instrument)",
					"Drag with right mouse button down", "Drag with right mouse button down" } };

	/**
	 * Tabs are added in the constructor, and that order is the one shown, not the order of the
	 * fields above.
	 */
	private JTabbedPane tabbedPane = new JTabbedPane();

	public ShortcutsDialog(Window owner) {
		// Modeless, so the owner window stays usable while the dialog is open.
		super(owner, "Keyboard Shortcuts", Dialog.ModalityType.MODELESS);
		// The window's own close control only hides the dialog, so it does not run dispose or the
		// bounds save.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		tabbedPane.addTab("Common", createTab(commonShortcuts));
		tabbedPane.addTab("Table", createTab(tableShortcuts));
		tabbedPane.addTab("Scale & Zoom", createTab(scaleZoomShortcuts));
		tabbedPane.addTab("Drawing", createTab(drawingShortcuts));
		tabbedPane.addTab("Label Editing", createTab(labelEditingShortcuts));
		// Scrolling tab layout keeps all five tabs on one row when the dialog is narrow.
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseListener(this));
		Box bottomPanel = Box.createVerticalBox();
		bottomPanel.add(Box.createVerticalStrut(5));
		// The glue before the button pushes it to the right edge of the row.
		bottomPanel.add(ComponentRows.createRow(-1, new Component[] { Box.createHorizontalGlue(), closeButton }));
		bottomPanel.add(Box.createVerticalStrut(5));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabbedPane, "Center");
		getContentPane().add(bottomPanel, "South");
		setSize(getPreferredSize());
		// pack sizes the dialog from the preferred sizes, which include the column widths and
		// viewport width set in createTable.
		pack();
		DialogKeys.installCloseOnEscape(this);
		// Centering runs after pack so that it uses the final size.
		WindowUtils.centerWindow(this);
	}

	@Override
	public void dispose() {
		// Bounds are read before super.dispose releases the window.
		WindowUtils.saveBounds((Component) this, "shortcuts");
		super.dispose();
	}

	private JComponent createTab(Object[][] shortcutsListing) {
		// Each tab gets its own model over the shared static array.
		return createTable(new ShortcutTableModel(this, shortcutsListing));
	}

	private JComponent createTable(TableModel model) {
		JTable table = new JTable(model);
		TableColumn iconColumn = table.getColumnModel().getColumn(0);
		// The 21-pixel value serves as both the fixed icon column width and the row height, so
		// icons sit in square cells.
		int iconSize = 21;
		iconColumn.setMaxWidth(iconSize);
		iconColumn.setMinWidth(iconSize);
		iconColumn.setPreferredWidth(iconSize);
		// Style 0 is Font.PLAIN. The font is set before the widths are measured, so measurement
		// uses it.
		table.setFont(new Font("Dialog", 0, 12));
		table.setRowHeight(iconSize);
		table.setShowGrid(false);
		// With zero intercell spacing, doubleIntercellSpacing below is 0, and only the extra 10
		// pixels pad each column.
		table.setIntercellSpacing(new Dimension(0, 0));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
		table.validate();
		int doubleIntercellSpacing = 2 * table.getIntercellSpacing().width;
		int extraSpacing = 10;
		// size each text column to its widest rendered cell
		for (int col = 1; col < table.getColumnCount(); col++) {
			// Each column starts from a 50-pixel minimum. For example, a widest cell of 120 px
			// gives 120 + 0 + 10 = 130, while cells all under 40 px leave the column at 50.
			int w = 50;
			for (int row = 0; row < table.getRowCount(); row++) {
				// Each value is rendered with the column's own renderer so the measured preferred
				// width reflects the real text and font.
				Component cellValue = table.getCellRenderer(row, col).getTableCellRendererComponent(table,
						table.getValueAt(row, col), false, false, row, col);
				w = Math.max(w, cellValue.getPreferredSize().width + doubleIntercellSpacing + extraSpacing);
			}
			table.getColumnModel().getColumn(col).setPreferredWidth(w);
		}
		// Column 0 is never measured, since the loop starts at 1 and its width is fixed.
		table.setDefaultRenderer(Icon.class, new IconCellRenderer(this));
		JPanel panel = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(table);
		// The viewport keeps its default height but takes the full preferred table width, so the
		// dialog opens wide enough to show every column without horizontal scrolling.
		table.setPreferredScrollableViewportSize(
				new Dimension(table.getPreferredSize().width, table.getPreferredScrollableViewportSize().height));
		panel.add(scrollPane, "Center");
		return panel;
	}
}
