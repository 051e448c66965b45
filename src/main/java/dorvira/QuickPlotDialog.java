/*
 * Shows a live preview of one table's selected columns as curves against a chosen X column, and
 * turns that preview into a figure or into fit plots. The dialog listens to the attached workspace
 * and its model. Column changes go through refreshColumns, which refills the X list and calls
 * refreshTitle. Selection resets start at refreshTitle, which reads the selection and calls
 * rebuildPlots. While Hold is checked these events only set pendingUpdate, and the hold listener
 * replays them when Hold is cleared. The plot type and window bounds are saved to settings on hide
 * and restored by the constructor.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/** Окно быстрого просмотра выделенных столбцов таблицы */
public class QuickPlotDialog extends JDialog implements ElementListener, LabelTarget {
    private MainWindow mainWindow;
    private GraphWorkspace table = null;
    /**
     * Model of the attached table, or null when none is attached; rebuildPlots draws nothing while
     * it is null.
     */
    private Table columnSet;
    /**
     * Indexes of the table's selected columns, read in refreshTitle and used by rebuildPlots to
     * choose the Y columns.
     */
    private int[] selectedColumns;
    /**
     * Set while refreshColumns empties and refills the X combo, so the combo's own action events
     * do not start a rebuild halfway through.
     */
    boolean updatingColumns = false;
    /**
     * Contains only CurveItem objects built by rebuildPlots; the dialog listens to each of them,
     * and they are the children of axis 0 in the preview.
     */
    private final List plotItems = new ArrayList();
    Controller plotPanel;

    /**
     * Entry 0 is "<Index>", and entry p is table column p - 1.
     */
    JComboBox xColumnCombo = new NumericComboBox(); //X Column
    private JComboBox plotTypeCombo = new NumericComboBox();    //Управляет внешним видом лейны графика
    private JButton fitButton = new JButton();
    private JButton figureButton = new JButton();
    JCheckBox holdCheckBox = new JCheckBox("Hold");

    public QuickPlotDialog(MainWindow mainWindow) {
        super(mainWindow.getFrame(), "Quick Plot", false);
        this.mainWindow = mainWindow;
        figureButton.setToolTipText("Create Figure");
        fitButton.setToolTipText("Create Fit Plot(s)");
        holdCheckBox.setToolTipText("Do not update with table selection");

        plotPanel = new Controller(mainWindow, false);
        plotPanel.getCanvas().setHandlesVisible(true);
        plotPanel.getCanvas().setPreviewMode(true);
        plotPanel.setPreferredSize(new Dimension(280, 210));

        xColumnCombo.setPrototypeDisplayValue("A Column name");
        xColumnCombo.setMaximumSize(xColumnCombo.getPreferredSize());
        plotTypeCombo.addItem("Line");
        plotTypeCombo.addItem("Marker");
        plotTypeCombo.addItem("L & M");
        plotTypeCombo.setMaximumSize(plotTypeCombo.getPreferredSize());
        figureButton.setIcon(IconLibrary.newFigureIcon);
        fitButton.setIcon(IconLibrary.newFitplotIcon);
        figureButton.setMargin(new Insets(2, 2, 2, 2));
        fitButton.setMargin(new Insets(2, 2, 2, 2));

        xColumnCombo.addActionListener(new PlotRefreshListener(this));
        plotTypeCombo.addActionListener(new MarkerTypeListener(this));
        holdCheckBox.addActionListener(new HoldCheckListener(this));
        figureButton.addActionListener(new CreateFigureListener(this));
        fitButton.addActionListener(new CreateFitListener(this));

        Box buttonsPanel = Box.createHorizontalBox(); //Панель с контролами
        buttonsPanel.add(Box.createHorizontalStrut(10));
        buttonsPanel.add(new JLabel("X Column:"));
        buttonsPanel.add(Box.createHorizontalStrut(5));
        buttonsPanel.add(xColumnCombo);
        buttonsPanel.add(Box.createHorizontalStrut(5));
        buttonsPanel.add(plotTypeCombo);
        buttonsPanel.add(Box.createHorizontalStrut(15));
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(holdCheckBox);
        buttonsPanel.add(Box.createHorizontalStrut(5));
        buttonsPanel.add(figureButton);
        buttonsPanel.add(fitButton);
        buttonsPanel.add(Box.createHorizontalStrut(Platform.isMac() ? 10 : 3));

        Box dialogBox = Box.createVerticalBox();
        dialogBox.add(Box.createVerticalStrut(3));
        dialogBox.add(buttonsPanel);
        dialogBox.add(Box.createVerticalStrut(3));
        plotPanel.setBorder(new BorderColors(true));
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(plotPanel, BorderLayout.CENTER);
        getContentPane().add(dialogBox, BorderLayout.SOUTH);
        // Restores the plot type saved by setVisible(false); index 0 (Line) is the default when
        // nothing is stored.
        plotTypeCombo.setSelectedIndex(Settings2.getSettings().getIntOrDefault("quick_view_plot_type", 0));
        pack();
        setMinimumSize(getMinimumSize());
        // Uses the same key that setVisible saves the bounds under.
        WindowUtils.restoreSize(this, "quick_view_toolbar", getPreferredSize());
        mainWindow.installShortcuts(getRootPane());
        DialogKeys.installCloseOnEscape(this);
        // No table is attached yet, so this leaves the X column and Hold controls disabled and the
        // title reporting no selection.
        refreshColumns();
    }

    /**
     * White while a table is tracked and Hold is off; otherwise the dialog background colour, so a
     * held or empty preview looks different.
     */
    void updateFillColor() {   //заполнение графика белым или цветом фона
        boolean track = !holdCheckBox.isSelected() && table != null;
        plotPanel.getCanvas().getPage().putColor("fill_color", track ? Color.white : getBackground());
    }

    /**
     * Refills the X list from the current table, then passes on to refreshTitle and rebuildPlots.
     */
    void refreshColumns() {    //создание Table с помощью него происходит заполнение X Column
        updatingColumns = true;
        xColumnCombo.removeAllItems();
        if (table != null) {
            xColumnCombo.setEnabled(true);
            holdCheckBox.setEnabled(true);
            columnSet = table.getModel();
            // Index entry goes first, so rebuildPlots maps combo position p to table column p - 1.
            xColumnCombo.addItem("<Index>");
            for (int i = 0; i < columnSet.getColumnCount(); i++)
                xColumnCombo.addItem(GraphWorkspace.columnHeaderHtml(columnSet, i));
        } else {
            xColumnCombo.setEnabled(false);
            holdCheckBox.setEnabled(false);
            columnSet = null;
        }
        // Cleared once the refill is done, so later X column picks rebuild the plots again.
        updatingColumns = false;
        updateFillColor();
        refreshTitle();
    }

    /**
     * Re-reads the selection on each call, so both column changes and plain selection changes end
     * here before the rebuild.
     */
    private void refreshTitle() {
        if (table != null) {
            selectedColumns = table.getSelectedColumnIndexes();
            setTitle("Quick Plot: " + columnSet.getLabel() + (selectedColumns.length == 0 ? " (no columns selected)" : ""));
            // With two or more columns selected, X switches to table column 0 (combo entry 1). For
            // example, selecting columns 0 and 2 plots column 2 against column 0. With fewer, the
            // X entry is left as it is.
            if (selectedColumns.length >= 2)
                xColumnCombo.setSelectedIndex(1);
        } else
            setTitle("Quick Plot (no columns selected)");
        rebuildPlots();
    }

    /**
     * Replaces every preview curve: old ones are unhooked first so they stop notifying this
     * dialog, then one curve is built per selected column.
     */
    void rebuildPlots() {
        for (Object plotItem : plotItems)
            ((CurveSeries) plotItem).removeListener(this);
        plotItems.clear();
        if (columnSet != null) {
            int selectedXIndex = xColumnCombo.getSelectedIndex();
            // Combo entry 0 is the table's index column; entry 3, for example, is table column 2.
            Column selectedXColumn = selectedXIndex == 0 ? columnSet.getIndexColumn() : columnSet.getColumn(selectedXIndex - 1);
            for (int i : selectedColumns) {
                Column yColumn = columnSet.getColumn(i);
                // A selected column equal to the X column is skipped, so X is not also drawn as a
                // curve.
                if (!selectedXColumn.equals(yColumn)) {
                    CurveItem curveItem = new CurveItem(new ColumnPair(GraphWorkspace.columnLabel(columnSet, i), selectedXColumn, yColumn));
                    plotItems.add(curveItem);
                    curveItem.addListener(this);
                }
            }
        }
        // New curves get their colours and line/marker flags before they are added to the axis.
        applyPlotTypeStyles();
        // Axis 0 of the preview then holds exactly the current curves, with limits recomputed for
        // the new data before the view is reloaded and repainted.
        plotPanel.getCanvas().getDocument().getAxis(0).removeAllChildren();
        plotPanel.getCanvas().getDocument().getAxis(0).addChildren(plotItems);
        plotPanel.getCanvas().getDocument().getAxis(0).refreshLimits();
        plotPanel.reloadView();
        plotPanel.refreshView();
        // Figure, fit and Hold are usable only when at least one curve exists; this overrides the
        // Hold enabling done in refreshColumns.
        boolean hasPlots = plotItems.size() > 0;
        figureButton.setEnabled(hasPlots);
        fitButton.setEnabled(hasPlots);
        holdCheckBox.setEnabled(hasPlots);
    }

    /**
     * Restyles the current curves in list order; k picks the colours and n picks the markers, both
     * counting from the first curve.
     */
    void applyPlotTypeStyles() {
        int selectedType = plotTypeCombo.getSelectedIndex();
        int k = 0;
        int n = 1;
        for (Object plotItem : plotItems) {
            PlotStyle style = ((CurveSeries) plotItem).getStyle();
            // Colours cycle through the palette: with a palette of 8 colours, the ninth curve
            // reuses the first.
            style.setAllColors(Palette.COLORS[k++ % Palette.COLORS.length]);
            // Index 0 is Line, 1 is Marker and 2 is L & M, in the order the items were added in
            // the constructor.
            switch (selectedType) {
                case 0:
                    style.putBoolean("line", true);
                    style.putBoolean("mark", false);
                    break;
                case 1:
                    style.putBoolean("line", false);
                    style.putBoolean("mark", true);
                    break;
                case 2:
                    style.putBoolean("line", true);
                    style.putBoolean("mark", true);
                    break;
            }
            if (selectedType == 1 || selectedType == 2) {
                // n counts 1, 2, 3 and so on, and is wrapped modulo MARKER_BASE + MARKER_COUNT.
                // Values below MARKER_BASE are used directly as mark_type. Larger values keep
                // mark_type at MARKER_BASE - 1 and store the rest in mark_type1. If MARKER_BASE
                // were 3 and MARKER_COUNT 4, n = 5 gives 5 % 7 = 5, so mark_type is 2 and
                // mark_type1 is 1.
                int markerType = (n++) % (MarkerPainter.MARKER_BASE + MarkerPainter.MARKER_COUNT);
                style.putInt("mark_type", markerType < MarkerPainter.MARKER_BASE ? markerType : MarkerPainter.MARKER_BASE - 1);
                style.putInt("mark_type1", markerType < MarkerPainter.MARKER_BASE ? 0 : markerType - MarkerPainter.MARKER_BASE - 1);
                style.putInt("mark_size", 7);
            }
        }
    }

    /**
     * Duplicates each preview curve whose X and Y columns are both valid into a new figure, adds
     * that figure to the plot model through an AddComponentsEdit and opens it; when no pair is
     * valid, no figure is made.
     */
    void createFigure() {
        List newItems = new ArrayList();
        for (Object plotItem : plotItems) {
            ColumnPair pair = ((CurveItem) plotItem).getColumnPair();
            if (pair.getXColumn().isValid() && pair.getYColumn().isValid())
                newItems.add(((CurveSeries) plotItem).duplicate());
        }
        if (newItems.size() > 0) {
            Figure newFigure = new Figure();
            for (Object newItem : newItems) {
                newFigure.getAxis(0).addChild((CurveSeries) newItem);
            }
            newFigure.refreshPage(0);
            new AddComponentsEdit(mainWindow.getPlotModel(), newFigure).execute();
            mainWindow.getController().openItem(newFigure);
        }
    }

    /**
     * Builds one FitPlot per preview curve with valid columns and gives its data curve the preview
     * curve's style. All of them are added under one compound edit named "Creating Fit Plots", and
     * each is then opened.
     */
    void createFitPlots() {
        ArrayList fitPlots = new ArrayList();
        for (Object plotItem : plotItems) {
            ColumnPair pair = ((CurveItem) plotItem).getColumnPair();
            if (pair.getXColumn().isValid() && pair.getYColumn().isValid()) {
                FitPlot fitItem = new FitPlot(mainWindow, pair.getXColumn(), pair.getYColumn());
                fitItem.getDataCurve().getStyle().mergeFrom(((CurveItem) plotItem).getStyle());
                fitPlots.add(fitItem);
            }
        }
        if (fitPlots.size() > 0) {
            CompoundEdit compoundEdit = new CompoundEdit("Creating Fit Plots");
            for (Object fitPlot : fitPlots)
                compoundEdit.add(new AddComponentsEdit(columnSet.getFolder(), (FitPlot) fitPlot));
            // All additions are executed together before any fit plot is opened.
            compoundEdit.execute();
            for (Object o : fitPlots)
                mainWindow.getController().openItem((FitPlot) o);
        }
    }

    @Override
    public void setLabel(int what, String label) {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void close() {
        refreshOnSelection();
    }

    @Override
    public void reset() {
        refreshOnSelection();
    }

    /**
     * Selection-level refresh: refreshTitle keeps the X list as it is; while Hold is on, it only
     * marks the update as pending.
     */
    private void refreshOnSelection() {
        if (!holdCheckBox.isSelected()) {
            refreshTitle();
        } else {
            pendingUpdate = true;
        }
    }

    /**
     * Set when an update is skipped because Hold is on. HoldCheckListener replays it as a full
     * refreshColumns when Hold is cleared, and clears the flag when Hold is set again.
     */
    boolean pendingUpdate = false;

    /**
     * Unlike refreshOnSelection, this refills the X list, because the set of columns may have
     * changed.
     */
    private void refreshColumnsOnChange() { //по удалению, добавлению или изменению лейны в таблице
        if (!holdCheckBox.isSelected()) {
            refreshColumns();
        } else
            pendingUpdate = true;
    }

    @Override
    public void elementAdded(Item target) {

    }

    @Override
    public void childAdded(ItemsEvent itemsEvent) {
        refreshColumnsOnChange();
    }

    @Override
    public void childRemoved(ItemsEvent itemsEvent) {
        refreshColumnsOnChange();
    }

    @Override
    public void childChanged(ItemsEvent itemsEvent) {
        refreshColumnsOnChange();
    }

    @Override
    public void propertyChanged(PropertyChange event) {
        // Only value events with index 50 lead to a repaint, and even then the curves are not
        // rebuilt; other property changes are ignored.
        if (event instanceof ValueEvent && ((ValueEvent)event).getIndex() == 50){
            refreshPlot();
        }
    }

    @Override
    public void setVisible(boolean b) {
        // Plot type and bounds are saved only when hiding, under the keys the constructor restores
        // from.
        if (!b) {
            WindowUtils.saveBounds((Component) this, "quick_view_toolbar");
            Settings2.getSettings().setInt("quick_view_plot_type", plotTypeCombo.getSelectedIndex());
        }
        super.setVisible(b);
    }

    public void refreshPlot() {
        plotPanel.refreshView();
    }

    /**
     * Moves the listener registration from the old table and its model to the new one, so a
     * replaced table no longer notifies this dialog. Null detaches both and, unless Hold is on,
     * disables the controls.
     */
    public void setTable(GraphWorkspace sheetTable) {
        if (table != null) {
            table.removeListener(this);
            table.getModel().removeListener(this);
        }
        table = sheetTable;
        if (table != null) {
            table.addListener(this);
            table.getModel().addListener(this);
        }
        // While Hold is on, the preview keeps the old table's curves and the switch waits as a
        // pending update.
        if (!holdCheckBox.isSelected())
            refreshColumns();
        else
            pendingUpdate = true;
    }

    public Controller getPlotPanel() {
        return this.plotPanel;
    }
}
