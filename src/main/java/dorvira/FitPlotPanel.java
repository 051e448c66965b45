/*
 * Builds the editor for one fit plot: a horizontal split with the plot sheet on the left and three
 * tabs on the right (fit curves, fit intervals, text report), plus the context menus and controls
 * that act on them. The panel listens to the FitPlot and its sum series, and propertyChanged and
 * the child events turn model changes into plot refreshes or repaints. refreshActiveTab and
 * updateCurveSelection decide which style the canvas model highlights from the selected tab and
 * curve. Results leave the panel as computed table columns (addFitCurve, addCurveColumns) or new
 * figures (createFigure), each applied through an executed edit and then opened. setFitPlot moves
 * the listeners to a new plot, and onClose detaches everything and clears fitPlot, so it must be
 * the last call.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

public class FitPlotPanel extends ControllerPanel implements Command, Refreshable2, ElementListener {
    private PlotWindow mainWindow;
    
    /**
     * The plot being edited; package-visible so helper listeners such as GoToTableListener can
     * read it, and null once onClose has run.
     */
    FitPlot fitPlot;
    SheetPanel plotPanel;
    private JTabbedPane tabs;
    
    private FitPanel2 curveListPanel;
    /**
     * Package-visible so AddToTableAction2 can read the selected index; the items added in the
     * constructor fix what each index means to addFitCurve.
     */
    NumericComboBox baselineCombo = new NumericComboBox();
    private JButton addToTableButton = new JButton();
    private JTextArea reportArea = new JTextArea();
    private StatisticsPanel intervalsPanel;
    /**
     * The three checkboxes and smallestSpinner are package-visible for their listener classes;
     * syncControls copies the plot's flags into them.
     */
    JCheckBox relativeIntegralsBox = new JCheckBox("Relative integrals, set smallest to:");
    JCheckBox showIntegralsBox = new JCheckBox("Show integrals on plot");
    JCheckBox showMeanBox = new JCheckBox("Show mean and std. dev. on plot");
    
    ExpressionField smallestSpinner = new ExpressionField(8);
    private JButton fullRangeButton = new JButton("Full Range");
    private JButton visibleButton = new JButton("Visible");
    private JMenuItem curvePropertiesItem = new JMenuItem("Curve Properties");
    private JMenu addToAxesMenu = new JMenu("Add to Selected Axes");
    private JMenuItem addToNewFigureItem = new JMenuItem("Add to New Figure");
    private JMenuItem addToTableItem = new JMenuItem();
    private JMenuItem fitPropertiesItem = new JMenuItem("Fit Plot Properties");
    private JMenuItem bestViewItem = new JMenuItem("Scale: Best View");
    private JMenuItem copyImageItem = new JMenuItem("Copy Image");
    private JMenuItem goToTableItem = new JMenuItem("Go to Table");
    private JMenuItem editFormulaItem = new JMenuItem("Edit Formula...");
    private JMenuItem bringToFrontItem = new JMenuItem("Bring to Front");
    private JMenuItem sendToBackItem = new JMenuItem("Send to Back");    
    private JMenuItem restoreAutoPosItem = new JMenuItem("Restore Auto Positioning");
    private JMenuItem cutItem = new JMenuItem("Cut");
    private JMenuItem copyItem = new JMenuItem("Copy");
    private JMenuItem pasteItem = new JMenuItem("Paste");
    private JMenuItem groupItem = new JMenuItem("Group");
    private JMenuItem ungroupItem = new JMenuItem("Ungroup");
    private JMenuItem deleteItem = new JMenuItem("Delete");
    private JMenuItem removeIntervalItem = new JMenuItem("Remove Interval");
    private JMenuItem createIntervalItem = new JMenuItem("Create Interval");
    private JMenuItem splitIntervalItem = new JMenuItem("Split Interval Here");
    private JMenuItem intervalToVisibleItem = new JMenuItem("Interval to Visible");
    private JMenuItem intervalToFullItem = new JMenuItem("Interval to Full");

    /**
     * Track under the cursor, or the series of a focused legend entry, when the last context menu
     * was built; null when the menu opened over empty plot area.
     */
    CurveSeries selectedObject = null;
    int selectedTableIndex; //!< point index under the cursor when the context menu opened, or -1.
    /**
     * Component-relative point where the last context menu opened; the background menu converts it
     * to document coordinates to find the interval under it.
     */
    Point menuPoint = null;

    /**
     * Written through setSuppressUpdates; while true, propertyChanged and handlePlotAction skip
     * most redraws. Volatile so a value written on another thread is seen here.
     */
    private volatile boolean suppressUpdates = false;
    /**
     * Mirrors the flag given to setPlotRepaintIgnored; while true, childAdded and childRemoved
     * skip their scan for expanded items but still invalidate the model.
     */
    private volatile boolean ignoreRepaint = false;

    /**
     * Constructor of FitPlotPanel
     * 
     * @param window Main window
     * @param fitPlot Plot with fit data
     */
    public FitPlotPanel(PlotWindow window, FitPlot fitPlot) {
        super(window);
        this.mainWindow = window;
        this.fitPlot = fitPlot;
        // The sheet shares the panel's context and draws the same FitPlot that the curve list and
        // statistics panel work on.
        plotPanel = new SheetPanel(getContext(), this.fitPlot);
        // The sheet's own popup is off; showContextMenu builds the menus for this panel instead.
        plotPanel.setPopupEnabled(false);
        // A zero minimum size lets the split pane shrink the plot side all the way.
        plotPanel.setMinimumSize(new Dimension(0, 0));

        curveListPanel = new FitPanel2(getContext().getStyle(), this);
        curveListPanel.setDataset(this.fitPlot);
        // Registered once here; setFitPlot moves the registration and onClose removes it.
        addListeners(this.fitPlot);

        reportArea.setEditable(false);
        reportArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        reportArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        ClipboardMenu.installClipboardMenu(reportArea);
        // NumberFormatter keeps this panel as a listener until onClose removes it, so the report
        // can follow number format changes.
        NumberFormatter.getInstance().addListener(this);
        // Index order matters: addFitCurve maps 0 to the fit sum curve, 1 to baseline, 2 to Y with
        // baseline corrected and 3 to residual.
        baselineCombo.addItem("Fit sum"); 
        baselineCombo.addItem("Baseline");
        baselineCombo.addItem("Y with baseline corrected");       
        baselineCombo.addItem("Residual");

        //////////////////////////////////////////////////////////
        Box buttonsPanel = Box.createVerticalBox();
        buttonsPanel.add(Box.createVerticalStrut(5));

        ComponentRows.addRow(buttonsPanel, new Component[] { new JLabel("Add fit results column to the table:") });
        buttonsPanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(buttonsPanel, new Component[] { baselineCombo, addToTableButton });
        buttonsPanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(buttonsPanel, new Component[] { new JLabel("Use context menu to add individual curve columns.") });
        buttonsPanel.add(Box.createVerticalStrut(10));

        JPanel reportPanel = new JPanel(new BorderLayout());
        reportPanel.add(new JScrollPane(reportArea), BorderLayout.CENTER);
        reportPanel.add(buttonsPanel, BorderLayout.NORTH);

        // The button's action reads the combo box at click time, so whatever item is selected then
        // decides the column added.
        addToTableButton.setAction(new ActionWrapper(new AddToTableAction2(this, "Add to Table")));

        ////////////////////////////////////////////////////////////////////////
        Box controlPanel = Box.createVerticalBox();
        controlPanel.add(Box.createVerticalStrut(5));

        ComponentRows.addRow(controlPanel, new Component[] { new JLabel("Reset interval to:"), fullRangeButton, visibleButton });        
        controlPanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(controlPanel, new Component[] { new JLabel("Double click on plot to split interval") });
        controlPanel.add(Box.createVerticalStrut(7));
        controlPanel.add(new JSeparator(JSeparator.HORIZONTAL));
        controlPanel.add(Box.createVerticalStrut(7));
        ComponentRows.addRow(controlPanel, new Component[] { relativeIntegralsBox, smallestSpinner });
        controlPanel.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(controlPanel, new Component[] { showIntegralsBox });
        controlPanel.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(controlPanel, new Component[] { showMeanBox });
        controlPanel.add(Box.createVerticalStrut(5));

        JPanel intervalsPanelBox = new JPanel(new BorderLayout());
        // The statistics panel is bound to the sum series, not the FitPlot itself; setFitPlot
        // rebinds it with setSource.
        intervalsPanel = new StatisticsPanel(window, this.fitPlot.getSumSeries());
        intervalsPanelBox.add(intervalsPanel, BorderLayout.CENTER);
        intervalsPanelBox.add(controlPanel, BorderLayout.SOUTH);

        // The bottom pane is an empty placeholder; the divider starts 350 pixels down, giving the
        // statistics table and controls that height.
        JSplitPane splitPlotIntervals = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, intervalsPanelBox, new JPanel());
        splitPlotIntervals.setDividerLocation(350);

        JPanel intervalTabPanel = new JPanel(new BorderLayout());
        intervalTabPanel.add(splitPlotIntervals, BorderLayout.CENTER);


        // Tab indices 0, 1 and 2 are the order of the addTab calls below; updateReport,
        // refreshActiveTab and updateCurveSelection test those numbers, so reordering tabs would
        // break them.
        tabs = new JTabbedPane();
        tabs.setFocusable(false);
        tabs.addTab("Fit Curves", curveListPanel);
        tabs.addTab("Fit Intervals", intervalTabPanel);
        tabs.addTab("Report", reportPanel);
        tabs.addChangeListener(new ModelChangeListener(this));

        curveListPanel.addChartListener(new RepaintListener3(this));
        
        JSplitPane splitPlot = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, plotPanel, tabs);
        splitPlot.setContinuousLayout(Settings2.getSettings().getBooleanOrDefault("continuous_layout", false));
        // A resize weight of 1.0 gives all extra width to the plot when the window grows, leaving
        // the tab side at its current width.
        splitPlot.setResizeWeight(1.0);
        splitPlot.setOneTouchExpandable(true);

        setLayout(new BorderLayout());
        add(splitPlot, BorderLayout.CENTER);

        fitPropertiesItem.setIcon(IconLibrary.propertiesIcon);
        // Alt+Enter opens the fit plot properties while the menu item is installed.
        fitPropertiesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK));
        fitPropertiesItem.addActionListener(new ModelActionListener(this));

        bestViewItem.setIcon(IconLibrary.scaleBestIcon);
        bestViewItem.addActionListener(new JournalActionListener(this));
        copyImageItem.addActionListener(new ClipboardActionListener(this));


        curvePropertiesItem.setIcon(IconLibrary.propertiesIcon);
        curvePropertiesItem.addActionListener(new ModelActionListener2(this));

        addToNewFigureItem.setIcon(IconLibrary.newFigureIcon);
        addToNewFigureItem.addActionListener(new SelectionActionListener(this));
        addToTableItem.setIcon(IconLibrary.tableIcon);
        addToTableItem.setAction(new ActionWrapper(new ActionCommandAction(this, "Add to Table")));
        goToTableItem.setIcon(IconLibrary.tableIcon);
        goToTableItem.addActionListener(new GoToTableListener(this));
        editFormulaItem.setIcon(IconLibrary.tableFormulaIcon);
        editFormulaItem.addActionListener(new ExportListener2(this));
        restoreAutoPosItem.addActionListener(new ShowDetailsListener(this));
        bringToFrontItem.addActionListener(new BringToFrontListener(this));
        sendToBackItem.addActionListener(new BringToBackListener(this));
        groupItem.addActionListener(new CopyGraphListener(this));
        ungroupItem.addActionListener(new PasteGraphListener(this));

        // The platform's menu shortcut modifier, so cut, copy and paste use the usual key on each
        // platform.
        int menuMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, menuMask));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, menuMask));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, menuMask));
        deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        // Action commands use the names of the standard TransferHandler actions so that
        // FocusDispatcher can pass the command to the focused component's transfer action.
        cutItem.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
        copyItem.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
        pasteItem.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));

        cutItem.addActionListener(FocusDispatcher.getInstance());
        copyItem.addActionListener(FocusDispatcher.getInstance());
        pasteItem.addActionListener(FocusDispatcher.getInstance());
        deleteItem.addActionListener(new ResetViewListener(this));

        createIntervalItem.addActionListener(new ZoomToSelectionListener(this));
        removeIntervalItem.addActionListener(new ZoomToFitListener(this));
        splitIntervalItem.addActionListener(new SelectPointListener(this));
        intervalToFullItem.addActionListener(new UndoListener3(this));
        intervalToVisibleItem.addActionListener(new RedoListener2(this));
        plotPanel.getCanvas().addMouseListener(new PlotMouseListener(this));
        fullRangeButton.addActionListener(new UndoMenuListener(this));
        visibleButton.addActionListener(new RedoMenuListener(this));
        relativeIntegralsBox.addActionListener(new GridToggleListener(this));
        // Scientific mode is turned on before the first value is set by syncControls below.
        smallestSpinner.setScientific(true);
        smallestSpinner.addActionListener(new AxisSettingListener(this));
        showIntegralsBox.addActionListener(new ShowGridLinesListener(this));
        showMeanBox.addActionListener(new ShowAxesListener(this));

        // Brings the checkboxes and spinner in line with the plot, then applies the plot's display
        // flags to the active view.
        syncControls();
        updateCurveOptions();
    }
    
    /**
     * Adds one of the fitted curves to Table
     * 
     * @param index Index in combobox 
     */
    void addFitCurve(int index) {
        // Index 0 is the fit sum, which is an ordinary curve, so it goes through the same path as
        // curves added from the context menu.
        if (index == 0) {
            addCurveColumns(Collections.singletonList(fitPlot.getSumCurve()));
            return;
        }

        ComputedTable evaluator;
        // The new column goes into the table that owns the fit's Y column and gets one row per row
        // of that table.
        Table yTable = (Table) fitPlot.getDataSpec().getYColumn().getParent();
        Column column = new Column(yTable.getRowCount());

        switch (index) {
        case 1:
            evaluator = new FitPlotEvaluator(fitPlot, "FitPlotBaseline", column);
            column.setName("Baseline");
            break;
            
        case 2:
            evaluator =  new FitPlotEvaluator(fitPlot, "FitPlotYBaselineCorrected", column);
            column.setName("Y baseline corrected");
            break;
        
        case 3:
            evaluator = new FitPlotEvaluator(fitPlot, "FitPlotResidual", column);
            column.setName("Residual");
            break;

        // Any index outside 0 to 3, including -1 from an empty selection, adds nothing.
        default:
            return;
        }

        // The formula is attached and run once before the column is added, so the table receives
        // filled values; auto-recalc keeps them in step with the fit afterwards.
        column.setFormula(evaluator);
        evaluator.recalculate();
        evaluator.setAutoRecalc(true);
        // Adding through an executed edit, not directly, lets the table change go through the same
        // edit mechanism as other additions.
        AddComponentsEdit addEdit = new AddComponentsEdit(yTable, column);
        addEdit.execute();

        // The table is opened afterwards so the new column is in view.
        ExplorerPanel controller = getContext().getController();
        controller.openItem(yTable);
    }

    private void updateArrangeItems() {
        // Bring to front and send to back are only enabled while the sheet has annotations;
        // showContextMenu calls this after filling each menu.
        boolean enabled = plotPanel.hasAnnotations();
        bringToFrontItem.setEnabled(enabled);
        sendToBackItem.setEnabled(enabled);
    }

    private void addListeners(FitPlot fitPlot) {
        // Both the plot and its sum series are watched; removeListeners must stay an exact mirror
        // so swapping or closing leaves no registration behind.
        fitPlot.addListener(this);
        fitPlot.getSumSeries().addListener(this);
    }

    private void removeListeners(FitPlot fitPlot) {
        fitPlot.removeListener(this);
        fitPlot.getSumSeries().removeListener(this);
    }

    /**
     * Set a new fit plot for all subpanels
     * 
     * @param fitPlot New fit plot
     */
    public void setFitPlot(FitPlot fitPlot) {
        // Listeners come off the old plot before the field is replaced; otherwise the old plot
        // would keep notifying this panel after the switch.
        removeListeners(this.fitPlot);
        this.fitPlot = fitPlot;
        addListeners(this.fitPlot);
        plotPanel.setSheet(this.fitPlot);
        curveListPanel.setDataset(this.fitPlot);
        // Each subpanel is rebound before syncControls and refreshActiveTab, which read the new
        // plot through them.
        intervalsPanel.setSource(this.fitPlot.getSumSeries());
        syncControls();
        refreshActiveTab();
    }

    private void syncControls() {
        // The spinner is editable only while relative integrals are on; its value is always
        // copied, so it shows the plot's scale even when disabled.
        relativeIntegralsBox.setSelected(fitPlot.isNormalized());
        smallestSpinner.setEnabled(fitPlot.isNormalized());
        smallestSpinner.setValue(fitPlot.getNormalizeScale());
        showIntegralsBox.setSelected(fitPlot.isAutoUpdate());
        showMeanBox.setSelected(fitPlot.isUpdating());
    }

    void resetIntervalsToFull() {
        // Builds one compound edit: first a toggle for a new interval spanning the plot's X range
        // from getXMin to getXMax, then one toggle for each interval that existed before the edit.
        // The list is read before execute, so it does not contain the new interval.
        DrawingCanvas canvas = plotPanel.getCanvas();
        List<CursorType> cursors = canvas.getSelectedStyle().getIntervals();
        CompoundEdit edit = new CompoundEdit("Interval to Full");
        edit.add(new IntervalToggle(canvas.getSelectedStyle(), new CursorType(fitPlot.getXMin(), fitPlot.getXMax())));
        for (CursorType cursor : cursors) {
            edit.add(new IntervalToggle(canvas.getSelectedStyle(), cursor));
        }
        // Executing the compound edit applies all toggles as a single step named "Interval to
        // Full".
        edit.execute();
    }

    void setIntervalsToVisible() {
        // Same shape as resetIntervalsToFull, but the new interval is clamped to the data range:
        // with getXMin 0, getXMax 10, getTransformScaleX 2 and getTransformShearY 15, it spans 2
        // to 10.
        DrawingCanvas canvas = plotPanel.getCanvas();
        List<CursorType> cursors = canvas.getSelectedStyle().getIntervals();
        CompoundEdit edit = new CompoundEdit("Interval to Visible");
        edit.add(new IntervalToggle(canvas.getSelectedStyle(), new CursorType(Math.max(canvas.getTransformScaleX(), fitPlot.getXMin()),
                Math.min(canvas.getTransformShearY(), fitPlot.getXMax()))));
        for (CursorType cursor : cursors) {
            edit.add(new IntervalToggle(canvas.getSelectedStyle(), cursor));
        }
        edit.execute();

    }

    @Override
    public void run() {
        updateReport();
    }

    private void updateReport() {
        // The report text is rebuilt only while tab 2 (Report) is selected; refreshActiveTab
        // rebuilds it when that tab becomes active.
        if (tabs.getSelectedIndex() != 2) return;
        reportArea.setTabSize(20);
        // A null fit result means no fit has been run yet, so a hint is shown instead of a report.
        FitReport fitResult = fitPlot.getFitResult();
        if (fitResult != null) {
            reportArea.setText(fitResult.buildReport());
        } else {
            reportArea.setText("Run fit to update fit report.\n");
        }
        // Moving the caret to 0 scrolls the new report back to its first line.
        reportArea.setCaretPosition(0);
    }

    /**
     * Only the visible tab's content is recomputed; the curve list in tab 0 needs no rebuild here.
     */
    void refreshActiveTab() {
        // refresh fit statistics panel
        switch (tabs.getSelectedIndex()) {
        case 1: intervalsPanel.refreshTable(); break;
        case 2: updateReport(); break;
        default: ;
        }

        // Runs for every tab, so the highlighted style always follows the tab that was just
        // refreshed.
        updateCurveSelection();
    }

    /**
     * Updates the model's selected style and tint from the active tab and the
     * current curve selection, then refreshes the chart.
     */
    void updateCurveSelection() {

        // On the Fit Curves tab exactly one visible, selected curve is highlighted, provided the
        // curve list also has a chart selection; with zero or several selected curves control
        // falls through to the reset at the end.
        if (0==tabs.getSelectedIndex()) {
            List<Curve> selectedCurves = getSelectedCurves();
            if (selectedCurves.size() == 1 && hasSelectableCurves()) {
                getModel().setHandlesVisible(true);
                // The curve's function mapping becomes the selected style and its colour the tint,
                // so the canvas draws that curve's handles in its own colour.
                getModel().setSelectedStyle(((Curve) selectedCurves.get(0))
                        .getFunction().getMapping());
                getModel().setTintColor(((Curve) selectedCurves.get(0)).getColor());
                getModel().setActiveViewFlag(true);
                updateCurveOptions();
                return;
            }

        } else if (1==tabs.getSelectedIndex()) {
            // On the Fit Intervals tab the sum series is selected in dark gray without handles, so
            // its intervals can be edited on the plot.
            getModel().setHandlesVisible(false);
            getModel().setSelectedStyle(fitPlot.getSumSeries());
            getModel().setTintColor(Color.darkGray);
            getModel().setActiveViewFlag(true);
            updateCurveOptions();
            return;
        }

        // Every other case clears the selection and the active view flag; the background context
        // menu then offers no interval items.
        getModel().setHandlesVisible(false);
        getModel().setActiveViewFlag(false);
        getModel().setSelectedStyle((Canvas) null);
        updateCurveOptions();
    }

    private boolean hasSelectableCurves() {
        // Delegates to the curve list, which tracks its own chart selection apart from each
        // curve's selected flag.
        return curveListPanel.hasChartSelection();
    }

    private List getSelectedCurves() {
        // A curve counts only when it is both visible and selected; hidden curves are left out
        // even if selected.
        List result = new ArrayList();
        for (Curve curve : (List<Curve>) fitPlot.getCurves()) {
            if (curve.isVisible() && curve.isSelected())
                result.add(curve);
        }
        return result;
    }

    public void setSuppressUpdates(boolean suppressUpdates) {
        // Callers that set this to true to batch changes must set it back to false, or the plot
        // keeps skipping redraws.
        this.suppressUpdates = suppressUpdates;
    }

    /**
     * Applies the fit plot's integral and mean display flags to the active
     * view and refreshes the plot.
     */
    public void updateCurveOptions() {
        // The zoom lock follows isAutoUpdate and the limits lock follows isUpdating, the same
        // flags syncControls shows in showIntegralsBox and showMeanBox.
        getModel().getActiveView().setZoomLocked(fitPlot.isAutoUpdate());
        getModel().getActiveView().setLimitsLocked(fitPlot.isUpdating());
        // Refreshes the plot so the new lock settings are drawn at once.
        plotPanel.refreshView();
    }

    void showContextMenu(MouseEvent phase) {
        // The point is kept so the background branch and later menu actions can use where the menu
        // opened.
        menuPoint = phase.getPoint();
        JPopupMenu menu = new JPopupMenu();
        // Three menus are possible: one for a focused annotation, one for a track or legend entry
        // under the cursor, and one for empty plot area. A focused legend entry is handled with
        // the tracks.
        if (getModel().getFocusEntity() != null
                && !(getModel().getFocusEntity() instanceof LegendEntry)) {
            // Restore Auto Positioning appears only when the entity's manual_pos property is
            // present and parses as true; a missing property or any other text hides it.
            String position = getModel().getFocusEntity().getProperties().getString("manual_pos");
            if (position != null) {
                if (Boolean.parseBoolean(position)) {
                    menu.add(restoreAutoPosItem);
                    menu.addSeparator();
                }
            }
            menu.add(cutItem);
            menu.add(copyItem);
            menu.add(pasteItem);
            menu.addSeparator();
            menu.add(bringToFrontItem);
            menu.add(sendToBackItem);
            // Group needs at least two selectable items; Ungroup appears whenever the focused
            // entity is itself a group, with or without the Group item.
            if (GroupOperations.selectableItems(plotPanel.getCanvas())
                    .size() >= 2) {
                menu.addSeparator();
                menu.add(groupItem);
                if (plotPanel.getCanvas().getFocusEntity() instanceof Group) {
                    menu.add(ungroupItem);
                }
            } else if (plotPanel.getCanvas().getFocusEntity() instanceof Group) {
                menu.addSeparator();
                menu.add(ungroupItem);
            }
            menu.addSeparator();
            menu.add(deleteItem);
        }

        else {

            // The hovered track, handle and point index are captured now so the menu actions act
            // on what was under the cursor when it opened.
            selectedObject = plotPanel.getCanvas().getHoveredTrack();
            ColumnPair selectedHandle = plotPanel.getCanvas().getHoveredHandle();
            selectedTableIndex = plotPanel.getCanvas().getHoveredIndex();
            // With no hovered track, a focused legend entry supplies its series; for a CurveItem
            // the handle comes from its column pair and the index is set to -1 since no single
            // point is meant.
            if (selectedObject == null
                    && getModel().getFocusEntity() instanceof LegendEntry) {
                selectedObject = ((LegendEntry) getModel().getFocusEntity())
                        .getSeries();
                if (selectedObject instanceof CurveItem) {
                    selectedHandle = ((CurveItem) selectedObject).getColumnPair();
                    selectedTableIndex = -1;
                }
            }
            if (selectedObject != null) {
                boolean singleSelection = getModel().getSelectedTracks()
                        .size() == 1;
                // Table links need one selected track and a known handle.
                if (singleSelection && selectedHandle != null) {
                    // The table row is shown 1-based: with label Data, column B and point index 4
                    // the text reads "Go to Table 'Data' [B; 5]"; with index -1 the row part is
                    // dropped.
                    if (selectedTableIndex >= 0)
                        goToTableItem.setText("Go to Table '"
                                + ((Table) fitPlot.getYRange().getParent())
                                        .getLabel()
                                + "' ["
                                + fitPlot.getYRange().getColumnName()
                                + "; "
                                + (selectedTableIndex + 1) + "]");
                    else
                        goToTableItem.setText("Go to Table '"
                                + ((Table) fitPlot.getYRange().getParent())
                                        .getLabel()
                                + "' ["
                                + fitPlot.getYRange().getColumnName()
                                + "]");
                    menu.add(goToTableItem);
                    // The Y column's formula is offered for editing only when ResultsDialog
                    // accepts it; a ColumnFormula gets the generic title, other kinds show their
                    // own label.
                    ComputedTable table = fitPlot.getYRange().getFormula();
                    if (ResultsDialog.isValidFunction(table)) {
                        if (table instanceof ColumnFormula)
                            editFormulaItem.setText("Edit Y Column Formula");
                        else
                            editFormulaItem.setText(table.getLabel()
                                    + " Parameters");
                        menu.add(editFormulaItem);
                    }
                    menu.addSeparator();
                }
                menu.add(addToNewFigureItem);
                // The submenu is rebuilt on every opening, so it lists the figures open at this
                // moment.
                populateFiguresMenu(getContext(), addToAxesMenu,
                        getModel().getSelectedTracks());
                menu.add(addToAxesMenu);
                // Add to Table is offered only when at least one selected track is a Curve,
                // because addCurveColumns keeps only Curve items.
                if (ItemUtils.filterByType(getModel().getSelectedTracks(),
                        Curve.class).size() > 0) {
                    menu.addSeparator();
                    menu.add(addToTableItem);
                }

                menu.addSeparator();
                menu.add(cutItem);
                menu.add(copyItem);
                menu.add(pasteItem);
                menu.addSeparator();
                menu.add(bringToFrontItem);
                menu.add(sendToBackItem);
                // Delete is offered only for curves whose function is not a RawCurve.
                if (selectedObject instanceof Curve && !(((Curve) selectedObject).getFunction() instanceof RawCurve)) {
                    menu.addSeparator();
                    menu.add(deleteItem);
                }
                if (singleSelection) {
                    menu.addSeparator();
                    menu.add(curvePropertiesItem);
                }
            } 

            else {
                // Interval items appear only while a style is selected and the active view flag is
                // on, which updateCurveSelection sets for a single curve on tab 0 and for the Fit
                // Intervals tab.
                if (plotPanel.getCanvas().getSelectedStyle() != null && plotPanel.getCanvas().isActiveViewFlag()){
                    // Over an existing interval the menu offers remove and split; elsewhere it
                    // offers create.
                    if (plotPanel.getCanvas().getCursorAt(plotPanel.getCanvas().toDocumentPoint(menuPoint)) != null) {
                    	menu.add(removeIntervalItem);
                    	menu.add(splitIntervalItem);
                    	menu.addSeparator();
                    	// Remove stays disabled while only one interval exists, so the style
                    	// always keeps at least one interval.
                    	removeIntervalItem.setEnabled(plotPanel.getCanvas().getSelectedStyle().getIntervals().size() > 1);
                    }
                    else {
                    	menu.add(createIntervalItem);
                    	menu.addSeparator();
                    	
                    }
                    menu.add(intervalToVisibleItem);
                    menu.add(intervalToFullItem);
                    menu.addSeparator();
                }
                menu.add(bestViewItem);
                menu.addSeparator();
                menu.add(pasteItem);
                menu.addSeparator();
                menu.add(fitPropertiesItem);
            }
        }
        // Run after the menu is built so the arrange items reflect the sheet's current
        // annotations.
        updateArrangeItems();
        // The canvas is the invoker, and the menu is placed at the mouse's screen position.
        menu.setInvoker(plotPanel.getCanvas());
        menu.setLocation(phase.getLocationOnScreen());
        menu.setVisible(true);
    }

    /**
     * @param tracks
     *            the items to add to the new figure
     */
    public void createFigure(List tracks) {
        // The new figure goes into the project returned by the fit plot's getTable.
        Project project = (Project) fitPlot.getTable();
        Figure figure = new Figure();
        // A single track names the figure after its label; several tracks use the fit's data name.
        // If that text is empty the project picks its next free name.
        String name = (tracks.size() == 1) ? ((CurveSeries) tracks.get(0))
                .getLabel3().toString() : fitPlot.getDataName();
        if (name.length() == 0)
            name = project.nextAvailableName(figure);
        figure.setName(name);
        // Each track is copied with copyCurveForTable, so the figure holds its own series.
        for (Iterator iter = tracks.iterator(); iter.hasNext();) {
            CurveSeries element = (CurveSeries) iter.next();
            CurveSeries newCurve = copyCurveForTable(element);
            figure.getAxis(0).addChild(newCurve);
        }
        // The new axes copy the fit plot's X and Y limits and its four axis titles, so the figure
        // opens with the same view.
        AxesStyle style = figure.getAxis(0).getStyle();
        style.putDouble("x_min", fitPlot.getLayout().getDouble("x_min"));
        style.putDouble("x_max", fitPlot.getLayout().getDouble("x_max"));
        style.putDouble("y_min", fitPlot.getLayout().getDouble("y_min"));
        style.putDouble("y_max", fitPlot.getLayout().getDouble("y_max"));
        style.putString("b_title_text", fitPlot.getLayout().getString("b_title_text"));
        style.putString("t_title_text", fitPlot.getLayout().getString("t_title_text"));
        style.putString("l_title_text", fitPlot.getLayout().getString("l_title_text"));
        style.putString("r_title_text", fitPlot.getLayout().getString("r_title_text"));
        // The figure is complete before it is added through an executed edit, and then it is
        // opened.
        AddComponentsEdit addEdit = new AddComponentsEdit(project, figure);
        addEdit.execute();
        ExplorerPanel controller = getContext().getController();
        controller.openItem(figure);
    }

    /**
     * Populates the menu with the list of open figures.
     * 
     * @param window
     *            the main window to look up open figures in.
     * @param menu
     *            the menu to populate.
     * @param list
     *            the list of items to pass to the figures if and when selected.
     */
    public static void populateFiguresMenu(PlotWindow window, JComponent menu,
            List list) {
        // Existing items are removed first, so repeated calls rebuild the menu instead of
        // appending.
        menu.removeAll();
        int count = 0;
        for (Iterator iter = window.getController().getOpenFrames().iterator(); iter
                .hasNext();) {
            DrawingPanel element = (DrawingPanel) iter.next();
            // Only open figures that already hold at least one item are listed; each entry passes
            // the given list and its figure to an ExportActionListener.
            if (element.getRecord() instanceof Figure) {
                Figure figure = (Figure) element.getRecord();
                if (figure.getItemCount() > 0) {
                    JMenuItem button = new JMenuItem(
                            MainWindow.abbreviate(figure.getLabel()));
                    menu.add(button);
                    button.setIcon(IconLibrary.figureIcon);
                    button.addActionListener(new ExportActionListener(list,
                            figure));
                    count++;
                }
            }
        }
        // When no figure qualifies, a single disabled placeholder is shown, so the menu is never
        // empty.
        if (count == 0) {
            JMenuItem button = new JMenuItem("(No Figures Opened)");
            button.setEnabled(false);
            menu.add(button);
        }
    }

    static CurveSeries copyCurveForTable(CurveSeries element) {

        // A Curve becomes a DataCurve named by its primary label; a CurveItem keeps its type but
        // gets a copied column pair; any other series type yields null.
        if (element instanceof Curve) {
            return new DataCurve((Curve) element, ((Curve) element).getLabelPrimary());
        } else if (element instanceof CurveItem) {
            ColumnPair newSeries = ((CurveItem) element).getColumnPair().copy();
            return element.copyWithParent(newSeries);
        }
        return null;
    }


    /**
     * Adds a computed column for each curve in the list to the table its data
     * comes from, then shows the first of these tables.
     */
    public void addCurveColumns(List curves) {
        // Non-Curve items are dropped first; an empty result adds nothing and opens nothing.
        curves = ItemUtils.filterByType(curves, Curve.class);
        Map newColumns = new HashMap();
        for (Iterator iter = curves.iterator(); iter.hasNext();) {
            FitPlotCurve evaluator;
            Curve curve = (Curve) iter.next();
            // Each curve's column goes into the table that owns its own graph's Y column, so
            // curves from different data can land in different tables.
            Table yTable = (Table) curve.getFunction().getGraph().getDataSpec().getYColumn().getParent();

            Column column = new Column(yTable.getRowCount());
            // The column is sized to the target table's row count and named after the curve's
            // label.
            column.setName(curve.getLabel3().toString());

            evaluator = new FitPlotCurve(curve, column);
            column.setFormula(evaluator);
            evaluator.setAutoRecalc(true);
            evaluator.recalculate();
            ((List) newColumns.computeIfAbsent(yTable,(Function<Table, List>) key -> new ArrayList())).add(column);
        }
        // All columns for all tables are added in one compound edit, so the whole addition is
        // applied as one step.
        if (!newColumns.isEmpty()) {
            CompoundEdit edit = new CompoundEdit("Adding Columns from Curves");
            for (Iterator iter = newColumns.keySet().iterator(); iter.hasNext();) {
                Table element = (Table) iter.next();
                AddComponentsEdit addEdit = new AddComponentsEdit(element, (List) newColumns.get(element));
                edit.add(addEdit);
            }
            edit.execute();
            // The table opened is the first key the HashMap yields; with several tables this
            // depends on hash order, not on the order of the curves.
            Table yTable = (Table) newColumns.keySet().iterator().next();
            getContext().getController().openItem(yTable);
            DrawingPanel page = getContext().getController().findFrameFor(yTable);
            // If that table's frame is a GraphWorkspace, its new columns are passed to setItems.
            if (page instanceof GraphWorkspace)
                ((GraphWorkspace) page).setItems((List) newColumns.get(yTable));
        }
    }

    private void refreshAll() {
        // Full refresh used by the child events: recompute the highlighted style, redraw the plot,
        // then notify canvas listeners and fire a layout change.
        updateCurveSelection();
        plotPanel.refreshView();
        plotPanel.getCanvas().notifyListeners();
        plotPanel.getCanvas().fireLayoutChanged();
    }

    /**
     * Causes this control to ignore repaints from the plot it contains for as
     * long as this flag is set; clearing the flag refreshes the plot.
     */
    public void setPlotRepaintIgnored(boolean ignoreRepaint) {
        this.ignoreRepaint = ignoreRepaint;
        // The flag goes to the sheet and to the fit sum series' batching as well, so all three
        // stop and restart together.
        plotPanel.setIgnoreRepaint(ignoreRepaint);
        fitPlot.getFitSumSeries().setBatching(ignoreRepaint);
        if (!ignoreRepaint)
            plotPanel.refreshView();
    }

    // ///////////////// Listener methods
    @Override
    public void elementAdded(Item element) {
    }

    @Override
    public void childAdded(ItemsEvent event) {
        if (!ignoreRepaint) {
            for (Iterator iter = event.getChildren().iterator(); iter.hasNext();) {
                Item element = (Item) iter.next();
                Iterator iter2 = element.descendantIterator();
                while (iter2.hasNext()) {
                    Item element2 = (Item) iter2.next();
                    if (element2 instanceof AbstractItem
                            && ((AbstractItem) element2).isExpanded()) {
                        refreshAll();
                    }
                }
            }
        }
        getModel().invalidateAll();
    }

    @Override
    public void childRemoved(ItemsEvent event) {
        if (!ignoreRepaint) {
            for (Iterator iter = event.getChildren().iterator(); iter.hasNext();) {
                Item element = (Item) iter.next();
                Iterator iter2 = element.descendantIterator();
                while (iter2.hasNext()) {
                    Item element2 = (Item) iter2.next();
                    if (element2 instanceof AbstractItem
                            && ((AbstractItem) element2).isExpanded()) {
                        refreshAll();
                    }
                }
            }
        }
        getModel().invalidateAll();
    }

    @Override
    public void childChanged(ItemsEvent event) {
        getModel().invalidateAll();
    }

    @Override
    public void propertyChanged(PropertyChange change) {
        if (change instanceof ValueEvent) {
            ValueEvent x = (ValueEvent) change;
            handlePlotAction(x);
        } else if (change instanceof MultiPropertyChange) {
            plotPanel.getCanvas().invalidateAll();
            plotPanel.redrawCanvas();
        }
        else if (!suppressUpdates) {
            plotPanel.redrawCanvas();
        }
    }

    private void handlePlotAction(ValueEvent x) {
        // Kind 4 always notifies canvas listeners, even while updates are suppressed.
        int messageID = x.getIndex();
        if (messageID == 4) {
            plotPanel.getCanvas().notifyListeners();
        }
        if (x.getElement() instanceof Curve) {
            if (!suppressUpdates) {
                // these kinds need a full plot refresh, kind 4 only a repaint
                if (messageID == 50
                        || messageID == 6
                        || messageID == 51
                        || messageID == 1
                        || messageID == 2
                        || messageID == 3) {
                    plotPanel.refreshView();
                } else if (messageID == 4) {
                    plotPanel.redrawCanvas();
                }
            }
            // For curves, kinds 1 and 4 also recompute the highlighted curve, whether or not
            // updates are suppressed.
            if ((messageID == 4)
                    || (messageID == 1)) {
                updateCurveSelection();
            }
        }
        // Kind 4 repaints again here for any element, so a Curve event of kind 4 is repainted
        // twice.
        if (!suppressUpdates && messageID == 4) {
            plotPanel.redrawCanvas();
        }
    }

    @Override
    public void refresh3() {
        plotPanel.getCanvas().refreshViews();
    }
    

    /**
     * Sets whether the fit plot's data is shown.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        fitPlot.setDataVisible(autoUpdate);
    }

    /**
     * Starts a fit controller for the curves marked for summing, or shows an
     * error if no curve is marked.
     */
    public void sumSelectedCurves() {
        // A fit starts only when at least one curve has its sum flag set; otherwise an error
        // dialog tells the user to tick a sum checkbox.
        boolean selection = false;
        for (Curve curve : (List<Curve>) fitPlot.getCurves())
            if (curve.isSum())
                selection = true;
        if (selection) {
            // The fit runs asynchronously with a new controller, and its progress is shown after
            // the fit is started.
            FitController controller = new FitController(getContext(), fitPlot);
            this.fitPlot.fitAllAsync(controller);
            controller.showProgress();
        } else {
            WindowManager
                    .showError("<html><b>No curves are selected to sum.</b><br>Please set at least one checkbox 'sum' in curves list.");
        }
    }

    @Override
    public void onClose() {
        // Tears down in one pass: curve selection, both plot listeners, the subpanels, the sheet
        // and the formatter registration. fitPlot is set to null last, so no method that reads it
        // may run after this.
        curveListPanel.clearCurveSelection();
        fitPlot.removeListener(this);
        fitPlot.getSumSeries().removeListener(this);
        curveListPanel.release();
        intervalsPanel.detach();
        plotPanel.dispose();
        NumberFormatter.getInstance().removeListener(this);
        fitPlot = null;
    }

    public FitPanel2 getCurveListPanel() {
        return curveListPanel;
    }

    @Override
    public Controller getController() {
        return plotPanel;
    }

    @Override
    public FitPlot getRecord() {
        return fitPlot;
    }

    public FitPlot getPlotModel() {
        return fitPlot;
    }

    @Override
    public void onRecordChanged(Item record) {
        // When the record is a series, interaction on the canvas is reset and every series of the
        // plot that has an equal parent is marked selected, so siblings are activated together.
        if (record instanceof CurveSeries) {
            plotPanel.getCanvas().resetInteraction();
            NamedNode2 parent = ((CurveSeries) record).getParent2();
            for (CurveSeries item : (List<CurveSeries>) fitPlot.getAllSeries()) {
                if (item.getParent2().equals(parent)) // activate every series with the same parent
                    item.setSelected(true);
            }
        }
    }

}
