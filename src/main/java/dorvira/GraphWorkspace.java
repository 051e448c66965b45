/*
 * Shows a Table model as an editable spreadsheet grid, with a separate row-number table, custom
 * renderers and editors, key bindings and context menus. The constructor builds the view, then
 * calls setModel, which registers one listener object on the Table and on each of its columns and
 * reloads the DataTableModel2 adapter. Menu items and key bindings act on the current row and
 * column selection. Most model changes go through CompoundEdit and command objects run with
 * execute(); when the panel is not editable, column-type conversion changes the columns directly.
 * Popup menus are rebuilt each time they are shown, and registered LabelTarget listeners are told
 * about status, data, layout and selection changes.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public final class GraphWorkspace extends DrawingPanel implements Command
{
	/**
	 * Grid line color for both the main grid and the row-number table.
	 */
	public static final Color GRID_COLOR = Color.gray;
	public static final Color BLUE_COLOR = new Color(0, 0, 220);
	public static final Color WHITE_COLOR = Color.white;
	public static final Color GREEN_TINT = new Color(221, 255, 204);
	public static final Color YELLOW_TINT = new Color(255, 238, 204);
	public static final Color LIGHT_GRAY = new Color(200, 200, 200);

	/**
	 * Table currently displayed; setModel replaces it and moves the listener registrations from
	 * the old table to the new one.
	 */
	Table model;
	/**
	 * Checked before cut, paste, formula editing, recalculation, auto-recalc toggling and cell
	 * clearing, and it decides which popup handlePopupTrigger shows; setEditable sets it together
	 * with sheetEditable.
	 */
	boolean editable = true;
	/**
	 * Set together with editable by setEditable, but setSheetEditable can change it on its own
	 * afterwards.
	 */
	boolean sheetEditable = true;
	/**
	 * When the panel is not editable, handlePopupTrigger shows the header popup only while this is
	 * true.
	 */
	private boolean formulaMenuMode = false; 
	/**
	 * One object registered in four roles: as ElementListener and ChangeListener3 on the Table,
	 * and as ColumnListener and ElementListener on each column; setModel adds and removes all
	 * four.
	 */
	private final TableChangeListener modelListener = new TableChangeListener(this);

	/**
	 * The main grid; its column model is not rebuilt automatically from tableModel (see the
	 * constructor).
	 */
	EditableTable table;
	HeaderNameEditor editSupport;
	JScrollPane scrollPane;
	JTable rowHeaderTable;

	DataTableModel2 tableModel;
	private ColoredCellRenderer cellRenderer;
	private NumberCellEditor cellEditor;

	/**
	 * Raw list of LabelTarget objects; addListener keeps out duplicates, and the fire methods call
	 * each entry in insertion order.
	 */
	private ArrayList listeners = new ArrayList();

	// context menu
	private JPopupMenu cellPopupMenu = new JPopupMenu();
	/**
	 * Package-visible popup whose invoker is the scroll pane; its only entry is "Add Column".
	 */
	JPopupMenu rowHeaderPopupMenu = new JPopupMenu();
	private JPopupMenu headerPopupMenu = new JPopupMenu();
	
	/**
	 * Added to the cell popup only when the first selected column has no formula; otherwise the
	 * evaluator submenu takes its place.
	 */
	private JMenuItem setColumnFormulaItem = new JMenuItem("Set Column Formula...");

	// formula column menu
	private JMenu evaluatorMenu = new JMenu("Evaluator");
	private JMenuItem editParametersItem = new JMenuItem("Edit Parameters...");
	/**
	 * Rebuilt by showCellMenu from the formula's input columns via populateColumnMenu.
	 */
	private JMenu inputDataMenu = new JMenu("Input Data");
	private JMenu outputDataMenu = new JMenu("Output Data");

	private JMenuItem goToPlotItem = new JMenuItem("Go to Plot");
    /**
     * Package-visible so other handlers can read its state; showCellMenu sets its check mark from
     * FormulaDialog.isAutoRecalc before each showing.
     */
    JCheckBoxMenuItem autoRecalcItem = new JCheckBoxMenuItem("Auto Recalculate");
    private JMenuItem recalculateItem = new JMenuItem("Recalculate");
    private JMenuItem removeFormulaItem = new JMenuItem("Remove Formula");

	/**
	 * Filled by fillAxesMenu each time the cell popup opens.
	 */
	private JMenu createFitPlotMenu = new JMenu("Create Fit Plot");
	private JMenu createFigureMenu = new JMenu("Create Figure");
	/**
	 * Filled by fillFiguresMenu with one submenu per open figure frame.
	 */
	private JMenu addToAxesMenu = new JMenu("Add to Selected Axes");

	// other items
	private JMenuItem cutItem = new JMenuItem("Cut");
	private JMenuItem copyItem = new JMenuItem("Copy");
	private JMenuItem pasteItem = new JMenuItem("Paste");
	private JMenuItem addColumnItem = new JMenuItem("Add Column");
	private JMenuItem renameColumnItem = new JMenuItem("Rename Column");
	private JMenuItem clearSelectedItem = new JMenuItem("Clear Selected");

	// column menu
	private JMenu columnUsedInMenu = new JMenu("Column Used in");
	private JMenuItem noneItem = new JMenuItem("None");
	private JMenu sortByColumnMenu = new JMenu("Sort by this Column");
	/**
	 * These three items get their text from the actions attached in the constructor, which is why
	 * they are created without a label.
	 */
	private JMenuItem ascendingItem= new JMenuItem();
	private JMenuItem descendingItem = new JMenuItem();
	private JMenuItem moreSortOptionsItem = new JMenuItem();
	private JMenuItem sortTableItem = new JMenuItem("Sort Table...");
	private JMenu deleteMenu = new JMenu("Delete");
	private JMenuItem deleteColumnsItem = new JMenuItem("Columns");
	private JMenuItem deleteRowsItem = new JMenuItem("Rows");
	private JMenuItem deleteCellsItem = new JMenuItem("Cells in Columns");
	private JMenu setColumnTypeMenu = new JMenu("Set Column Type");
	/**
	 * Makes the numeric and text type items mutually exclusive; syncTypeMenu clears the group when
	 * the selected columns have mixed types.
	 */
	private ButtonGroup typeGroup = new ButtonGroup();
	private JRadioButtonMenuItem numericItem = new JRadioButtonMenuItem("Numeric");
	private JRadioButtonMenuItem textItem = new JRadioButtonMenuItem("Text");
	private JMenu insertMenu = new JMenu("Insert");
	private JMenuItem insertColumnsLeftItem = new JMenuItem("Columns Left...");
	private JMenuItem insertColumnsRightItem = new JMenuItem("Columns Right...");
	private JMenuItem insertTextColumnLeftItem = new JMenuItem("Text Column Left");
	private JMenuItem insertTextColumnRightItem = new JMenuItem("Text Column Right");
	private JMenuItem insertRowsAboveItem = new JMenuItem("Rows Above...");
	private JMenuItem insertRowsBelowItem = new JMenuItem("Rows Below...");

	/**
	 * Indexed by plot-template position; fillFigureMenu also reads the entry at templates.size()
	 * for its Color Map item, so this array needs at least one more entry than there are
	 * templates.
	 */
	private static Icon[] columnTypeIcons = {
		IconLibrary.plotLineIcon,
		IconLibrary.plotMarkersIcon,
		IconLibrary.plotLineMarkersIcon,
		IconLibrary.plotAreaIcon,
		IconLibrary.plotVertBarsIcon,
		IconLibrary.plotColormapIcon
	};

	static final Color BLUE_TINT = new Color(230, 230, 255);

	/**
	 * The parameter table is the Table model, while this.table is the Swing grid; later lines use
	 * both. The order matters: tableModel and this.table must exist before setModel runs, because
	 * setModel measures the grid font and reloads tableModel.
	 */
	public GraphWorkspace(PlotWindow parentWin, Table table)
	{
		super(parentWin);
		this.model = table;

		tableModel = new DataTableModel2(this);

		this.table = new EditableTable(true);
		// Unregistering the grid from the shared ToolTipManager stops Swing from showing cell
		// tooltips on it.
		ToolTipManager.sharedInstance().unregisterComponent(this.table);
		// With automatic column creation off, a model structure change does not make JTable
		// discard and rebuild its column model, so widths and header renderers set elsewhere are
		// kept.
		this.table.setAutoCreateColumnsFromModel(false);
		this.table.setModel(tableModel);

		cellRenderer = new ColoredCellRenderer(GraphWorkspace.this);
		cellEditor = new NumberCellEditor();

		// Double cells use ColoredCellRenderer and String cells use DataCellRenderer, while one
		// NumberCellEditor instance edits both types.
		this.table.setDefaultRenderer(Double.class, cellRenderer);
		this.table.setDefaultEditor(Double.class, cellEditor);
		this.table.setDefaultEditor(String.class, cellEditor);
		this.table.setDefaultRenderer(String.class, new DataCellRenderer(GraphWorkspace.this));

		this.table.setOpaque(true);

		// Cell selection keeps separate row and column selection models; the selected cells are
		// their cross product, and later code reads getSelectedRows and getSelectedColumns
		// independently.
		this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.table.setRowSelectionAllowed(true);
		this.table.setColumnSelectionAllowed(true);
		this.table.setCellSelectionEnabled(true);

		// Wraps the look-and-feel header renderer, which ColorizingRenderer receives so it can
		// delegate to it.
		TableCellRenderer renderer = this.table.getTableHeader().getDefaultRenderer();
		this.table.getTableHeader().setDefaultRenderer(new ColorizingRenderer(this, renderer));
		// JTableHeader's own drag reordering is turned off, so column order is not changed by
		// plain header drags.
		this.table.getTableHeader().setReorderingAllowed(false);
		HeaderMouseHandler mouseAdapter = new HeaderMouseHandler(GraphWorkspace.this);
		this.table.getTableHeader().addMouseListener(mouseAdapter);
		this.table.getTableHeader().addMouseMotionListener(mouseAdapter);
		this.table.getTableHeader().setToolTipText("Hold Alt and drag header to reorder");

		editSupport = new HeaderNameEditor(GraphWorkspace.this);
		this.table.setTransferHandler(new TableTransferHandler(this));
		// The same listener class is attached to the row and the column selection models, because
		// in cell-selection mode a change to either one changes the selected cells.
		this.table.getSelectionModel().addListSelectionListener(new SelectionChangeListener3(this));
		this.table.getColumnModel().getSelectionModel().addListSelectionListener(new SelectionChangeListener3(this));

		// Registers this panel with the NumberFormatter singleton; onClose removes it again, and
		// that pairing must be kept for every panel created.
		NumberFormatter.getInstance().addListener(this);

		// context menu item actions
		setColumnFormulaItem.addActionListener(new UpdateListener2(GraphWorkspace.this));
		editParametersItem.addActionListener(new ReloadListener3(this));
		goToPlotItem.addActionListener(new NoOpListener2(this));
		autoRecalcItem.addActionListener(new ToggleListener3(this));
		recalculateItem.addActionListener(new CommandListener(this));
		removeFormulaItem.addActionListener(new ApplyListener3(this));
		
		// install menu actions 
		this.numericItem.addActionListener(new NumericActionListener(this));
		this.textItem.addActionListener(new TextActionListener(this));
		this.insertColumnsLeftItem.addActionListener(new ToggleActionListener(this));
		this.insertColumnsRightItem.setIcon(IconLibrary.tableAddColumnIcon);
		this.insertColumnsRightItem.addActionListener(new DisableEditModeListener(this));
		this.insertTextColumnLeftItem.addActionListener(new EnableFlagOnListener(this));
		this.insertTextColumnRightItem.addActionListener(new EnableFlagOffListener(this));
		this.addColumnItem.addActionListener(new MainActionListener(this));

		this.cutItem.addActionListener(new CutActionListener(this.table, null)); 
		this.copyItem.addActionListener(new CopyActionListener(this.table));
		this.pasteItem.addActionListener(new PasteActionListener(this.table, null));
		this.renameColumnItem.addActionListener(new StartHeaderEditListener(GraphWorkspace.this));
		this.clearSelectedItem.addActionListener(new ClearSelectedListener(this));
		this.deleteColumnsItem.addActionListener(new DeleteColumnsListener(this));
		this.deleteCellsItem.addActionListener(new DeleteCellsListener(this));
		this.insertRowsBelowItem.addActionListener(new EnableGroupOnListener(this));
		this.insertRowsAboveItem.addActionListener(new EnableGroupOffListener(this));
		this.deleteRowsItem.addActionListener(new DeleteRowsListener(this));

		// ActionWrapper wraps each action, and the menu item takes its text from the action name
		// given here.
		this.ascendingItem.setAction(new ActionWrapper(new SortAscendingAction(this, "Ascending")));
		this.descendingItem.setAction(new ActionWrapper(new SortDescendingAction(this, "Descending")));
		this.moreSortOptionsItem.setAction(new ActionWrapper(new ShowDetailsAction(this, "More Options...", parentWin)));
		this.sortTableItem.addActionListener(new OpenDialogListener(GraphWorkspace.this, parentWin));

		DisabledAction disabledAction = new DisabledAction(GraphWorkspace.this);
		// The platform's menu shortcut modifier is Ctrl on most systems and Command on macOS; it
		// is used for every shortcut below.
		int modKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		// JTable installs its own Ctrl+arrow navigation bindings in the ancestor input map, so
		// putting these strokes in the same map replaces them. Each stroke needs its own
		// action-map key, but all eight keys point at the one DisabledAction.
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK), "none1");
		this.table.getActionMap().put("none1", disabledAction);
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK), "none2");
		this.table.getActionMap().put("none2", disabledAction);

		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK), "none3");
		this.table.getActionMap().put("none3", disabledAction);
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK), "none4");
		this.table.getActionMap().put("none4", disabledAction);

		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "none1s");
		this.table.getActionMap().put("none1s", disabledAction);
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "none2s");
		this.table.getActionMap().put("none2s", disabledAction);

		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "none3s");
		this.table.getActionMap().put("none3s", disabledAction);
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "none4s");
		this.table.getActionMap().put("none4s", disabledAction);

		// Same stroke as the accelerator shown on insertColumnsRightItem, but bound here to
		// RefreshAction4 rather than to that item's listener.
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, modKeyMask | KeyEvent.SHIFT_DOWN_MASK), "Insert Column");
		this.table.getActionMap().put("Insert Column", new RefreshAction4(this));

		// One handler serves as both key listener and mouse listener on the grid.
		KeyMouseHandler keyHandler = new KeyMouseHandler(this);
		this.table.addKeyListener(keyHandler);
		this.table.addMouseListener(keyHandler);

		this.scrollPane = new JScrollPane();
		// Both scroll bars are always shown while editable; setEditable switches them to as-needed
		// for read-only use.
		this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.scrollPane.setViewportView(this.table);
		this.scrollPane.addMouseListener(new PopupMouseAdapter(GraphWorkspace.this));

		// configure menu items
		noneItem.setEnabled(false);
		evaluatorMenu.setIcon(IconLibrary.tableFormulaIcon);
		setColumnFormulaItem.setIcon(IconLibrary.tableFormulaIcon);
		autoRecalcItem.setIcon(IconLibrary.autoRecalculateIcon);
		removeFormulaItem.setIcon(IconLibrary.tableRemoveFormulaIcon);
		goToPlotItem.setIcon(IconLibrary.fitplotIcon);
		createFitPlotMenu.setIcon(IconLibrary.newFitplotIcon);
		createFigureMenu.setIcon(IconLibrary.newFigureIcon);

		// The popups are later shown with setLocation and setVisible using screen coordinates from
		// the mouse event, so the invoker set here does not decide where they appear.
		this.cellPopupMenu.setInvoker(this.table.getTableHeader());

		// These WHEN_FOCUSED bindings do the work for the strokes that the menu items below show
		// as accelerators: Delete clears cells, Mod+Enter recalculates and Mod+F2 edits the
		// formula.
		InputMap inputMap = this.table.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = this.table.getActionMap();

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "clear_cells");

		// On macOS the Backspace key also clears cells, as Delete does.
		if (Platform.isMac())
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "clear_cells");

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, modKeyMask), "update_formula");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, modKeyMask), "edit_formula");

		actionMap.put("clear_cells", new GuardedAction(GraphWorkspace.this));
		actionMap.put("update_formula", new RecalculateColumnsAction(GraphWorkspace.this));
		actionMap.put("edit_formula", new EditFormulaAction(GraphWorkspace.this));

		this.setColumnTypeMenu.add(this.numericItem);
		this.setColumnTypeMenu.add(this.textItem);

		// Besides the group, both radio items sit in setColumnTypeMenu, which is added to the cell
		// popup only when columns are selected.
		this.typeGroup.add(numericItem);
		this.typeGroup.add(textItem);

		this.insertMenu.add(insertColumnsLeftItem);
		this.insertMenu.add(insertColumnsRightItem);
		this.insertMenu.add(insertTextColumnLeftItem);
		this.insertMenu.add(insertTextColumnRightItem);
		this.insertMenu.addSeparator();
		this.insertMenu.add(insertRowsAboveItem);
		this.insertMenu.add(insertRowsBelowItem);

		this.deleteMenu.add(deleteColumnsItem);
		this.deleteMenu.addSeparator();
		this.deleteMenu.add(deleteRowsItem);
		this.deleteMenu.add(deleteCellsItem);

		this.sortByColumnMenu.add(ascendingItem);
		this.sortByColumnMenu.add(descendingItem);
		this.sortByColumnMenu.addSeparator();
		this.sortByColumnMenu.add(moreSortOptionsItem);

		this.ascendingItem.setToolTipText("Sort the entire table by selected column");
		this.descendingItem.setToolTipText("Sort the entire table by selected column");
		this.moreSortOptionsItem.setToolTipText("Open sort dialog with other options");

		this.renameColumnItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		// setColumnFormulaItem and editParametersItem show the same Mod+F2 accelerator;
		// showCellMenu never puts both in one menu, since the first appears only for columns
		// without a formula and the second only inside the evaluator submenu.
		this.setColumnFormulaItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, modKeyMask));
		this.editParametersItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, modKeyMask));
		this.recalculateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, modKeyMask));
		this.cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, modKeyMask));
		this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, modKeyMask));
		this.pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, modKeyMask));
		// Uses the string form of KeyStroke, which means Delete with no modifiers.
		this.clearSelectedItem.setAccelerator(KeyStroke.getKeyStroke("DELETE"));
		this.insertColumnsRightItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, modKeyMask | KeyEvent.SHIFT_DOWN_MASK));

		this.rowHeaderPopupMenu.setInvoker(this.scrollPane);
		this.rowHeaderPopupMenu.add(addColumnItem);

		this.headerPopupMenu.setInvoker(this.table);

		// The row numbers are a separate non-focusable JTable that shares no selection with the
		// grid; row selection through it is handled by the mouse listener added below.
		RowHeaderModel rowHeaderModel = new RowHeaderModel(GraphWorkspace.this);
		rowHeaderTable = new RowHeaderTable(GraphWorkspace.this, rowHeaderModel);
		rowHeaderTable.setFocusable(false);
		rowHeaderTable.setRowSelectionAllowed(false);
		rowHeaderTable.setBackground(this.table.getTableHeader().getBackground());
		rowHeaderTable.setForeground(this.table.getTableHeader().getForeground());
		rowHeaderTable.setDefaultRenderer(rowHeaderTable.getColumnClass(0), new HeaderCellRenderer(GraphWorkspace.this));
		
		// set row header width
		Dimension dim = rowHeaderTable.getPreferredScrollableViewportSize();
		Component comp = rowHeaderTable.getCellRenderer(0, 0).getTableCellRendererComponent(rowHeaderTable, "100000000", false, false, 0, 0);
		dim.width = comp.getPreferredSize().width + rowHeaderTable.getIntercellSpacing().width;
		rowHeaderTable.setPreferredScrollableViewportSize(dim);
		
		// row header selection listener
		RowSelectionMouseListener listener = new RowSelectionMouseListener(GraphWorkspace.this);
		rowHeaderTable.addMouseListener(listener);
		rowHeaderTable.addMouseMotionListener(listener);
		// RowHeaderSyncListener is notified of changes to the row header viewport, such as
		// scrolling.
		scrollPane.setRowHeaderView(rowHeaderTable);
		scrollPane.getRowHeader().addChangeListener(new RowHeaderSyncListener(GraphWorkspace.this));		

		// With auto-resize off, each column keeps its preferred width, and the horizontal scroll
		// bar handles a table wider than the view.
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.table.getTableHeader().setReorderingAllowed(false);
		this.table.setShowHorizontalLines(true);
		this.table.setShowVerticalLines(true);
		this.table.setGridColor(GRID_COLOR);
		this.table.setBackground(WHITE_COLOR);

		this.rowHeaderTable.setShowHorizontalLines(true);
		// Zero spacing here is set after the width above was measured, so that measurement already
		// included the spacing in effect earlier.
		this.rowHeaderTable.setIntercellSpacing(new Dimension(0, 0));
		this.rowHeaderTable.setShowVerticalLines(true);
		this.rowHeaderTable.setGridColor(GRID_COLOR);

		this.setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);

		// Passes the constructor's Table parameter: this fits default column widths, attaches the
		// listeners and reloads tableModel.
		setModel(table);

		// Sized after the reload so the preferred size reflects the loaded columns and rows.
		this.scrollPane.getViewport().setPreferredSize(this.table.getPreferredSize());

		// make upper-left corner square button
		JPanel upperLeftSquare = new JPanel();
		upperLeftSquare.setToolTipText("Click here to select all");
		upperLeftSquare.addMouseListener(new SelectAllMouseListener(GraphWorkspace.this));

		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, upperLeftSquare);

		this.table.requestFocus();

		// This refers to the Table parameter, not the grid; the first cell is selected only when
		// the model has at least one column.
		if (table.getColumnCount() > 0)
		{
			this.table.addRowSelectionInterval(0, 0);
			this.table.addColumnSelectionInterval(0, 0);
		}
	}

	// ===================================================================
	// item selection and editing controls
	// ===================================================================

	public void cut()
	{
		// Uses Swing's shared TransferHandler actions with the grid as event source, so the grid's
		// TableTransferHandler does the cut; when the panel is not editable, nothing happens.
		if (editable)
			TransferHandler.getCutAction().actionPerformed(new ActionEvent(this.table, 0, "cut"));
	}

	public void copy()
	{
		// Copying is allowed even when the panel is read-only.
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(this.table, 0, "copy"));
	}

	public void paste()
	{
		if (editable)
			TransferHandler.getPasteAction().actionPerformed(new ActionEvent(this.table, 0, "paste"));
	}

	/**
	 * Replaces any selection with one cell and scrolls it into view; as with JTable, out-of-range
	 * indexes throw IllegalArgumentException.
	 */
	public void selectCell(int row, int col)
	{
		this.table.setRowSelectionInterval(row, row);
		this.table.setColumnSelectionInterval(col, col);
		this.table.scrollRectToVisible(this.table.getCellRect(row, col, true));
	}

	public void selectColumn(int col)
	{
		// Wraps the index in a one-element list.
		selectColumns(Collections.singletonList(col)); 
	}

	/**
	 * cols holds Integer column indexes and must not be empty, because the scroll step reads its
	 * first and last entries. If no rows are selected, a row range is selected first so that the
	 * column selection covers cells.
	 */
	public void selectColumns(List cols)
	{
		if (this.table.getSelectionModel().isSelectionEmpty())
			this.table.getSelectionModel().addSelectionInterval(0, this.table.getRowCount());
		
		// Changes are marked as adjusting, so selection listeners see in-progress events, then one
		// final event when the flag is cleared below.
		this.table.getColumnModel().getSelectionModel().setValueIsAdjusting(true);
		this.table.getColumnModel().getSelectionModel().clearSelection();

		for (Object c : cols) {
			int col = (Integer)c;
			this.table.getColumnModel().getSelectionModel().addSelectionInterval(col, col);
		}

		this.table.getColumnModel().getSelectionModel().setValueIsAdjusting(false);

		// Scrolling to the last listed column and then to the first leaves the first column
		// visible, and both ends when the span fits in the view.
		this.table.scrollRectToVisible(this.table.getCellRect(this.table.getSelectionModel().getMinSelectionIndex(), (Integer)cols.get(cols.size()-1), true));
		this.table.scrollRectToVisible(this.table.getCellRect(this.table.getSelectionModel().getMinSelectionIndex(), (Integer)cols.get(0), true));
	}

	// ===================================================================
	// column actions
	// ===================================================================

	public boolean isFormulaMenuMode()
	{
		return this.formulaMenuMode;
	}

	/**
	 * The type, copy and rename items are shared instances also used by the cell popup; a Swing
	 * component has only one parent, so adding them here detaches them from the menu that held
	 * them, and showCellMenu adds the cell-popup ones back each time.
	 */
	public void setFormulaMenuMode(boolean on)
	{
		this.formulaMenuMode = on;

		this.headerPopupMenu.add(this.numericItem);
		this.headerPopupMenu.add(this.textItem);
		this.headerPopupMenu.addSeparator();
		this.headerPopupMenu.add(this.copyItem);
		this.headerPopupMenu.addSeparator();
		this.headerPopupMenu.add(this.renameColumnItem);
	}

	public void editFormula()
	{
		openFormulaEditor(null);
	}

	/**
	 * Only the first selected column's formula decides the dialog; a formula that
	 * ResultsDialog.isValidFunction rejects opens nothing. A null expr, as passed by editFormula,
	 * goes to DialogLauncher unchanged.
	 */
	public void openFormulaEditor(String expr)
	{
		if (!editable)
			return;

		int[] cols = this.getSelectedColumnIndexes();

		if (cols.length > 0)
		{
			List columns = columnsFromIndices(cols);
			ComputedTable form = ((Column)columns.get(0)).getFormula();

			if (form == null || ResultsDialog.isValidFunction(form))
				DialogLauncher.showFor(getContext(), form, columns, expr);
		}
	}

	/**
	 * Keeps the order of the given indexes; indexes go to model.getColumn without bounds checks.
	 */
	private List columnsFromIndices(int[] cols)
	{
		List columns = new ArrayList(cols.length);

		for (int i = 0; i < cols.length; i++)
			columns.add(model.getColumn(cols[i]));

		return columns;
	}

	/**
	 * Opens the table that owns col, finds its frame, clears that frame's selection and schedules
	 * selection of col there; if col is not in its parent's column list, only the selection
	 * clearing happens.
	 */
	void removeColumn(Column col)
	{
		Table table = (Table)col.getParent();
		getContext().getController().openItem(table);
		GraphWorkspace layout = (GraphWorkspace)getContext().getController().findFrameFor(table);

		layout.clearSelection2();

		int colIndex = table.getColumns().indexOf(col);
		if (colIndex >= 0)
			layout.selectRangeAndScroll(colIndex, 1, true);
	}

	public void setAutoRecalculate(boolean enable)
	{
		if (!editable)
			return;

		// Raw grid column indexes are passed to model.getColumn here, unlike
		// getSelectedColumnIndexes, which filters them.
		int[] cols = this.table.getSelectedColumns();
		CompoundEdit edit = new CompoundEdit("Toggle Auto Recalculate Column");

		// Only formula columns whose auto-recalc flag differs from enable get an edit, so a
		// selection where every column already matches runs nothing.
		for (int col : cols)
			if (model.getColumn(col).hasFormula())
				if (model.getColumn(col).getFormula().isAutoRecalc() != enable)
					edit.add(ToggleAutoRecalcEdit.create(model.getColumn(col), enable));

		if (!edit.isEmpty())
			edit.execute();
	}

	public void recalculateColumns() 
	{
		if (!editable)
			return;

		// Returns an empty list when no selected column has a formula, and then no edit is
		// created.
		List formulas = getFormulaColumns();

		if (formulas.isEmpty())
			return;

		CompoundEdit edit = new CompoundEdit("Recalculate Columns");

		// One RecalcColumnEdit per collected formula, all undone and redone as a single compound
		// step.
		for (Object form : formulas)
			edit.add(new RecalcColumnEdit((ComputedTable)form));

		edit.execute();
	}

	/**
	 * Each selected in-range column with a formula adds its formula to a UniqueList, in column
	 * order.
	 */
	private List getFormulaColumns()
	{
		UniqueList formulas = new UniqueList();

		for (int col : this.getSelectedColumnIndexes())
		{
			Column column = model.getColumn(col);

			if (column.hasFormula())
				formulas.add(column.getFormula());
		}

		return formulas;
	}

    public void removeFormulas()
    {
		int[] cols = table.getSelectedColumns();

		CompoundEdit edit = new CompoundEdit("Remove Formula");

		// Columns without a formula are skipped; a selection with none produces no edit.
		for (int col : cols)
			if (model.getColumn(col).hasFormula())
				edit.add(new SetEvaluatorEdit(model.getColumn(col)));

		if (!edit.isEmpty())
			edit.execute();
    }

	/**
	 * type is expected to be "numeric" or "text"; any other value changes no column but still
	 * notifies listeners. Example: type "text" over one numeric and one text column gives a
	 * ConvertToTextCommand and a SetEvaluatorEdit for the first column only.
	 */
	public void convertColumnType(String type)
	{
		int[] cols = this.table.getSelectedColumns();

		if (this.editable)
		{
			CompoundEdit edit = new CompoundEdit("Convert Columns to " + ("numeric".equals(type) ? "Numeric" : "Text"));

			for (int col : cols)
			{
				Column column = model.getColumn(col);

				if (!type.equals(column.getTypeName()))
				{
					if ("numeric".equals(type))
						edit.add(new ConvertToNumericCommand(column));
					else if ("text".equals(type))
					{
						edit.add(new ConvertToTextCommand(column));
						// Converting to text also adds a SetEvaluatorEdit for the column in the
						// same compound edit, after the conversion.
						edit.add(new SetEvaluatorEdit(column));
					}
				}
			}

			if (!edit.isEmpty())
				edit.execute();
		}
		else
		{
			// When not editable, the columns are changed directly, without an undo edit.
			for (int col : cols)
			{
				Column column = model.getColumn(col);

				if (!type.equals(column.getTypeName()))
				{
					if ("numeric".equals(type))
						column.convertToNumeric();
					else if ("text".equals(type))
						column.convertToText();
				}
			}
		}

		// Sent in both branches, so LabelTarget listeners refresh after any conversion request.
		fireDataChanged();
	}

	public void insertColumns(boolean left)
	{
		int[] selCols = table.getSelectedColumns();

		if (selCols == null || selCols.length <= 0)
			return;

		// default value
		int numCols = AppSettings.getSettings().getIntOrDefault("insert_cols_number", 1);

		// open dialog	
		SpinnerDialog spinner = new SpinnerDialog(getContext(), "Insert Columns", "The number of columns to insert " + (left ? "left" : "right") + ":", 1, 1000000, 1, numCols);

		// Cancelling the dialog returns before anything changes or is stored.
		if (spinner.showDialog())
		{
			numCols = spinner.getValue();
			AppSettings.getSettings().setInt("insert_cols_number", numCols);
		}
		else
			return;

		// insert columns at selection
		Arrays.sort(selCols);
		// Example: selected columns {2, 5} insert at 2 when left and at 6 when right; new columns
		// always go next to the whole selection rather than next to each selected column.
		int startIndex = left ? selCols[0] : selCols[selCols.length-1] + 1;

		new AddColumnsCommand(model, startIndex, numCols).execute();
		selectRangeAndScroll(startIndex, numCols, true);
	}

	public void appendColumns()
	{
		int[] cols = table.getSelectedColumns();

		if (cols.length > 0)
		{
			// Inserts as many columns as are selected right after the last selected index; for
			// example, a selection of columns 1 and 2 adds two columns starting at 3.
			int start = cols[cols.length-1] + 1;
			int num = cols.length;

            new AddColumnsCommand(model, start, num).execute();
			selectRangeAndScroll(start, num, true);
		}
	}

	public void insertSingleColumn(boolean left)
	{
		int[] selCols = table.getSelectedColumns();

		if (selCols == null || selCols.length <= 0)
			return;

		Arrays.sort(selCols);
		int startIndex = left ? selCols[0] : selCols[selCols.length - 1] + 1;

		// The new column is switched to text mode right after the command runs, and it is selected
		// without starting an edit.
		new AddColumnsCommand(model, startIndex, 1).execute();
		model.getColumn(startIndex).setTextMode(true);
		selectRangeAndScroll(startIndex, 1, false);
	}

	public void appendColumn()
	{
		int start = model.getColumnCount();
		new AddColumnsCommand(model, start, 1).execute();
		selectRangeAndScroll(start, 1, true);
	}

	void selectRangeAndScroll(int start, int num, boolean gotoEdit)
	{
		// Runs on the event queue after the current handler returns, so the selection and
		// scrolling happen once this event is done.
		SwingUtilities.invokeLater(new ScrollToColumnTask (GraphWorkspace.this, gotoEdit, start, num));
	}

    /**
     * Despite its name, this passes the selected Column objects to the controller's deleteItems.
     */
    public void collectSelectedColumns()
    {
        int[] cols = this.table.getSelectedColumns();
        List<Column> columns = new ArrayList<Column>();

        for (int col : cols)
            columns.add(model.getColumn(col));

        getContext().getController().deleteItems(columns);
    }

	public void insertRows(boolean below)
	{
		int[] selRows = table.getSelectedRows();

		if (selRows == null || selRows.length <= 0)
			return;

		// get default value
		int numRows = AppSettings.getSettings().getIntOrDefault("insert_rows_number", 1);

		// open dialog
		SpinnerDialog spinner = new SpinnerDialog(getContext(), "Insert Rows", "The number of rows to insert " + (below ? "below" : "above") + ":", 1, 1000000, 1, numRows);

		if (spinner.showDialog())
		{
			numRows = spinner.getValue();
			AppSettings.getSettings().setInt("insert_rows_number", numRows);
		}
		else
			return;

		// insert rows at selection
		Arrays.sort(selRows);
		// Example: selected rows {3, 7} insert at 8 when below and at 3 when above.
		int startIndex = below ? selRows[selRows.length-1] + 1 : selRows[0];

		// The grid can report selected rows past the model's last row; the start index is clamped
		// to the row count, so for a 10-row model, inserting below row 10 starts at 10.
		if (startIndex > this.model.getRowCount())
			startIndex = this.model.getRowCount();

        new AddRowsCommand(model, startIndex, numRows).execute();
	}

	public void deleteRows()
	{
		// Removes from the selection only the row at index model.getRowCount(), one past the last
		// data row, so that row index is not passed to DeleteRowsCommand.
		this.table.removeRowSelectionInterval(model.getRowCount(), model.getRowCount());
		int[] rows = this.table.getSelectedRows();

		if (rows != null && rows.length > 0)
            new DeleteRowsCommand(model, rows).execute();
	}

	public void deleteCells()
	{
		int[] cols = this.table.getSelectedColumns();

		// Any selected column with an auto-recalculated formula blocks the whole deletion before
		// anything is changed.
		for (int col : cols)
			if (model.getColumn(col).hasFormula() && model.getColumn(col).getFormula().isAutoRecalc())
			{
				WindowManager.showWarning("<html><b>Selected area cannot be deleted because it contains auto recalculated columns.</b>\nDisable auto recalculation or delete full rows.");
				return;
			}

		this.table.removeRowSelectionInterval(model.getRowCount(), model.getRowCount());
		int[] rows = this.table.getSelectedRows();

		if (cols.length > 0 && rows.length > 0)
            new DeleteCellsCommand(model, cols, rows).execute();

		// The selection is cleared afterwards even when nothing was deleted.
		this.table.clearSelection();
	}

	private void showHeaderMenu(MouseEvent e)
	{
		syncTypeMenu();
		this.headerPopupMenu.setLocation(e.getLocationOnScreen());
		this.headerPopupMenu.setVisible(true);
	}

	/**
	 * Editable panels get the full cell menu; read-only panels get the header menu only in formula
	 * menu mode, and otherwise nothing.
	 */
	void handlePopupTrigger(MouseEvent e)
	{
		if (this.editable)
			showCellMenu(e);
		else if (this.formulaMenuMode)
			showHeaderMenu(e);
	}

	private void showCellMenu(MouseEvent e)
	{
		// Commits or cancels any open cell edit and header rename before the menu is rebuilt from
		// the current selection.
		refresh();
		this.cellPopupMenu.removeAll();

		ComputedTable form = null;
		List columns = null;
		int[] cols = this.table.getSelectedColumns();

		if (cols.length > 0)
		{
			columns = columnsFromIndices(cols);
			// The evaluator submenu describes only the first selected column's formula, even when
			// several columns are selected.
			form = ((Column)columns.get(0)).getFormula();

			if (form != null)
			{
				this.cellPopupMenu.add(this.evaluatorMenu);
				this.evaluatorMenu.setText(form.getLabel());
				this.evaluatorMenu.removeAll();

				if (ResultsDialog.isValidFunction(form))
				{
					this.evaluatorMenu.add(this.editParametersItem);
					this.evaluatorMenu.addSeparator();
					this.editParametersItem.setText(ResultsDialog.getActionLabel(form));
				}

				this.autoRecalcItem.setSelected(FormulaDialog.isAutoRecalc(columns));
				this.evaluatorMenu.add(this.recalculateItem);
				this.evaluatorMenu.add(this.autoRecalcItem);

				// add data links
				boolean isInput = form.getInputNames().size() > 0;
				// Input links appear when the formula has at least one input name, output links
				// only when it has more than one output name.
				boolean isOutput = form.getOutputNames().size() > 1;

				if (isInput || isOutput)
					this.evaluatorMenu.addSeparator();

				if (isInput)
				{
					this.evaluatorMenu.add(this.inputDataMenu);
					ArrayList symNames = new ArrayList();
					ArrayList cols1 = new ArrayList();

					for (Object item2 : form.getInputNames())
					{
						String name = (String)item2;
						Column col = form.getData(name);

						// Names whose column is missing or not valid are skipped, so the lists
						// passed to populateColumnMenu stay parallel but can be shorter than the
						// name list.
						if (col != null && col.isValid())
						{
							symNames.add(form.getOutputLabel(name));
							cols1.add(form.getData(name));
						}
					}

					populateColumnMenu(this.inputDataMenu, cols1, symNames);
				}

				if (isOutput)
				{
					this.evaluatorMenu.add(this.outputDataMenu);
					ArrayList symNames = new ArrayList();
					ArrayList cols1 = new ArrayList();

					for (Object item3 : form.getOutputNames())
					{
						String name = (String)item3;
						Column col = form.getData(name);

						// An output column is listed only while its own formula is still this one.
						if (col != null && col.isValid() && form.equals(col.getFormula()))
						{
							symNames.add(form.getOutputLabel(name));
							cols1.add(form.getData(name));
						}
					}

					populateColumnMenu(this.outputDataMenu, cols1, symNames);
				}

				this.evaluatorMenu.addSeparator();
				this.evaluatorMenu.add(this.removeFormulaItem);
			}
			else
			{
				this.setColumnFormulaItem.setEnabled(true);
				this.cellPopupMenu.add(this.setColumnFormulaItem);
			}

			cellPopupMenu.addSeparator();
		}

		cellPopupMenu.add(createFigureMenu);
		cellPopupMenu.add(addToAxesMenu);

		this.cellPopupMenu.addSeparator();
		this.cellPopupMenu.add(this.createFitPlotMenu);
		this.cellPopupMenu.addSeparator();
		this.cellPopupMenu.add(this.cutItem);
		this.cellPopupMenu.add(this.copyItem);
		this.cellPopupMenu.add(this.pasteItem);
		this.cellPopupMenu.add(this.clearSelectedItem);

		this.cellPopupMenu.addSeparator();

		// The type submenu is synced and offered only when at least one column is selected.
		if (cols.length > 0)
		{
			syncTypeMenu();
			this.cellPopupMenu.add(this.setColumnTypeMenu);
		}

		this.cellPopupMenu.add(this.insertMenu);
		this.cellPopupMenu.add(this.deleteMenu);

		// Exactly one selected column gets the column sort and "Column Used in" entries; any other
		// count gets the whole-table sort dialog instead.
		if (cols.length == 1)
		{
			Column col = model.getColumn(this.table.getSelectedColumn());

			this.columnUsedInMenu.removeAll();

			if (col.getChildren().size() > 0)
				getContext().getController().addUsedInItems(columnUsedInMenu, col, cellPopupMenu);
			else
				this.columnUsedInMenu.add(noneItem);

			this.columnUsedInMenu.setEnabled(true);
			this.renameColumnItem.setEnabled(true);

			this.cellPopupMenu.addSeparator();
			this.cellPopupMenu.add(this.sortByColumnMenu);
			this.cellPopupMenu.addSeparator();
			this.cellPopupMenu.add(this.columnUsedInMenu);
			this.cellPopupMenu.add(this.renameColumnItem);
		}
		else
		{
			this.columnUsedInMenu.setEnabled(false);
			this.renameColumnItem.setEnabled(false);

			this.cellPopupMenu.addSeparator();
			this.cellPopupMenu.add(this.sortTableItem);
		}

        // Rebuilt on every showing so they reflect the current templates and open figures; the
        // fit-plot submenu is filled by fillAxesMenu and the axes submenu by fillFiguresMenu.
        fillAxesMenu(MenuHelper.create(this.createFitPlotMenu));
        fillFiguresMenu(this.addToAxesMenu);
        fillFigureMenu(MenuHelper.create(this.createFigureMenu), null);

		cellPopupMenu.setLocation(e.getLocationOnScreen());
		cellPopupMenu.setVisible(true);
	}

	/**
	 * Sets the radio items from the selected columns' types: one shared type selects its item,
	 * mixed types clear the group. A shared type other than numeric or text leaves the previous
	 * choice in place.
	 */
	private void syncTypeMenu()
	{
		int[] cols = this.table.getSelectedColumns();

		if (cols.length > 0)
		{
			String type = model.getColumn(cols[0]).getTypeName();
			boolean uniform = true;

			for (int i = 1; i < cols.length && uniform; i++)
				uniform = type.equals(model.getColumn(cols[i]).getTypeName());

			if (uniform)
			{
				if ("numeric".equals(type))
					this.numericItem.setSelected(true);
				else if ("text".equals(type))
					this.textItem.setSelected(true);
			}
			else
				this.typeGroup.clearSelection();
		}
	}

	/**
	 * cols and symNames are parallel lists; at most the first 64 columns get their own item, while
	 * "Highlight All" receives the full list.
	 */
	private void populateColumnMenu(JMenu menu, ArrayList cols, ArrayList symNames)
	{
		menu.removeAll();

		for (int i = 0; i < cols.size() && i < 64; i++)
		{
			final Column column = (Column)cols.get(i);
			final String symName = (String)symNames.get(i);
			String label;

			// Example label: the column's header text followed by " [" and the symbol name and
			// "]"; an empty or null symbol leaves only the header text.
			if (symName != null && symName.length() > 0)
				label = GraphWorkspace.columnLabel(column) + " [" + symName + "]";
			else 
				label = GraphWorkspace.columnLabel(column);

			JMenuItem item = new JMenuItem(label);

			item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			item.setIcon(IconLibrary.tableIcon);
			item.setToolTipText("Click to select column");
			item.addActionListener(new SelectGraphListener(GraphWorkspace.this, column));
			menu.add(item);
		}

		menu.addSeparator();
		JMenuItem item = new JMenuItem("Highlight All");
		menu.add(item);
		item.addActionListener(new GroupSelectionListener(this, cols));
	}

	void handlePopupRequest(MouseEvent e)
	{
		handlePopupTrigger(e);
	}

	/**
	 * index must be a valid position in PlotTemplate.getTemplates(); the template's style entries
	 * are copied into the new plot's data curve style.
	 */
	private void applyTemplate(FitPlot win, int index)
	{
		List templates = PlotTemplate.getTemplates();
		PlotTemplate template = (PlotTemplate)templates.get(index);
		CurveItem curve = win.getDataCurve();
		PlotStyle style = template.getStyle();
		curve.getStyle().putAll(style);
    }

    public void createFigure(int index)
    {
		int[] cols = this.table.getSelectedColumns();

		// With exactly two columns selected, the first gives the x data and the second the y data,
		// and no style dialog is opened.
		if (cols.length == 2)
		{
			FitPlot win = new FitPlot(getContext(), model.getColumn(cols[0]), model.getColumn(cols[1]));
			applyTemplate(win, index);
			new AddComponentsEdit(model.getParent(), win).execute();
			getContext().getController().openItem(win);
		}
		else
		{
			FitPlot win = null;

			if (cols.length > 0)
				win = new FitPlot(getContext(), model.getColumn(cols[0] > 0 ? cols[0]-1 : -1), model.getColumn(cols[0]));
			else if (model.getColumnCount() > 1)
				win = new FitPlot(getContext(), model.getColumn(0), model.getColumn(1));
			else if (model.getColumnCount() > 0)
				win = new FitPlot(getContext(), model.getIndexColumn(), model.getColumn(0));

			if (win != null)
			{
				applyTemplate(win, index);
				new AddComponentsEdit(model.getParent(), win).execute();
				getContext().getController().openItem(win);
				((CurveStyleDialog)getContext().getController().openWindowFor(win.getDataCurve())).showDataTab();
			}
		}
	}

	void openFigureDialog(Table table, Figure figure, int[] cols, int index) 
	{
        // A null figure makes newFigure create and add one before the data dialog opens.
        if (figure == null)
			figure = newFigure();

		getContext().getController().openItem(figure);
        new AddDataDialog(getContext(), table, cols, figure, index).setVisible(true);
	}

	Figure newFigure()
	{
		Figure figure = new Figure();

		// A table whose label does not start with "Table " gives its label to the figure;
		// otherwise the plot model picks the next free name.
		if (!model.getLabel().startsWith("Table "))
			figure.setName(model.getLabel());
		else
			figure.setName(getContext().getPlotModel().nextAvailableName(figure));

		new AddComponentsEdit(model.getParent(), figure).execute();
		return figure;
	}

    public void fillFigureMenu(MenuHelper helper, Figure figure)
    {
        helper.clear();

        // one item per plot template
        List templates = PlotTemplate.getTemplates();
        JMenuItem item;

        for (int i = 0; i < templates.size(); i++)
        {
            PlotTemplate template = (PlotTemplate)templates.get(i);
            item = new JMenuItem(template.getName());
            item.setIcon(columnTypeIcons[i]);

            // A separator goes before the fourth template's entry.
            if (i == 3)
                helper.addSeparator();

            helper.add(item);
            // Each entry's listener is bound to the template position and to figure, which may be
            // null.
            item.addActionListener(new PlotColumnListener(this, figure, i));
        }

        item = new JMenuItem();
        item.setAction(new ActionWrapper(new NewGraphAction(this, "Color Map", figure)));
        // The Color Map entry uses the icon just after the templates' icons.
        item.setIcon(columnTypeIcons[templates.size()]);
        helper.addSeparator();
        helper.add(item);
    }

    public void fillAxesMenu(MenuHelper helper)
    {
        helper.clear();

        // one item per plot template
        List templates = PlotTemplate.getTemplates();
        JMenuItem item;

        // Same template list as fillFigureMenu, but without the Color Map item, and each listener
        // gets only the template position.
        for (int i = 0; i < templates.size(); i++)
        {
            PlotTemplate template = (PlotTemplate)templates.get(i);
            item = new JMenuItem(template.getName());
            item.setIcon(columnTypeIcons[i]);

            if (i == 3)
                helper.addSeparator();

            helper.add(item);
            item.addActionListener(new ColumnActionListener(GraphWorkspace.this, i));
        }
    }

    public void fillFiguresMenu(JComponent parent)
    {
		parent.removeAll();
        ArrayList selected = getContext().getController().getOpenFrames();
		int count = 0;

		// Every open frame is cast to DrawingPanel; only frames whose record is a Figure get a
		// submenu, each filled for that figure.
		for (Object item : selected)
		{
			Item record = ((DrawingPanel)item).getRecord();

			if (record instanceof Figure)
			{
				Figure figure = (Figure)record;
				JMenu menu = new JMenu(MainWindow.abbreviate(figure.getLabel()));
				parent.add(menu);
				menu.setIcon(IconLibrary.figureIcon);
				fillFigureMenu(MenuHelper.create(menu), figure);
				count++;
			}
		}

		// A disabled placeholder keeps the submenu from being empty when no figure frame is open.
		if (count == 0)
		{
			JMenuItem item = new JMenuItem("(No figures opened)");
			item.setEnabled(false);
			parent.add(item);
		}
    }

	public void clearCells()
	{
		if (!editable)
			return;
		
		GraphWorkspace.clearRange(model, table.getSelectedColumns(), table.getSelectedRows(), "Clearing Cells");
	}

	/**
	 * Builds parallel column, row and value lists in two passes: numeric columns are set to NaN
	 * through SwapValuesEdit, then text columns to null through ReplaceCellsEdit. Cells in
	 * auto-recalculated formula columns and rows at or past the row count are skipped. Example:
	 * numeric column 0, text column 1 and rows {0, 1} in a 5-row table give two NaN entries and
	 * two null entries in one edit.
	 */
	public static void clearRange(Table table, int[] cols, int[] rows, String text)
	{
		CompoundEdit edit = new CompoundEdit(text);
		ArrayList cols1 = new ArrayList(cols.length * rows.length);
		ArrayList rows1 = new ArrayList(cols.length * rows.length);
		DoubleList values = new DoubleList(cols.length * rows.length);

		for (int col : cols)
		{
			// Text columns are left for the second pass.
			if (table.getColumn(col).isTextMode())
				continue;

			for (int row : rows)
			{
				ComputedTable form = table.getColumn(col).getFormula();

				if (form == null || !form.isAutoRecalc())
					if (row < table.getRowCount())
					{
						cols1.add(col);
						rows1.add(row);
						values.add(Double.NaN);
					}
			}
		}

		if (values.size() > 0)
			edit.add(new SwapValuesEdit(table, cols1, rows1, values));

		ArrayList cols2 = new ArrayList(cols.length * rows.length);
		ArrayList rows2 = new ArrayList(cols.length * rows.length);
		ArrayList<String> values2 = new ArrayList<String>(cols.length * rows.length);

		for (int col : cols)
		{
			if (!table.getColumn(col).isTextMode())
				continue;

			for (int row : rows)
			{
				ComputedTable form = table.getColumn(col).getFormula();

				if (form == null || !form.isAutoRecalc())
					if (row < table.getRowCount())
					{
						cols2.add(col);
						rows2.add(row);
						values2.add(null);
					}
			}
		}

		if (values2.size() > 0)
			edit.add(new ReplaceCellsEdit(table, cols2, rows2, values2));

		if (!edit.isEmpty())
			edit.execute();
	}

	/**
	 * Maps a header point to a column, treating the 4-pixel strip at a column's left edge as part
	 * of the column before it.
	 */
	int columnIndexAt(Point p)
	{
		int col = this.table.getTableHeader().columnAtPoint(p);

		if (col >= 0)
		{
			Rectangle rect = this.table.getTableHeader().getHeaderRect(col);
			final int border = 4;

			// Example: for a column drawn from x=100 to x=180, x=110 returns that column and x=102
			// returns the one before it.
			if (p.x - rect.x >= border)
				return col;

			// within the left border the point is attributed to the previous column
			if (rect.x + rect.width - p.x >= border)
				return col > 0 ? col - 1 : -1;
		}

		// Reached when no column is under the point, or when the column is so narrow that the
		// point is within 4 pixels of both its edges.
		return -1;
	}

	/**
	 * Uses the row-number table's coordinates, not the grid's.
	 */
	int rowIndexAt(Point p)
	{
		return this.rowHeaderTable.rowAtPoint(p);
	}

	// ===================================================================
	// properties
	// ===================================================================

	public Table getModel()
	{
		return this.model;
	}

	/**
	 * Default widths are applied to the new model before the swap, and it must not be null. Only
	 * the columns present during this call get the listener through this method.
	 */
	public void setModel(Table model)
	{
		fitColumnWidths(model);

		if (this.model != null)
		{
			this.model.removeListener((ElementListener)modelListener);
			this.model.removeChangeListener((ChangeListener3)modelListener);

			for (Object item2 : this.model.getColumns())
			{
				Column column = (Column)item2;
				column.removeListener((ColumnListener)modelListener);
				column.removeListener((ElementListener)modelListener);
			}
		}

		this.model = model;

		this.model.addListener((ElementListener)modelListener);		
		this.model.addChangeListener((ChangeListener3)modelListener);

		for (Object item3 : this.model.getColumns())
		{
			Column column = (Column)item3;
			column.addListener((ColumnListener)modelListener);
			column.addListener((ElementListener)modelListener);
		}

		// The adapter reloads last, after the listeners are in place.
		this.tableModel.reload();
	}

	public boolean isEditable()
	{
		return this.editable;
	}

	/**
	 * Both editable flags change together; refreshRows is called on the adapter, and the scroll
	 * bars switch between always shown and as-needed.
	 */
	public void setEditable(boolean value)
	{
		this.editable = value;
		this.sheetEditable = value;

		this.tableModel.refreshRows();

		this.scrollPane.setHorizontalScrollBarPolicy(value ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS
			: ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.scrollPane.setVerticalScrollBarPolicy(value ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS
			: ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		this.scrollPane.validate();		
        this.scrollPane.repaint();
	}

	/**
	 * Compact mode for sheets shown inside dialogs: no row numbers
	 */
	public void setCompactMode(boolean compact)
	{
		// Passing false puts back the same row-number table built in the constructor.
		this.scrollPane.setRowHeaderView(compact ? null : this.rowHeaderTable);
	}

	public void setSheetEditable(boolean value)
	{
		this.sheetEditable = value;
	}

	/**
	 * Returns the column's own label, or, when that is empty and the column has a parent, the
	 * label computed from its position; a label-less column with no parent yields an empty string.
	 */
	public static String columnTitle(Column col)
	{
		String expr = col.getLabel();

		if (expr.length() == 0 && col.getParent() != null)
			expr = Column.columnLabel(col.indexInTable());

		return expr;
	}

	public static String columnLabel(Table model, int col)
	{
		String expr = model.getColumn(col).getLabel();
		// Position label, then a space and the column's own label when it has one.
		return Column.columnLabel(col) + (expr.length() > 0 ? " " + expr : "");
	}

	public static String columnLabel(Column col)
	{
		return columnHeaderHtml((Table)col.getParent(), col.indexInTable());
	}

	/**
	 * Columns 0 to 25 get an HTML string with a bold position label, later columns plain text, and
	 * any negative index the text "<Index>".
	 */
	public static String columnHeaderHtml(Table model, int col)
	{
		if (col >= 0)
		{
			String expr = model.getColumn(col).getLabel();

			if (col < 26)
				return "<html><nobr><b>" + Column.columnLabel(col) + "</b>" + (expr.length() > 0 ? " " + expr : "");

			return Column.columnLabel(col) + (expr.length() > 0 ? " " + expr : "");
		}

		return "<Index>";
	}

	// ===================================================================
	// interface methods
	// ===================================================================

	@Override
	public Item getRecord()		
	{ 
		return getModel();
	}

	public Table getData()			
	{ 
		return this.model;
	}

	@Override
	public void onRecordChanged(Item record)
	{
		if (record instanceof Column)
			selectColumn(((Column)record).indexInTable());
	}

	@Override
	public void setItems(List items)		
	{
		List cols = new ArrayList(items.size());

		// Non-Column items are skipped; if none remain, the selection is left unchanged, since
		// selectColumns needs a non-empty list.
		for (Object obj : items) {
			Item obj2 = (Item)obj;

			if (obj2 instanceof Column)
				cols.add(((Column)obj2).indexInTable());
		}

		if (!cols.isEmpty())
			selectColumns(cols);
	}

	@Override
	public void run()
	{
		this.table.repaint();
	}

	@Override
	public void onClose()
	{
		// Header editing stops first; switching to an empty Table then detaches the listener from
		// the real model and its columns.
		editSupport.stopEditing();
		NumberFormatter.getInstance().removeListener(this);
		setModel(new Table(0, 0));
	}

	public void cancelEditing()
	{
		TableCellEditor editor = table.getCellEditor();

		if (editor != null)
			editor.cancelCellEditing();
	}

	@Override
	public void refresh()
	{
		TableCellEditor editor = table.getCellEditor();

		// The edit is committed when the editor accepts its value and discarded otherwise; the
		// header name edit is committed after.
		if (editor != null && !editor.stopCellEditing())
			editor.cancelCellEditing();

		editSupport.commitEdit();
	}

    public void addListener(LabelTarget listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(LabelTarget listener)
    {
        listeners.remove(listener);
    }

	/**
	 * Each fire method calls one LabelTarget method on every listener: status goes to setLabel,
	 * data changes to refresh, layout changes to close and selection changes to reset.
	 */
	void fireStatus(int status, String msg)
	{
		for (Object obj : listeners)
			((LabelTarget)obj).setLabel(status, msg);
	}

	private void fireDataChanged()
	{
		for (Object item : listeners)
			((LabelTarget)item).refresh();
	}

	void fireLayoutChanged()
	{
		for (Object item : this.listeners)
			((LabelTarget)item).close();
	}

	void fireSelectionChanged()
	{
		for (Object item : this.listeners)
			((LabelTarget)item).reset();
	}

	public int[] getSelectedRowIndexes()
	{
		int[] rows = this.table.getSelectedRows();
		int bound = model.getRowCount();
		// Drops indexes outside the model, such as the row just past the last data row; for
		// example, with 5 rows, a selection of {3, 4, 5} returns {3, 4}.
		return Arrays.stream(rows).filter(x -> x >= 0 && x < bound).toArray();
	}

	public int[] getSelectedColumnIndexes()
	{
		int[] cols = this.table.getSelectedColumns();
		int bound = model.getColumnCount();
		return Arrays.stream(cols).filter(x -> x >= 0 && x < bound).toArray();
	}

	public void selectWholeColumn(int col)
	{
		// Needs at least one model row, since JTable rejects the interval 0 to -1; the column is
		// added to the current column selection rather than replacing it.
		this.table.setRowSelectionInterval(0, model.getRowCount() - 1);
		this.table.addColumnSelectionInterval(col, col);
		this.table.scrollRectToVisible(this.table.getCellRect(0, col, true));
	}

	public int getSelectedColumnIndex()
	{
		int col = this.table.getSelectedColumn();
		return col >= 0 && col < model.getColumnCount() ? col : -1;
	}

	/**
	 * Unlike the column getter, this returns the grid's row index unfiltered, which can be -1 or
	 * past the model's rows.
	 */
	public int getSelectedRowIndex()
	{
		return this.table.getSelectedRow();
	}

	public boolean hasSelectedColumn()
	{
		return getSelectedColumnIndex() >= 0;
	}

	public boolean hasSingleColumnSelected()
	{
		return this.table.getSelectedColumnCount() == 1 && getSelectedColumnIndex() >= 0;
	}

	public void clearSelection2()
	{
		this.table.clearSelection();
	}

	public Printable getPrintable(JTable.PrintMode printMode, MessageFormat headerFormat, MessageFormat footerFormat)
	{
		return this.table.getPrintable(printMode, headerFormat, footerFormat);
	}

	/**
	 * Width in pixels of an 18-character number string in the grid font, plus 5; used as the
	 * default stored width.
	 */
	int measureDefaultWidth()
	{
		Font font = table.getFont();

		return table.getFontMetrics(font).stringWidth("3.1415926535897932") + 5;
	}

	/**
	 * Column.getIndex and setIndex hold the column's stored width here; only columns whose value
	 * is zero or less get the default.
	 */
	private void fitColumnWidths(Table model)
	{
		int defaultWidth = measureDefaultWidth();

		for (int i = 0; i < model.getColumnCount(); i++)
			if (model.getColumn(i).getIndex() <= 0)
				model.getColumn(i).setIndex(defaultWidth);
	}

	public void autoFitSelectedColumns(boolean fitColumns)
	{
		autoFitColumns(this.table.getSelectedColumns(), fitColumns);
	}

	/**
	 * With fitColumns false, each listed column gets its own width from its widest cell and its
	 * header. With fitColumns true, all listed columns, or every column when one or none is
	 * listed, share the widest cell width, and each is raised only to fit its own header.
	 */
	public void autoFitColumns(int[] cols, boolean fitColumns)
	{
		int minWidth = 30;
		int maxWidth = 10000;
		int pad = 10;
		int sp = table.getIntercellSpacing().width * 2;
		int maxColWidth = minWidth;

		if (fitColumns && cols.length <= 1)
		{
			cols = new int[table.getColumnCount()];
			
			for (int t = 0; t < table.getColumnCount(); t++)
				cols[t] = t;
		}

		for (int col : cols)
		{
			int width = minWidth;

			// Each cell adds twice the intercell spacing and 10 pixels of padding to its rendered
			// width; for example, a 50-pixel cell with spacing 1 needs 62. Cell widths are kept
			// between 30 and 10000.
			for (int row = 0; row < table.getRowCount(); row++)
			{
				TableCellRenderer renderer = table.getCellRenderer(row, col);
				Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(row, col), false, false, row, col);
				width = Math.max(width, comp.getPreferredSize().width + sp + pad);
			}

			width = Math.min(width, maxWidth);

			if (fitColumns)
				maxColWidth = Math.max(maxColWidth, width);				
			else
			{
				TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
				Component comp = renderer.getTableCellRendererComponent(table, tableModel.getColumnName(col), false, false, 0, col);
				int headerWidth = comp.getPreferredSize().width + sp + pad;

				// Header insets are subtracted from the header width, and the 10000 cap is not
				// applied to it.
				if (comp instanceof JComponent) 
				{	
					Insets insets = ((JComponent)comp).getInsets();
					headerWidth = headerWidth - insets.left - insets.right;
				}

				width = Math.max(width, headerWidth);

				// The width is stored both in the Column, so fitColumnWidths keeps it, and in the
				// grid's column model for display.
				model.getColumn(col).setIndex(width);
				table.getColumnModel().getColumn(col).setPreferredWidth(width);
			}
		}

		if (fitColumns)
			for (int col : cols) {
				TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
				Component comp = renderer.getTableCellRendererComponent(table, tableModel.getColumnName(col), false, false, 0, col);
				int headerWidth = comp.getPreferredSize().width + sp + pad;
				if (comp instanceof JComponent) 
				{	
					Insets insets = ((JComponent)comp).getInsets();
					headerWidth = headerWidth - insets.left - insets.right;
				}
				int width2 = Math.max(maxColWidth, headerWidth);
				model.getColumn(col).setIndex(width2);
				table.getColumnModel().getColumn(col).setPreferredWidth(width2);
			}
	}

	// ===================================================================
	// overrides
	// ===================================================================

	@Override
	public void markDirty()
	{
		// Repaints the grid after the dirty state changes so the cells are redrawn.
		super.markDirty();
		table.repaint();
	}

	@Override
	public void clearDirty()
	{
		super.clearDirty();
		table.repaint();
	}

	@Override
	public boolean requestFocusInWindow()
	{
		// Focus goes to the grid rather than to this panel.
		return table.requestFocusInWindow();
	}
}
