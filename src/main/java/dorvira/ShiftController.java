/*
 * Dialog for editing a figure, with Canvas, Axes Properties and Templates tabs. The Axes
 * Properties tab pairs a list of axes with a tree of all curves and a table of the curves in the
 * chosen axes. The small listener classes in this package call back into its package-private
 * fields and methods. At construction it registers itself on the figure and on every descendant
 * item. When children are added or removed, it attaches or detaches listeners and sets dirty
 * flags, which applyPendingUpdates turns into one refresh of the axes list and of the table. The
 * flags updatingAxesList and updatingCurveTable mark the dialog's own updates, so selection
 * listeners do not echo them back.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeSelectionModel;

public class ShiftController extends BaseDialog implements IndexListener, SelectionListener3, ElementListener, PlotItemListener {

    Figure figure;
    private JTabbedPane mainTabs = new JTabbedPane();
    private JTabbedPane propertyTabs = new JTabbedPane();
    private CanvasPanel canvasPanel;
    private AxisSettingsPanel axisPropertiesPanel;
    private TemplatesPanel templatesPanel;
    JList axesList = new JList();
    private DefaultListModel axesListModel;
    ProjectTree curveTree;
    ShiftTable curveTable;
    private ShiftTableModel curveTableModel;
    private JButton addToAxesButton = new TextLeftIconButton("Add to Axes");
    private JButton addFunctionButton = new JButton("Add Function");
    private JButton removeButton = new RemoveButton("Remove");
    private JButton upButton = new JButton("Up");
    private JButton downButton = new JButton("Down");
    JButton waterfallButton = new LeadingIconButton();
    JButton addAxesButton = new LeadingIconButton();
    private JButton deleteAxesButton = new JButton("Delete");
    private JButton closeButton4 = new JButton("Close");
    JPopupMenu axesPopupMenu = new JPopupMenu();
    private JMenuItem moveUpItem = new JMenuItem("Move Up");
    private JMenuItem moveDownItem = new JMenuItem("Move Down");
    private JMenuItem resetShiftsItem = new JMenuItem("Reset Shifts");
    private JMenuItem makeWaterfallItem = new JMenuItem("Make Waterfall...");
    private JMenuItem reverseOrderItem = new JMenuItem("Reverse Components Order");
    private JPopupMenu curvePopupMenu = new JPopupMenu();
    private JMenuItem cutItem = new JMenuItem("Cut");
    private JMenuItem copyItem = new JMenuItem("Copy");
    private JMenuItem pasteItem = new JMenuItem("Paste");
    private JMenuItem deleteCurveItem = new JMenuItem("Delete");
    private JMenuItem curvePropertiesItem = new JMenuItem("Curve Properties");
    /**
     * Index of the axes shown in the list and the table. It is set from the figure at construction
     * and in onSelectionChanged, and from the list in AxesSelectionListener.
     */
    int selectedAxes = 0;
    /**
     * True while the dialog changes the axes list itself; AxesSelectionListener ignores selection
     * events during that time.
     */
    boolean updatingAxesList = false;
    /**
     * True while the dialog reloads the table model or reapplies row selection from the series'
     * selected flags.
     */
    boolean updatingCurveTable = false;
    /**
     * When true, onItemChanged does not reapply the series selection to the table rows.
     */
    boolean suppressTableSync = false;
    /**
     * Set by markDirty and cleared by applyPendingUpdates. One child event that touches many items
     * therefore leads to at most one refresh of each view.
     */
    private boolean tableDirty = false;
    private boolean axesDirty = false;

    public ShiftController(PlotWindow host, Figure figure) {
        super(host);
        this.figure = figure;
        setIconImage(IconLibrary.figureImage);
        updateTitle();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        selectedAxes = figure.getSelectedIndex();

        //build content
        this.canvasPanel = new CanvasPanel(host, figure.getPage(), figure);
        this.axisPropertiesPanel = new AxisSettingsPanel(host, figure.getSelectedAxis(), figure);
        this.curveTree = new ProjectTree(host, 1);
        curveTree.setEditable(false);
        curveTree.installPopupMenu();
        // Discontiguous selection lets several curves be picked and then added in one step through
        // pasteCurves.
        curveTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        curveTree.setDragEnabled(true);
        curveTree.addMouseListener(new CurveTreeMouseAdapter(this));

        //action listeners
        this.addToAxesButton.addActionListener(new AddToAxesActionListener(this));
        this.removeButton.addActionListener(new OwnerUpdateListener(this));
        this.closeButton4.addActionListener(new DialogCloseListener4(this));
        this.upButton.addActionListener(new OwnerShowListener(this));
        this.downButton.addActionListener(new OwnerHideListener(this));
        this.waterfallButton.setAction(new ActionWrapper(new PopupShowAction(this, "Waterfall")));
        axesPopupMenu.setInvoker(waterfallButton);
        axesPopupMenu.add(makeWaterfallItem);
        axesPopupMenu.add(resetShiftsItem);
        axesPopupMenu.addSeparator();
        axesPopupMenu.add(reverseOrderItem);
        resetShiftsItem.addActionListener(new ResetShiftsListener(this, figure));
        makeWaterfallItem.addActionListener(new ShiftDialogListener(this, figure, host));
        // ResetShiftsActionListener runs ReverseAxesOrderCommand on the selected axes, which
        // matches this item's tool tip.
        reverseOrderItem.addActionListener(new ResetShiftsActionListener(this, figure));
        this.addAxesButton.setAction(new ActionWrapper(new AddAxesAction(this, "Add", figure)));
        this.deleteAxesButton.addActionListener(new DeleteAxesActionListener(this, figure));
        moveUpItem.addActionListener(new MoveUpActionListener(this));
        moveDownItem.addActionListener(new MoveDownActionListener(this));
        // With a prototype, the list sizes every cell from this text instead of measuring each
        // label. Labels up to a two-digit number fit.
        this.axesList.setPrototypeCellValue("Axes 88");
        this.axesList.addKeyListener(new AxesListKeyAdapter(this, figure));
        this.axesList.addListSelectionListener(new AxesSelectionListener(this, figure));
        this.curveTableModel = new ShiftTableModel(this);
        this.curveTable = new ShiftTable(this, curveTableModel);
        // The accelerators use the platform's menu shortcut modifier, so Cut, Copy and Paste show
        // the usual shortcuts.
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        this.cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, menuShortcutKeyMask));
        this.copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, menuShortcutKeyMask));
        this.pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, menuShortcutKeyMask));
        // The menu's items are rebuilt on each popup trigger in showPopupMenu.
        curvePopupMenu.setInvoker(curveTable);
        curveTable.addMouseListener(new CurveTableMouseAdapter(this));
        cutItem.addActionListener(new CutActionListener2(this));
        copyItem.addActionListener(new CopyActionListener4(this));
        pasteItem.addActionListener(new PasteActionListener2(this));
        curvePropertiesItem.setIcon(IconLibrary.propertiesIcon);
        curvePropertiesItem.addActionListener(new OwnerCommandListener(this));
        deleteCurveItem.addActionListener(new OwnerRefreshListener(this));

        axesListModel = new DefaultListModel();
        // Mode 0 is single selection, so AxesSelectionListener only ever reads one index.
        axesList.setSelectionMode(0);
        axesList.setModel(axesListModel);

        registerListeners();

        // Selects the rows whose series are already marked selected, so the table opens with the
        // figure's current curve selection.
        syncTableSelection();

        curveTable.addMouseListener(new TableMouseSelectionAdapter(this));
        curveTable.addKeyListener(new TableKeyAdapter(this));

        //add tool tips
        addAxesButton.setToolTipText("Add new Axes");
        deleteAxesButton.setToolTipText("Delete current Axes");
        addToAxesButton.setToolTipText("Add selected components to Axes");
        removeButton.setToolTipText("Remove selected from Axes");
        upButton.setToolTipText("Send selected to back");
        downButton.setToolTipText("Bring selected to front");
        waterfallButton.setToolTipText("Set shifts for components");
        resetShiftsItem.setToolTipText("Set all x and y shifts to zero");
        makeWaterfallItem.setToolTipText("Set incremental shifts for components");
        reverseOrderItem.setToolTipText("Reverse components drawing order");

        //build "All Curves" panel
        Box buttonBox1 = Box.createVerticalBox();
        buttonBox1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(buttonBox1, -1, new Component[]{addToAxesButton});
        buttonBox1.add(Box.createVerticalStrut(5));
        JPanel allCurvesPanel = new JPanel(new BorderLayout());
        allCurvesPanel.setBorder(new LabeledSeparatorBorder("All Data & Fit Curves", new Insets(0, 5, 0, 5)));
        allCurvesPanel.add(new JScrollPane(curveTree), BorderLayout.CENTER);
        allCurvesPanel.add(buttonBox1, BorderLayout.SOUTH);
        allCurvesPanel.setPreferredSize(new Dimension(150, 150));
        addFunctionButton.setToolTipText("Add custom function to Axes");

        //build "Curves In Axes" panel
        upButton.setFocusable(false);
        downButton.setFocusable(false);
        Box buttonBox2a = Box.createHorizontalBox();
        buttonBox2a.add(upButton);
        buttonBox2a.add(Box.createHorizontalStrut(5));
        buttonBox2a.add(downButton);
        buttonBox2a.add(Box.createHorizontalGlue());
        buttonBox2a.add(Box.createHorizontalStrut(5));
        buttonBox2a.add(waterfallButton);
        Box buttonBox2 = Box.createVerticalBox();
        buttonBox2.add(Box.createVerticalStrut(5));
        buttonBox2.add(buttonBox2a);
        buttonBox2.add(Box.createVerticalStrut(5));
        JPanel curvesInAxesPanel = new JPanel(new BorderLayout());
        JScrollPane jScrollPane2 = new JScrollPane(curveTable);
        jScrollPane2.setPreferredSize(new Dimension(250, 150));
        curvesInAxesPanel.add(jScrollPane2, BorderLayout.CENTER);
        curvesInAxesPanel.add(buttonBox2, BorderLayout.SOUTH);
        Box curvesPanel = Box.createHorizontalBox();
        curvesPanel.setBorder(new LabeledSeparatorBorder("Curves in Axes"));
        curvesPanel.add(curvesInAxesPanel);
        curvesPanel.add(Box.createHorizontalStrut(5));

        //build "Curves" tab
        JSplitPane curvesTabPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, allCurvesPanel, curvesPanel);
        // A resize weight of 0.1 gives only a tenth of any extra width to the all-curves side, so
        // the table gets most of it.
        curvesTabPanel.setResizeWeight(0.1);
        curvesTabPanel.setOneTouchExpandable(true);

        //build "Axes Properties" panel
        propertyTabs.addTab("Curves", curvesTabPanel);
        propertyTabs.addTab("Axes General", axisPropertiesPanel.getMainPanel());
        propertyTabs.addTab("Ticks & Grid", axisPropertiesPanel.getScalePanel());
        propertyTabs.addTab("Axis Style", axisPropertiesPanel.getPositionPanel());

        JScrollPane jScrollPane3 = new JScrollPane(axesList);
        axesList.setCellRenderer(new IconCellRenderer2(this));
        JPanel axesPanel = new JPanel(new BorderLayout());
        axesPanel.setBorder(new LabeledSeparatorBorder("Axes", new Insets(0, 5, 0, 5)));
        axesPanel.add(jScrollPane3, BorderLayout.CENTER);

        JPanel axesButtonPanel = new JPanel(new GridBagLayout());
        int gridy = 0;
        // gridy++ puts the buttons in successive rows: Add in row 0, Delete in row 1.
        axesButtonPanel.add(addAxesButton, new GridBagConstraints(0, gridy++, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        axesButtonPanel.add(deleteAxesButton, new GridBagConstraints(0, gridy++, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        axesPanel.add(axesButtonPanel, BorderLayout.SOUTH);

        JPanel axesPropertiesPanel1 = new JPanel(new BorderLayout());
        axesPropertiesPanel1.add(axesPanel, BorderLayout.WEST);
        axesPropertiesPanel1.add(propertyTabs, BorderLayout.CENTER);

        //add tabs to main tab pane
        mainTabs.addTab("Canvas", canvasPanel);
        mainTabs.addTab("Axes Properties", axesPropertiesPanel1);
        mainTabs.addTab("Templates", templatesPanel = new TemplatesPanel(host, figure));
        // Index 1 opens the dialog on the Axes Properties tab.
        mainTabs.setSelectedIndex(1);

        Box bottomBox = Box.createHorizontalBox();
        bottomBox.add(Box.createHorizontalStrut(5));
        bottomBox.add(Box.createHorizontalGlue());
        bottomBox.add(closeButton4);
        bottomBox.add(Box.createHorizontalStrut(5));
        // A very wide maximum with a fixed height keeps the vertical Box from stretching the Close
        // row when the dialog grows taller.
        bottomBox.setMaximumSize(new Dimension(10000, bottomBox.getPreferredSize().height));

        final Box box = Box.createHorizontalBox();
        box.add(mainTabs);
        Box mainPanel = Box.createVerticalBox();
        mainPanel.add(box);
        mainPanel.add(Box.createVerticalStrut(5));
        mainPanel.add(bottomBox);
        mainPanel.add(Box.createVerticalStrut(5));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        pack();
        setSize(getPreferredSize());
        setMinimumSize(getMinimumSize());

        // The key must match the one used in dispose, where the position is saved.
        WindowUtils.restorePosition(this, "plot_properties_dialog");

        // Runs last, once every panel exists, because through onSelectionChanged it also rebinds
        // the axis panel and reloads the table.
        refreshAxesList();
    }

    void openCurveProperties() {
        // Table rows map one to one onto the components of the selected axes, so the selected row
        // is the component index.
        CurveSeries it = (CurveSeries) figure.getComponents(selectedAxes).get(curveTable.getSelectedRow());
        getHost().getController().openWindowFor(it);
    }

    void showPopupMenu(MouseEvent e) {
        // updateEnabledState disables the table when the figure has no axes, and then no menu is
        // shown.
        if (!curveTable.isEnabled()) {
            return;
        }
        // Only the platform's popup-trigger event is handled. Consuming it keeps later listeners
        // on the table from acting on the same event.
        if (!e.isConsumed() && e.isPopupTrigger()) {
            int selectedRow = curveTable.getSelectedRow();
            // The menu is rebuilt each time. With no selection it holds only Paste. With rows {2,
            // 5} selected it holds Cut, Copy, Paste, a separator and Delete. With exactly one row
            // it also ends with a separator and Curve Properties.
            curvePopupMenu.removeAll();
            if (selectedRow >= 0) {
                curvePopupMenu.add(cutItem);
                curvePopupMenu.add(copyItem);
            }
            curvePopupMenu.add(pasteItem);
            if (selectedRow >= 0) {
                curvePopupMenu.addSeparator();
                curvePopupMenu.add(deleteCurveItem);
            }
            if (curveTable.getSelectedRowCount() == 1) {
                curvePopupMenu.addSeparator();
                curvePopupMenu.add(curvePropertiesItem);
            }
            curvePopupMenu.setLocation(e.getLocationOnScreen());
            curvePopupMenu.setVisible(true);
            e.consume();
        }
    }

    @Override
    public void indexChanged(int index) {
        // Switches to Axes Properties and its Axis Style sub-tab, then passes the index on to the
        // axis panel.
        mainTabs.setSelectedIndex(1);
        propertyTabs.setSelectedComponent(axisPropertiesPanel.getPositionPanel());
        axisPropertiesPanel.selectTab(index);
    }

    @Override
    public void changed() {
        // Switches to the Axes General sub-tab of Axes Properties.
        mainTabs.setSelectedIndex(1);
        propertyTabs.setSelectedComponent(axisPropertiesPanel.getMainPanel());
    }

    void moveCurvesUp() {
        int[] selectedRows = curveTable.getSelectedRows();
        // getSelectedRows is in ascending order, so checking the first row is enough. Rows {2, 4}
        // become {1, 3}, while a selection that includes row 0 is left alone. The moved rows are
        // reselected one place higher, so the selection follows the curves.
        if (selectedRows.length > 0 && selectedRows[0] > 0) {
            new MoveComponentsEdit(figure.getSelectedAxis(), selectedRows, true).execute();
            curveTable.clearSelection();
            for (int i : selectedRows) {
                curveTable.addRowSelectionInterval(i - 1, i - 1);
            }
        }
    }

    void moveCurvesDown() {
        int[] selectedRows = curveTable.getSelectedRows();
        // The last selected row must be above the bottom. With five components, rows {1, 3} become
        // {2, 4}, but a selection that includes row 4 does nothing.
        if (selectedRows.length > 0
                && selectedRows[selectedRows.length - 1] < figure.getComponents(selectedAxes).size() - 1) {
            new MoveComponentsEdit(figure.getSelectedAxis(), selectedRows, false).execute();
            curveTable.clearSelection();
            for (int i : selectedRows) {
                curveTable.addRowSelectionInterval(i + 1, i + 1);
            }
        }
    }

    void pasteCurves() {
        // Without axes there is nowhere to add curves.
        if (figure.getAxesCount() == 0) {
            return;
        }
        // Both transfer handlers must be CurveTransferHandler. The tree's selection is packed into
        // a transferable and imported straight into the table, the same way a drop would be. A
        // null transferable means nothing is imported.
        CurveTransferHandler th1 = (CurveTransferHandler) curveTree.getTransferHandler();
        CurveTransferHandler th2 = (CurveTransferHandler) curveTable.getTransferHandler();
        ClipboardTransferable t = th1.createData(curveTree, false);
        if (t != null) {
            th2.importData(new TransferHandler.TransferSupport(curveTable, t));
        }
    }

    static String getCurveLabel(ColumnPair function) {
        // The y column's label is used first; when it is empty, the column's display name is used
        // instead.
        String t = function.getYColumn().getLabel();
        if (t.length() == 0) {
            t = function.getYColumn().getDisplayName();
        }
        return t;
    }

    private void updateTitle() {
        setTitle("Figure Properties: " + figure.getLabel());
    }

    void deleteSelectedCurves() {
        int[] selectedRows = curveTable.getSelectedRows();
        // The selected rows serve as component indexes within the axes at selectedAxes.
        if (selectedRows.length > 0) {
            new DeleteComponentsEdit(figure.getAxis(selectedAxes), selectedRows).execute();
        }
    }

    private void refreshCurveTable() {
        updatingCurveTable = true;
        //cancel an active edit before the model is refreshed
        TableCellEditor cellEditor = curveTable.getCellEditor();
        if (cellEditor != null) {
            cellEditor.cancelCellEditing();
        }
        curveTableModel.fireTableDataChanged();
        updatingCurveTable = false;
        // A full data change drops the JTable selection, so it is rebuilt afterwards from the
        // series' selected flags.
        syncTableSelection();
    }

    private void syncTableSelection() {
        updatingCurveTable = true;
        curveTable.clearSelection();
        // The loop stops at the smaller of the row count and the series count, so a table and an
        // axes that are briefly out of step cannot be indexed past either end.
        for (int i = 0; i < curveTable.getRowCount() && i < figure.getComponents(figure.getSelectedIndex()).size(); i++) {
            if (((CurveSeries) figure.getSelectedAxis().getSeries().get(i)).isSelected()) {
                curveTable.addRowSelectionInterval(i, i);
            }
        }
        updatingCurveTable = false;
    }

    @Override
    public void onItemChanged(CurveSeries c, int flags) {
        // Any flags value other than 4 reloads the whole table, which also resyncs the selection.
        // Unless suppressTableSync is set, the selection is synced once more after that.
        if (flags != 4) {
            refreshCurveTable();
        }
        if (!suppressTableSync) {
            syncTableSelection();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The listeners come off right after the window is released, so later figure changes no
        // longer reach this dialog. The position is saved under the same key that restorePosition
        // read.
        unregisterListeners();
        WindowUtils.savePosition(this, "plot_properties_dialog");
        curveTree.reloadModel();
        canvasPanel.dispose();
        axisPropertiesPanel.detach();
        templatesPanel.saveApplyOptions();
    }

    @Override
    public Item buildContent() {
        // The dialog's content item is the figure it edits.
        return figure;
    }

    private void refreshAxesList() {
        // Labels are numbered from one, so three axes give "Axes 1", "Axes 2" and "Axes 3". The
        // guard flag hides the clear and refill from AxesSelectionListener, and onSelectionChanged
        // then reselects the figure's current axes.
        updatingAxesList = true;
        axesListModel.clear();
        for (int i1 = 0; i1 < figure.getAxesCount(); i1++) {
            axesListModel.addElement("Axes " + (i1 + 1));
        }
        updatingAxesList = false;
        onSelectionChanged(figure.getSelectedIndex());
        updateEnabledState();
    }

    private void updateEnabledState() {
        // With no axes, the view moves to the Curves sub-tab before tabs 1 to 3 are disabled, so
        // it is not left on a disabled tab. The table and the curve and axes editing buttons are
        // switched off, while the add-axes button stays usable.
        boolean haveAxes = figure.getAxesCount() > 0;
        deleteAxesButton.setEnabled(haveAxes);
        if (!haveAxes) {
            propertyTabs.setSelectedIndex(0);
        }
        propertyTabs.setEnabledAt(1, haveAxes);
        propertyTabs.setEnabledAt(2, haveAxes);
        propertyTabs.setEnabledAt(3, haveAxes);
        curveTable.setEnabled(haveAxes);
        addFunctionButton.setEnabled(haveAxes);
        addToAxesButton.setEnabled(haveAxes);
        removeButton.setEnabled(haveAxes);
        upButton.setEnabled(haveAxes);
        downButton.setEnabled(haveAxes);
        waterfallButton.setEnabled(haveAxes);
    }

    void clearCurveSelections() {
        // Unselects every series in every axes of the figure. AxesSelectionListener calls this
        // before changing the selected axes.
        for (Iterator it = figure.getAxes().iterator(); it.hasNext();) {
            for (CurveSeries c : (List<CurveSeries>) ((Axes2) it.next()).getSeries()) {
                c.setSelected(false);
            }
        }
    }

    @Override
    public void onSelectionChanged(int idx) {
        // The order matters. The list is updated under its guard so no selection event loops back,
        // then the axis panel is rebound to the new axes, then the table model is reloaded under
        // its guard, and only then is the row selection rebuilt.
        selectedAxes = idx;
        updatingAxesList = true;
        axesList.setSelectedIndex(selectedAxes);
        updatingAxesList = false;
        axisPropertiesPanel.bindSource(figure.getSelectedAxis());
        updatingCurveTable = true;
        curveTableModel.fireTableDataChanged();
        updatingCurveTable = false;
        syncTableSelection();
    }

    private void registerListeners() {
        // The cast picks the SelectionListener3 overload of addListener. Each descendant then gets
        // the listeners set up by addListeners.
        figure.addListener((SelectionListener3) this);
        for (Iterator it = figure.descendantIterator(); it.hasNext();) {
            Item element = (Item) it.next();
            addListeners(element);
        }
    }

    private void unregisterListeners() {
        // Mirrors registerListeners item for item; anything attached there must be detached here.
        figure.removeListener((SelectionListener3) this);
        for (Iterator it = figure.descendantIterator(); it.hasNext();) {
            Item element = (Item) it.next();
            removeListeners(element);
        }
    }

    private void onChildAdded(AbstractItem element) {
        addListeners(element);
        markDirty(element);
    }

    private void onChildRemoved(AbstractItem element) {
        removeListeners(element);
        markDirty(element);
    }

    private void markDirty(AbstractItem element) {
        // An added or removed axes changes the list labels and the curves that may be shown, so it
        // marks both views. A series marks only the table.
        if (element instanceof Axes2) {
            axesDirty = true;
            tableDirty = true;
        }
        if (element instanceof CurveSeries) {
            tableDirty = true;
        }
    }

    private void applyPendingUpdates() {
        // The axes list is refreshed first: its onSelectionChanged reloads the table model, and
        // refreshCurveTable then cancels any editing and resyncs. However many descendants set the
        // flags, each view refreshes at most once per event.
        if (axesDirty) {
            refreshAxesList();
            axesDirty = false;
        }
        if (tableDirty) {
            refreshCurveTable();
            tableDirty = false;
        }
    }

    private void addListeners(Item element) {
        // Every item gets the dialog as a plain listener. Figures also get it as a selection
        // listener, and series as a plot-item listener.
        element.addListener(this);
        if (element instanceof Figure) {
            ((Figure) element).addListener((SelectionListener3) this);
        }
        if (element instanceof CurveSeries) {
            CurveSeries c = (CurveSeries) element;
            c.addItemListener((PlotItemListener) this);
            // For a data curve, the dialog also listens to the underlying Curve and to the node
            // that owns it, so changes there reach the dialog too.
            if (c instanceof DataCurve) {
                Curve cd = ((DataCurve) c).getCurve();
                cd.addListener((ElementListener) this);
                cd.findOwnerNode().addListener((ElementListener) this);
            }
        }
    }

    private void removeListeners(Item element) {
        // Must stay the exact reverse of addListeners, or the dialog would keep receiving events
        // after dispose.
        element.removeListener(this);
        if (element instanceof Figure) {
            ((Figure) element).removeListener((SelectionListener3) this);
        }
        if (element instanceof CurveSeries) {
            CurveSeries c = (CurveSeries) element;
            c.removeItemListener((PlotItemListener) this);
            if (c instanceof DataCurve) {
                Curve cd = ((DataCurve) c).getCurve();
                cd.removeListener((ElementListener) this);
                cd.findOwnerNode().removeListener((ElementListener) this);
            }
        }
    }

    @Override
    public void elementAdded(Item item) {
        // Any element added under a watched item reloads the table.
        refreshCurveTable();
    }

    @Override
    public void childAdded(ItemsEvent event) {
        // Each added child is walked with its descendants, so nested axes and series get listeners
        // too. The dirty flags gathered along the way are applied once, at the end.
        for (Item element : (List<Item>) event.getChildren()) {
            for (Iterator it = element.descendantIterator(); it.hasNext();) {
                onChildAdded((AbstractItem) it.next());
            }
        }
        applyPendingUpdates();
    }

    @Override
    public void childRemoved(ItemsEvent event) {
        // Listeners are detached from each removed child and its descendants before the views
        // refresh.
        for (Item element : (List<Item>) event.getChildren()) {
            for (Iterator it = element.descendantIterator(); it.hasNext();) {
                onChildRemoved((AbstractItem) it.next());
            }
        }
        applyPendingUpdates();
    }

    @Override
    public void childChanged(ItemsEvent event) {
        // A child change rebuilds both views unconditionally, without going through the dirty
        // flags.
        refreshAxesList();
        refreshCurveTable();
    }

    @Override
    public void propertyChanged(PropertyChange event) {
        // Only name changes matter. Renaming the figure retitles the dialog, and renaming any
        // other element reloads the table cells.
        if ("Name".equals(event.getPropertyName())) {
            if (figure.equals(event.getElement())) {
                updateTitle();
            } else {
                curveTableModel.fireTableDataChanged();
            }
        }
    }
}
