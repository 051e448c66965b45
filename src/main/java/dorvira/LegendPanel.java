/*
 * Swing panel that edits a color map figure's colorbar legend settings: each control is filled
 * from the figure's PlotStyle, and changes are written back by separate listener classes such as
 * LabelsListener, which issue PropertyEdit commands. The panel registers itself with those
 * settings, so every selection change reloads all controls from them until unregister is called.
 * The constructor builds the controls, lays them out and loads their values, and only then
 * attaches listeners, so the first load issues no edits. After every load, and after the
 * show-legend toggle, updateEnabledStates greys out controls whose option is off.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Most controls are package-private so that the listener classes in this package can read their
 * values through the panel.
 */
public class LegendPanel extends JPanel implements SelectionListener4
{
    /**
     * Its getSettings() supplies every value shown here and is the target of the listeners' edits,
     * which reach it through this field.
     */
    final ColorMapCurve figure;

    /**
     * Section with the show-legend checkbox, border, border width and color; that checkbox gates
     * every other control in the panel.
     */
    private JPanel legendPanel;
    JCheckBox showLegendBox;
    JCheckBox borderBox;
    private JLabel widthLabel;
    NumericComboBox legendWidthCombo;
    /**
     * Built in layoutComponents rather than with the other controls, because it is made from
     * figure, which the constructor assigns afterwards; it is null until then.
     */
    ColorButton colorButton;

    /**
     * Section for tick placement: approximate count or manual step, optional first tick, minor
     * intervals, direction, label format and multiplier.
     */
    private JPanel ticksPanel;
    JRadioButton approxNumberRadio;
    JSpinner approxNumberSpinner;
    JRadioButton manualStepRadio;
    ExpressionField manualStepField;
    JCheckBox setFirstTickBox;
    ExpressionField firstTickField;
    private JLabel minorIntervalsLabel;
    JSpinner minorIntervalsSpinner;
    private JLabel ticksDirectionLabel;
    NumericComboBox ticksDirectionCombo;
    JCheckBox labelsBox;
    NumericComboBox numericFormatCombo;
    private JLabel multiplierLabel;
    ExpressionField multiplierField;

    /**
     * Section that switches major and minor ticks on or off and sets their width and length in
     * points.
     */
    private JPanel ticksStylePanel;
    JCheckBox majorTicksBox;
    private JLabel majorLengthLabel;
    NumericComboBox majorLengthCombo;
    private JLabel majorWidthLabel;
    NumericComboBox majorWidthCombo;
    JCheckBox minorTicksBox;
    private JLabel minorLengthLabel;
    NumericComboBox minorLengthCombo;
    private JLabel minorWidthLabel;
    NumericComboBox minorWidthCombo;

    /**
     * Order matters: controls must exist before layoutComponents arranges them, figure must be set
     * before colorButton is built from it, and loadSettings runs before addListeners, so filling
     * the controls triggers no listener.
     */
    public LegendPanel(ColorMapCurve figure)
    {
        this.legendPanel = new JPanel(new BorderLayout());
        this.showLegendBox = new JCheckBox("Colorbar Legend");
        this.borderBox= new JCheckBox("Border");
        this.widthLabel = new JLabel("Width, pt:");
        this.legendWidthCombo= new NumericComboBox();

        this.ticksPanel= new JPanel(new BorderLayout());
        this.approxNumberRadio= new JRadioButton("Approx. Number:");
        this.approxNumberSpinner= new JSpinner();
        this.manualStepRadio= new JRadioButton("Manual Major Step:");
        this.manualStepField= new ExpressionField(8);
        this.setFirstTickBox= new JCheckBox("Set First Tick:");
        this.firstTickField= new ExpressionField(8);
        this.minorIntervalsLabel= new JLabel("Minor Intervals:");
        this.minorIntervalsSpinner= new JSpinner();
        this.ticksDirectionLabel= new JLabel("Ticks Direction:");
        this.ticksDirectionCombo= new NumericComboBox();
        this.labelsBox= new JCheckBox("Labels:");
        this.numericFormatCombo= new NumericComboBox();
        this.multiplierLabel= new JLabel("Multiplier:");
        this.multiplierField= new ExpressionField(8);

        this.ticksStylePanel= new JPanel(new BorderLayout());
        this.majorTicksBox= new JCheckBox("Major Ticks");
        this.majorLengthLabel= new JLabel("Length, pt:");
        this.majorLengthCombo= new NumericComboBox();
        this.majorWidthLabel= new JLabel("Width, pt:");
        this.majorWidthCombo= new NumericComboBox();
        this.minorTicksBox= new JCheckBox("Minor Ticks");
        this.minorLengthLabel= new JLabel("Length, pt:");
        this.minorLengthCombo= new NumericComboBox();
        this.minorWidthLabel= new JLabel("Width, pt:");
        this.minorWidthCombo= new NumericComboBox();

        this.figure= figure;
        // From here the panel is one of the settings' listeners, notified through
        // onSelectionChanged, until unregister removes it.
        this.figure.getSettings().addListener(this);

        layoutComponents();
        loadSettings();
        addListeners();
    }

    /**
     * Fills the spinner and combo models, then stacks the legend section above the ticks position
     * and ticks style sections, which sit side by side.
     */
    private void layoutComponents()
    {
        colorButton= new ColorButton(figure.getTable().getFitter(), "Border and ticks color");
        // The approximate major tick count starts at 7 and may range from 1 to 100 in steps of 1.
        approxNumberSpinner.setModel(new SpinnerNumberModel(7,1,100,1));
        // Intervals start at 2 and cannot go below 2; with the +1 applied in loadSettings, 2
        // intervals correspond to a stored value of 1.
        minorIntervalsSpinner.setModel(new SpinnerNumberModel(2,2,100,1));
        // The item order is the stored value: legend_major_ticks_dir holds index 0 for In, 1 for
        // Out and 2 for In & Out, so reordering these items changes what saved settings mean.
        ticksDirectionCombo.addItem("In");
        ticksDirectionCombo.addItem("Out");
        ticksDirectionCombo.addItem("In & Out");
        // Likewise legend_numeric_format stores the index: 0 Auto, 1 Decimal, 2 Scientific.
        numericFormatCombo.addItem("Auto Format");
        numericFormatCombo.addItem("Decimal: 1000.0");
        // The html prefix makes Swing render the exponent as superscript; the character in between
        // is the multiplication sign.
        numericFormatCombo.addItem("<html>Scientific: 1.0" + '\u00D7' + "10<sup>3</sup>");

        // Every entry of PageSettings.sizeSteps is offered by all three width combos; being
        // editable lets a value outside that list be typed or loaded, since an editable JComboBox
        // accepts a selected item that is not in its list.
        for (Double size : (ArrayList<Double>) PageSettings.sizeSteps)
        {
            legendWidthCombo.addItem(size);
            majorWidthCombo.addItem(size);
            minorWidthCombo.addItem(size);
        }
        legendWidthCombo.setEditable(true);
        majorWidthCombo.setEditable(true);
        minorWidthCombo.setEditable(true);

        // Length choices run from 0.5 to 5.0 in steps of 0.5, then from 6 to 50 in steps of 1, 55
        // items in all; 0.5 is exact in binary, so the sum reaches 5.0 exactly and 5.0 is
        // included.
        for (Double size = 0.5; size <= 5.0; size += 0.5)
        {
            majorLengthCombo.addItem(size);
            minorLengthCombo.addItem(size);
        }
        for (Double size = 6.0; size <= 50d; size += 1d)
        {
            majorLengthCombo.addItem(size);
            minorLengthCombo.addItem(size);
        }
        majorLengthCombo.setEditable(true);
        minorLengthCombo.setEditable(true);

        ComponentRows.fixSize(firstTickField);
        ComponentRows.fixSize(manualStepField);

        ComponentRows.copySize(approxNumberSpinner, manualStepField);
        ComponentRows.copySize(ticksDirectionCombo, manualStepField);
        ComponentRows.copySize(minorIntervalsSpinner, manualStepField);
        ComponentRows.copySize(majorWidthCombo, manualStepField);
        ComponentRows.copySize(majorLengthCombo, manualStepField);
        ComponentRows.copySize(minorWidthCombo, manualStepField);
        ComponentRows.copySize(minorLengthCombo, manualStepField);
        ComponentRows.copySize(legendWidthCombo, manualStepField);
        ComponentRows.fixSize(multiplierField);

        legendPanel.setBorder(new LabeledSeparatorBorder("Colorbar in Figure"));
        Box legendBox= Box.createVerticalBox();
        legendPanel.add(legendBox, BorderLayout.NORTH);
        legendBox.add(ComponentRows.createRow(new Component[]{showLegendBox, borderBox, widthLabel, legendWidthCombo, colorButton}));
        legendBox.add(Box.createVerticalStrut(5));

        // The group deselects one radio whenever the other is selected, so loadSettings only has
        // to select one of the two.
        ButtonGroup group= new ButtonGroup();
        group.add(approxNumberRadio);
        group.add(manualStepRadio);

        ticksPanel.setBorder(new LabeledSeparatorBorder("Ticks/Labels Position"));
        Box positionBox= Box.createVerticalBox();
        ticksPanel.add(positionBox, BorderLayout.NORTH);
        positionBox.add(ComponentRows.createRow(new Component[]{approxNumberRadio, approxNumberSpinner}));
        positionBox.add(Box.createVerticalStrut(2));
        positionBox.add(ComponentRows.createRow(new Component[]{manualStepRadio, manualStepField}));
        positionBox.add(Box.createVerticalStrut(2));
        positionBox.add(ComponentRows.createRow(new Component[]{setFirstTickBox, firstTickField}));
        positionBox.add(Box.createVerticalStrut(5));
        positionBox.add(ComponentRows.createRow(new Component[]{minorIntervalsLabel, minorIntervalsSpinner}));
        positionBox.add(Box.createVerticalStrut(5));
        positionBox.add(ComponentRows.createRow(new Component[]{ticksDirectionLabel, ticksDirectionCombo}));
        positionBox.add(Box.createVerticalStrut(5));
        positionBox.add(ComponentRows.createRow(new Component[]{labelsBox, numericFormatCombo}));
        positionBox.add(Box.createVerticalStrut(5));
        positionBox.add(ComponentRows.createRow(new Component[]{multiplierLabel, multiplierField}));
        positionBox.add(Box.createVerticalStrut(5));

        ticksStylePanel.setBorder(new LabeledSeparatorBorder("Ticks Style"));
        Box stylesBox= Box.createVerticalBox();
        ticksStylePanel.add(stylesBox, BorderLayout.NORTH);
        stylesBox.add(ComponentRows.createRow(new Component[]{majorTicksBox}));
        stylesBox.add(Box.createVerticalStrut(5));
        stylesBox.add(ComponentRows.createRow(new Component[]{majorWidthLabel, majorWidthCombo}));
        stylesBox.add(Box.createVerticalStrut(5));
        stylesBox.add(ComponentRows.createRow(new Component[]{majorLengthLabel, majorLengthCombo}));
        stylesBox.add(Box.createVerticalStrut(5));
        stylesBox.add(ComponentRows.createRow(new Component[]{minorTicksBox}));
        stylesBox.add(Box.createVerticalStrut(5));
        stylesBox.add(ComponentRows.createRow(new Component[]{minorWidthLabel, minorWidthCombo}));
        stylesBox.add(Box.createVerticalStrut(5));
        stylesBox.add(ComponentRows.createRow(new Component[]{minorLengthLabel, minorLengthCombo}));
        stylesBox.add(Box.createVerticalStrut(5));

        Box rowBox= Box.createHorizontalBox();
        rowBox.add(ticksPanel);
        rowBox.add(new JSeparator(JSeparator.VERTICAL));
        rowBox.add(ticksStylePanel);

        Box rootBox= Box.createVerticalBox();
        rootBox.add(legendPanel);
        rootBox.add(rowBox);

        this.setLayout(new BorderLayout());
        // Placing the column at NORTH keeps it at its preferred height when the panel is taller.
        add(rootBox, BorderLayout.NORTH);
    }

    //listeners
    private void addListeners()
    {
        // Fetched once here and handed to the listeners that take the settings object directly.
        PlotStyle settings= figure.getSettings();

        showLegendBox.addActionListener(new ShowLegendListener(this));
        borderBox.addActionListener(new LegendLineListener(this));
        colorButton.addActionListener(new LegendColorListener(this));
        legendWidthCombo.addActionListener(new LegendWidthListener(this, settings));
        approxNumberRadio.addActionListener(new LegendManualStepListener(this));
        manualStepRadio.addActionListener(new LegendManualStepFlagListener(this));
        approxNumberSpinner.addChangeListener(new LegendMajorTicksNumberListener(this, settings));
        manualStepField.addActionListener(new LegendManualStepValueListener(this));
        setFirstTickBox.addActionListener(new LegendManualFirstTickListener(this));
        firstTickField.addActionListener(new FirstTickListener(this));
        labelsBox.addActionListener(new LabelsListener(this));
        // Later reloads from onSelectionChanged run with these listeners attached, so selecting
        // combo items there can fire them; NumericFormatListener and TicksDirectionListener
        // compare against the stored value and skip the edit when nothing changed.
        numericFormatCombo.addActionListener(new NumericFormatListener(this, settings));
        multiplierField.addActionListener(new MultiplierListener(this));
        ticksDirectionCombo.addActionListener(new TicksDirectionListener(this, settings));
        majorTicksBox.addActionListener(new LegendMajorTicksListener(this));
        minorTicksBox.addActionListener(new LegendMinorTicksListener(this));
        majorLengthCombo.addActionListener(new LegendMajorTicksLengthListener(this, settings));
        minorLengthCombo.addActionListener(new LegendMinorTicksLengthListener(this, settings));
        majorWidthCombo.addActionListener(new LegendMajorTicksWidthListener(this, settings));
        minorWidthCombo.addActionListener(new LegendMinorTicksWidthListener(this, settings));
        minorIntervalsSpinner.addChangeListener(new LegendMinorTicksNumberListener(this, settings));
    }

    /**
     * Copies each stored legend value into its control and then refreshes enabled states; the
     * minor ticks setting is shown as intervals, so a stored 3 appears as 4 in the spinner.
     */
    private void loadSettings()
    {
        PlotStyle settings= figure.getSettings();

        showLegendBox.setSelected(settings.getBoolean("show_legend"));
        borderBox.setSelected(settings.getBoolean("legend_line"));
        colorButton.setColor(settings.getColor("legend_color"));
        legendWidthCombo.setSelectedItem(settings.getDouble("legend_width"));

        // Only one radio is set here; the button group clears the other.
        if (settings.getBoolean("legend_major_ticks_manual_step")) manualStepRadio.setSelected(true);
        else approxNumberRadio.setSelected(true);

        approxNumberSpinner.setValue(settings.getInt("legend_major_ticks_number"));
        manualStepField.setValue(settings.getDouble("legend_major_ticks_manual_step_value"));
        setFirstTickBox.setSelected(settings.getBoolean("legend_major_ticks_manual_first_tick"));
        firstTickField.setValue(settings.getDouble("legend_major_ticks_manual_first_tick_value"));
        majorTicksBox.setSelected(settings.getBoolean("legend_major_ticks"));
        minorTicksBox.setSelected(settings.getBoolean("legend_minor_ticks"));
        // The stored direction and format are used directly as item indices, so they must lie
        // between 0 and 2; a larger value makes setSelectedIndex throw.
        ticksDirectionCombo.setSelectedIndex(settings.getInt("legend_major_ticks_dir"));
        majorLengthCombo.setSelectedItem(settings.getDouble("legend_major_ticks_length"));
        minorLengthCombo.setSelectedItem(settings.getDouble("legend_minor_ticks_length"));
        majorWidthCombo.setSelectedItem(settings.getDouble("legend_major_ticks_width"));
        minorWidthCombo.setSelectedItem(settings.getDouble("legend_minor_ticks_width"));
        labelsBox.setSelected(settings.getBoolean("legend_labels"));
        numericFormatCombo.setSelectedIndex(settings.getInt("legend_numeric_format"));
        // the spinner shows intervals, the setting stores ticks between major ticks
        minorIntervalsSpinner.setValue(settings.getInt("legend_minor_ticks_number") + 1);
        multiplierField.setValue(settings.getDouble("legend_multiplier"));

        updateEnabledStates();
    }

    /**
     * Enables each control only while the legend is shown, and dependent fields only while their
     * own checkbox or radio is also on; for example with the legend shown and Border off, the
     * width label and combo are disabled while the color button stays enabled.
     */
    void updateEnabledStates()
    {
        boolean cb= showLegendBox.isSelected();

        borderBox.setEnabled(cb);
        widthLabel.setEnabled(cb && borderBox.isSelected());
        legendWidthCombo.setEnabled(cb && borderBox.isSelected());
        colorButton.setEnabled(cb);
        approxNumberRadio.setEnabled(cb);
        manualStepRadio.setEnabled(cb);
        // The radio selection decides which of the count spinner and the step field can be edited.
        approxNumberSpinner.setEnabled(cb && approxNumberRadio.isSelected());
        manualStepField.setEnabled(cb && manualStepRadio.isSelected());
        setFirstTickBox.setEnabled(cb);
        firstTickField.setEnabled(cb && setFirstTickBox.isSelected());
        minorIntervalsLabel.setEnabled(cb);
        minorIntervalsSpinner.setEnabled(cb);
        ticksDirectionLabel.setEnabled(cb);
        ticksDirectionCombo.setEnabled(cb);
        labelsBox.setEnabled(cb);
        numericFormatCombo.setEnabled(cb && labelsBox.isSelected());
        multiplierLabel.setEnabled(cb && labelsBox.isSelected());
        multiplierField.setEnabled(cb && labelsBox.isSelected());
        majorTicksBox.setEnabled(cb);
        majorWidthLabel.setEnabled(cb && majorTicksBox.isSelected());
        majorWidthCombo.setEnabled(cb && majorTicksBox.isSelected());
        majorLengthLabel.setEnabled(cb && majorTicksBox.isSelected());
        majorLengthCombo.setEnabled(cb && majorTicksBox.isSelected());
        minorTicksBox.setEnabled(cb);
        minorLengthLabel.setEnabled(cb && minorTicksBox.isSelected());
        minorLengthCombo.setEnabled(cb && minorTicksBox.isSelected());
        minorWidthLabel.setEnabled(cb && minorTicksBox.isSelected());
        minorWidthCombo.setEnabled(cb && minorTicksBox.isSelected());
    }

    /**
     * The selection set is ignored; any notification reloads every control from the current
     * settings.
     */
    @Override
    public void onSelectionChanged(Set selection)
    {
        loadSettings();
    }

    /**
     * Call this when the panel is discarded; otherwise the settings keep holding this panel and
     * keep reloading it.
     */
    public void unregister()
    {
        figure.getSettings().removeListener(this);
    }
}
