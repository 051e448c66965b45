/*
 * Builds a Swing form for a color map plot's X, Y and Z data sources and keeps it in step with the
 * plot's MatrixRangeSeries. Each axis offers three radio choices: a custom from/to/step range, the
 * table's first row or column, or a chosen column. The Z section picks the matrix table. Changes
 * flow out through small ActionListener classes that build a ColorMapDataEdit and pass it to
 * applyCommand, and flow back in through onContainerChanged, which reloads every widget from the
 * series. The constructor must run buildLayout before addListeners, and detach must be called to
 * drop the series listener and the chooser dialogs.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *
 * User interface for a color map curve's x/y/z values.
 * 
 */
public class ValuesPanel extends JPanel implements PlotContainerListener
{
    /**
     * The plot being edited; every action passes it to the ColorMapDataEdit it builds.
     */
    final ColorMapCurve plot;
    /**
     * The plot's series viewed as a MatrixRangeSeries; loadSettings and the from, to and step
     * actions read the current ranges, counts, types and columns from it.
     */
    final MatrixRangeSeries spec;

    private JPanel xPanel = new JPanel(new BorderLayout());
    private JRadioButton xCustomButton = new JRadioButton("Custom:");
    private JLabel xFromLabel = new JLabel("From:");
    ExpressionField xFrom = new ExpressionField(8);
    private JLabel xToLabel = new JLabel("to:");
    ExpressionField xTo = new ExpressionField(8);
    private JLabel xStepLabel = new JLabel("Step:");
    ExpressionField xStep = new ExpressionField(8);
    private JRadioButton firstRowButton = new JRadioButton("First Row in Table");
    private JRadioButton xColumnButton = new JRadioButton("X Column:");
    final PlotWindow host;

    /**
     * Created in buildLayout rather than at declaration because they need host, and field
     * initializers run before the constructor sets host.
     */
    ColumnChooser xColumnChooser;

    private JPanel yPanel = new JPanel(new BorderLayout());
    private JRadioButton yCustomButton = new JRadioButton("Custom:");
    private JLabel yFromLabel = new JLabel("From:");
    ExpressionField yFrom = new ExpressionField(8);
    private JLabel yToLabel = new JLabel("to:");
    ExpressionField yTo = new ExpressionField(8);
    private JLabel yStepLabel = new JLabel("Step:");
    ExpressionField yStep = new ExpressionField(8);
    private JRadioButton firstColumnButton = new JRadioButton("First Column in Table");
    private JRadioButton yColumnButton = new JRadioButton("Y Column:");
    ColumnChooser yColumnChooser;

    private JPanel zPanel = new JPanel(new BorderLayout());
    private JLabel matrixTableLabel = new JLabel("Matrix Table:");
    /**
     * Built with false where the X and Y choosers get true; loadSettings gives it the series
     * matrix as a whole table, and MatrixTableAction sends the table chosen here.
     */
    ColumnChooser matrixTableChooser;

    /**
     * Constructor.  Initializes layout and load the settings.
     *
     * @param host the window the column choosers browse.
     * @param plot the plot to show values panel for.
     */
    public ValuesPanel(PlotWindow host, ColorMapCurve plot)
    {
        this.host = host;
        this.plot = plot;
        // Throws ClassCastException if the plot's series is any other type, so this panel works
        // only on matrix-range series.
        spec = (MatrixRangeSeries)plot.getDataSeries();
        // Stays registered until detach; until then each reported series change reloads the
        // widgets through onContainerChanged.
        spec.addContainerListener(this);

        // buildLayout must come first because it creates the choosers that addListeners registers
        // on; loadSettings then fills the finished widgets from the series.
        buildLayout();
        addListeners();
        loadSettings();
    }

    private void buildLayout()
    {
        xColumnChooser = new ColumnChooser(host, true);
        yColumnChooser = new ColumnChooser(host, true);
        matrixTableChooser = new ColumnChooser(host, false);

        xPanel.setBorder(new LabeledSeparatorBorder("X Values"));
        ComponentRows.fixSize(xFrom);
        ComponentRows.fixSize(xTo);
        ComponentRows.fixSize(xStep);
        ComponentRows.fixSize(xColumnChooser);
        // Each axis uses one ButtonGroup, so at most one of its three sources is selected at a
        // time.
        ButtonGroup xRB = new ButtonGroup();
        xRB.add(xCustomButton);
        xRB.add(firstRowButton);
        xRB.add(xColumnButton);
        Box xBox = Box.createVerticalBox();
        xPanel.add(xBox, BorderLayout.NORTH);
        xBox.add(ComponentRows.createRow(new Component[] {
            xCustomButton,
            xFromLabel, xFrom,
            xToLabel, xTo,
            xStepLabel, xStep}));
        xBox.add(Box.createVerticalStrut(3));
        xBox.add(ComponentRows.createRow(new Component[] {
            firstRowButton}));
        xBox.add(Box.createVerticalStrut(3));
        xBox.add(ComponentRows.createRow(new Component[] {
            xColumnButton,
            xColumnChooser}));
        xBox.add(Box.createVerticalStrut(5));

        yPanel.setBorder(new LabeledSeparatorBorder("Y Values"));
        ComponentRows.fixSize(yFrom);
        ComponentRows.fixSize(yTo);
        ComponentRows.fixSize(yStep);
        ComponentRows.fixSize(yColumnChooser);
        ButtonGroup yRB = new ButtonGroup();
        yRB.add(yCustomButton);
        yRB.add(firstColumnButton);
        yRB.add(yColumnButton);
        Box yBox = Box.createVerticalBox();
        yPanel.add(yBox, BorderLayout.NORTH);
        yBox.add(ComponentRows.createRow(new Component[] {
            yCustomButton,
            yFromLabel, yFrom,
            yToLabel, yTo,
            yStepLabel, yStep}));
        yBox.add(Box.createVerticalStrut(3));
        yBox.add(ComponentRows.createRow(new Component[] {
            firstColumnButton}));
        yBox.add(Box.createVerticalStrut(3));
        yBox.add(ComponentRows.createRow(new Component[] {
            yColumnButton,
            yColumnChooser}));
        yBox.add(Box.createVerticalStrut(5));

        zPanel.setBorder(new LabeledSeparatorBorder("Z (Color) Values"));
        ComponentRows.fixSize(matrixTableChooser);
        Box zBox = Box.createVerticalBox();
        zPanel.add(zBox, BorderLayout.NORTH);
        zBox.add(ComponentRows.createRow(new Component[] {
            matrixTableLabel,
            matrixTableChooser}));
        zBox.add(Box.createVerticalStrut(10));

        // The three sections stack in a vertical box placed NORTH, so BorderLayout keeps them at
        // their preferred height instead of stretching them to fill the panel.
        Box bigBox = Box.createVerticalBox();
        bigBox.add(xPanel);
        bigBox.add(yPanel);
        bigBox.add(zPanel);
        this.setLayout(new BorderLayout());
        this.add(bigBox, BorderLayout.NORTH);
    }

    private void addListeners()
    {
        // Each widget gets its own action class holding a back reference to this panel: radio
        // buttons change the source type, fields change a range end or the step, and choosers
        // change the chosen column or table.
        xCustomButton.addActionListener(new XRangeAction(this));
        firstRowButton.addActionListener(new FirstRowAction(this));
        xColumnButton.addActionListener(new XColumnAction(this));
        xFrom.addActionListener(new XFromAction(this));
        xTo.addActionListener(new XToAction(this));
        xStep.addActionListener(new XStepAction(this));
        xColumnChooser.addActionListener(new XColumnChangeAction(this));

        yCustomButton.addActionListener(new YRangeAction(this));
        firstColumnButton.addActionListener(new FirstColumnAction(this));
        yColumnButton.addActionListener(new YColumnAction(this));
        yFrom.addActionListener(new YFromAction(this));
        yTo.addActionListener(new YToAction(this));
        yStep.addActionListener(new YStepAction(this));
        yColumnChooser.addActionListener(new YColumnChangeAction(this));
        matrixTableChooser.addActionListener(new MatrixTableAction(this));
    }

    void applyCommand(ColorMapDataEdit command)
    {
        // With no root Axes2 the edit runs alone; otherwise it is bundled with a BestRangeCommand
        // on that root into one CompoundEdit named after the edit, and both run together.
        Axes2 p = plot.getRootPlot();
        if (p == null)
            command.execute();
        else {
            CompoundEdit edit = new CompoundEdit(command.getName());
            edit.add(command);
            edit.add(new BestRangeCommand(p));
            edit.execute();
        }
    }

    /**
     * Load the range and specification settings from the plot's series.
     */
    void loadSettings()
    {
        // Only the three known type strings select a button; any other value leaves the group's
        // previous selection in place.
        if ("range".equals(spec.getXType()))
            xCustomButton.setSelected(true);
        else if ("first_values".equals(spec.getXType()))
            firstRowButton.setSelected(true);
        else if ("column".equals(spec.getXType()))
            xColumnButton.setSelected(true);
        xFrom.setValue(spec.getXRange().getMin());
        xTo.setValue(spec.getXRange().getMax());
        // The step comes from the span and point count: from 0 to 10 with 11 points gives (10 - 0)
        // / (11 - 1) = 1. With fewer than two points the divisor would be zero or negative, so the
        // field shows NaN instead.
        if (spec.xCount() >= 2)
            xStep.setValue((spec.getXRange().getMax() - spec.getXRange().getMin()) / (spec.xCount() - 1));
        else
            xStep.setValue(Double.NaN);
        xColumnChooser.setTableItem(spec.getXColumn());
        // Y mirrors X, with firstColumnButton standing for "first_values".
        if ("range".equals(spec.getYType()))
            yCustomButton.setSelected(true);
        else if ("first_values".equals(spec.getYType()))
            firstColumnButton.setSelected(true);
        else if ("column".equals(spec.getYType()))
            yColumnButton.setSelected(true);
        yFrom.setValue(spec.getYRange().getMin());
        yTo.setValue(spec.getYRange().getMax());
        if (spec.yCount() >= 2)
            yStep.setValue((spec.getYRange().getMax() - spec.getYRange().getMin()) / (spec.yCount() - 1));
        else
            yStep.setValue(Double.NaN);
        yColumnChooser.setTableItem(spec.getYColumn());
        // The matrix chooser gets the whole table, while the X and Y choosers get a column item.
        matrixTableChooser.setTable(spec.getMatrix());
        // Runs last so that enabling matches the buttons just selected.
        updateEnabledStates();
    }

    /**
     * The from, to and step fields and their labels are enabled only while their axis's Custom
     * button is selected, and each column chooser only while its column button is; the first row
     * or column choice enables none of them.
     */
    void updateEnabledStates()
    {
        boolean b = xCustomButton.isSelected();
        xFromLabel.setEnabled(b);
        xFrom.setEnabled(b);
        xToLabel.setEnabled(b);
        xTo.setEnabled(b);
        xStepLabel.setEnabled(b);
        xStep.setEnabled(b);
        b = yCustomButton.isSelected();
        yFromLabel.setEnabled(b);
        yFrom.setEnabled(b);
        yToLabel.setEnabled(b);
        yTo.setEnabled(b);
        yStepLabel.setEnabled(b);
        yStep.setEnabled(b);
        xColumnChooser.setEnabled(xColumnButton.isSelected());
        yColumnChooser.setEnabled(yColumnButton.isSelected());
    }

    @Override
    public void onContainerChanged(PlotContainer container)
    {
        // Any reported change to the series re-reads every widget, so the form shows the series'
        // current state.
        loadSettings();
    }

    /**
     * Call when this panel is done being used; removes listeners.
     */
    public void detach()
    {
        // Stops series callbacks to this panel and releases each chooser's dialog.
        spec.removeContainerListener(this);
        xColumnChooser.disposeDialog();
        yColumnChooser.disposeDialog();
        matrixTableChooser.disposeDialog();
    }
}
