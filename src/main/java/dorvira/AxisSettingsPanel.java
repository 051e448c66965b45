/*
 * Builds a Swing editor for one axes style: fill, title and legend, placement on the canvas, and
 * X/Y scale limits and type, plus the tabbed side and scale panels returned by the getters. Every
 * widget reports to actionPerformed, which finds the event source, writes the matching style
 * property through a PropertyEdit or a scale-type command, and then refreshes which controls are
 * enabled. Reading runs the other way: onSelectionChanged clears the listening flag, copies style
 * values into the widgets and child panels, and then sets the flag again. bindSource attaches a
 * style, and detach unregisters from it.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

public final class AxisSettingsPanel implements ActionListener, SelectionListener4 {

    /**
     * Passed to every font and color button this panel creates.
     */
    PlotWindow context;
    /**
     * While false, actionPerformed ignores all events. Setting a JComboBox selection from code
     * fires action events, so reloading widgets without this guard would write the loaded values
     * straight back as edits.
     */
    boolean listening = true;

    /**
     * Object whose style is edited; scale-type changes are sent to it rather than to the style.
     */
    private Axes2 axesSource;
    /**
     * Style taken from axesSource.getStyle(). It is null when no source is bound, and then
     * actionPerformed and loadFromAxes do nothing.
     */
    AxesStyle axes;
    Figure parentCanvas;

    /**
     * mainPanel holds the appearance grid; positionPanel and scalePanel hold the side and scale
     * tabs and are meant to be placed elsewhere through their getters.
     */
    private JPanel mainPanel      = new JPanel(new BorderLayout()),
                   positionPanel  = new JPanel(new BorderLayout()),
                   scalePanel     = new JPanel(new BorderLayout());

    private JTabbedPane positionTabs = new JTabbedPane(JTabbedPane.LEFT),
                        scaleTabs    = new JTabbedPane(JTabbedPane.LEFT);


    /**
     * One panel per axis side, created with the codes "b", "t", "l" and "r" and given this panel
     * as owner.
     */
    private AxisStylePanel leftPosition,    rightPosition,
                           topPosition,     bottomPosition;
    private AxisScalePanel verticalScale,   horizontalScale;

    /**
     * Grouped with absoluteRadio; selecting it means the style property "relative" is true and the
     * position fields show percentages.
     */
    private JRadioButton percentRadio   = new JRadioButton("% of Canvas");
    private JRadioButton absoluteRadio  = new JRadioButton("Absolute:");
    /**
     * Its selected index picks the factor from PageSettings.UNIT_TO_CM for absolute positions and
     * is saved as the global "units" setting.
     */
    private JComboBox unitsCombo        = new JComboBox();
    /**
     * These four show percent of canvas or absolute units, depending on which radio button is
     * selected.
     */
    private ExpressionField  posXField = new ExpressionField(6, true),
                             posYField = new ExpressionField(6, true),
                             widthField = new ExpressionField(6, true),
                             heightField = new ExpressionField(6, true);
    
    private JCheckBox   fillCheck = new JCheckBox("Fill Axes Area:");
    private ColorButton fillColorButton;

    private JCheckBox   titleCheck = new JCheckBox("Axes Title:");
    private FontButton  titleFontButton;
    private ColorButton titleColorButton;
    private DelayedActionTextField titleTextField = new DelayedActionTextField(10, true);

    private JCheckBox    legendCheck = new JCheckBox("Legend:");
    private FontButton   legendFontButton;
    private ColorButton  legendColorButton;
    private JLabel       legendColumnsLabel = new JLabel("Legend columns:");
    /**
     * Integer model from 0 to 1000, set in the constructor; its value becomes "legend_columns".
     */
    private JSpinner     legendColumnsSpinner = new JSpinner();
    private JCheckBox    legendEvenCheck = new JCheckBox("Even");

    private ExpressionField xMinField = new ExpressionField(10, true),
                            xMaxField = new ExpressionField(10, true);
    /**
     * Holds "Linear" at index 0 and "Log10" at index 1; the index itself is the stored scale type.
     */
    private JComboBox   xTypeCombo = new NumericComboBox();

    /**
     * Edit the x_break* properties; the dependent controls are enabled only while xBreakCheck is
     * selected.
     */
    private JCheckBox         xBreakCheck     = new JCheckBox("Axis Break");
    private JLabel            xBreakFromLabel = new JLabel("From:"),
                              xBreakToLabel   = new JLabel("To:");
    private ExpressionField   xBreakFromField = new ExpressionField(8, true),
                              xBreakToField   = new ExpressionField(8, true);
    private JCheckBox         xBreakPosCheck  = new JCheckBox("Set Position, % of Axis");
    private ExpressionField   xBreakPosField  = new ExpressionField(8, true);

    private ExpressionField yMinField = new ExpressionField(10, true),
                            yMaxField = new ExpressionField(10, true);
    private JComboBox   yTypeCombo = new NumericComboBox();

    /**
     * Y counterparts of the X break controls, writing the y_break* properties.
     */
    private JCheckBox         yBreakCheck     = new JCheckBox("Axis Break");
    private JLabel            yBreakFromLabel = new JLabel("From:"),
                              yBreakToLabel   = new JLabel("To:");
    private ExpressionField   yBreakFromField = new ExpressionField(8, true),
                              yBreakToField   = new ExpressionField(8, true);
    private JCheckBox         yBreakPosCheck  = new JCheckBox("Set Position, % of Axis");
    private ExpressionField   yBreakPosField  = new ExpressionField(8, true);

    /*****************************************************************************
     *                          Static methods                                   *
     *****************************************************************************/

    public static JPanel titledPanel(JComponent panel, String title) {
        // The content goes in NORTH so it keeps its preferred height, and the separator border
        // draws the title above it.
        JPanel p = new JPanel(new BorderLayout());

        p.add(panel, BorderLayout.NORTH);
        p.setBorder(new LabeledSeparatorBorder(title));

        return p;
    }

    /*****************************************************************************
     *                                Methods                                    *
     *****************************************************************************/

    public AxisSettingsPanel(PlotWindow context, Axes2 axesSource) {
        // Same as the three-argument form with no parent canvas.
        this(context, axesSource, null);
    }

    /**
     * Builds the tabs and layouts, fills the combos and restores the units choice before any
     * listener is added, so that this setup creates no edits. bindSource runs last, once every
     * widget exists, because its reload touches all of them and the child panels.
     */
    public AxisSettingsPanel(PlotWindow context, Axes2 axesSource, Figure parentCanvas) {
        this.context = context;
        this.parentCanvas = parentCanvas;

        titleFontButton = new FontButton(context, "Axes Title Font");
        titleColorButton = new ColorButton(context, "Axes Title Color");
        legendFontButton = new FontButton(context, "Legend Font");
        legendColorButton = new ColorButton(context, "Legend Text Color");

        // Tab order bottom, top, left, right gives indices 0 to 3, which selectTab relies on: 2
        // and 3 are the Y sides.
        positionTabs.addTab("<html><nobr><b>X</b> Bottom",  bottomPosition = new AxisStylePanel(this, "b"));
        positionTabs.addTab("<html><nobr><b>X</b> Top",     topPosition    = new AxisStylePanel(this, "t"));
        positionTabs.addTab("<html><nobr><b>Y</b> Left",    leftPosition   = new AxisStylePanel(this, "l"));
        positionTabs.addTab("<html><nobr><b>Y</b> Right",   rightPosition  = new AxisStylePanel(this, "r"));
        positionPanel.add(positionTabs, BorderLayout.CENTER);

        scaleTabs.addTab("<html><nobr><b>X</b> Axis", horizontalScale = new AxisScalePanel(this, "h"));
        scaleTabs.addTab("<html><nobr><b>Y</b> Axis",   verticalScale = new AxisScalePanel(this, "v"));
        scalePanel.add(scaleTabs, BorderLayout.CENTER);
        
        unitsCombo.setToolTipText("Size and Position units");

        Box axesPosBox = Box.createVerticalBox();
        // A BoxLayout stretches a component up to its maximum size, so capping the maximum at the
        // preferred size keeps each field narrow.
        posXField.setMaximumSize(posXField.getPreferredSize());

        ButtonGroup radioGrp = new ButtonGroup();
        radioGrp.add(percentRadio);
        radioGrp.add(absoluteRadio);
        ComponentRows.addRow(axesPosBox, -1, new Component[] {percentRadio,
                                    Box.createHorizontalGlue(),
                                    absoluteRadio, unitsCombo});
        axesPosBox.add(Box.createVerticalStrut(5));

            ComponentRows.addRow(axesPosBox, new Component[] {new JLabel("Top Left Corner Position")});
            axesPosBox.add(Box.createVerticalStrut(5));

                posYField.setMaximumSize(posYField.getPreferredSize());
                ComponentRows.addRow(axesPosBox, -1, new Component[] {new JLabel("X:"),
                                            Box.createHorizontalGlue(),
                                            posXField, Box.createHorizontalStrut(3),
                                            new JLabel("Y:"),
                                            Box.createHorizontalGlue(),
                                            posYField});
                axesPosBox.add(Box.createVerticalStrut(5));

            ComponentRows.addRow(axesPosBox, new Component[] {new JLabel("Axes Size")});
            axesPosBox.add(Box.createVerticalStrut(5));

                widthField.setMaximumSize(widthField.getPreferredSize());
                heightField.setMaximumSize(heightField.getPreferredSize());
                ComponentRows.addRow(axesPosBox, -1, new Component[] {new JLabel("Width:"),
                                            Box.createHorizontalGlue(),
                                            widthField, Box.createHorizontalStrut(3),
                                            new JLabel("Height:"),
                                            Box.createHorizontalGlue(),
                                            heightField});
                axesPosBox.add(Box.createVerticalStrut(5));

        // Starts at 1 with a step of 1; per the tooltip, 0 columns lays the legend out
        // horizontally.
        legendColumnsSpinner.setModel(new SpinnerNumberModel(1, 0, 1000, 1));
        legendColumnsSpinner.setToolTipText("0 = horizontal legend");
        legendEvenCheck.setToolTipText("Equal column widths");

        Box appearanceSettingsBox = Box.createVerticalBox();

            fillColorButton = new ColorButton(context, "Axes Background Color");
            ComponentRows.addRow(appearanceSettingsBox, new Component[] {fillCheck, fillColorButton});
            appearanceSettingsBox.add(Box.createVerticalStrut(7));

            ComponentRows.addRow(appearanceSettingsBox, new Component[] {titleCheck, titleFontButton, titleColorButton});
            appearanceSettingsBox.add(Box.createVerticalStrut(7));

            ComponentRows.addRow(appearanceSettingsBox, new Component[] {titleTextField});
            appearanceSettingsBox.add(Box.createVerticalStrut(6));

            ComponentRows.addRow(appearanceSettingsBox, new Component[] {legendCheck, legendFontButton, legendColorButton});
            appearanceSettingsBox.add(Box.createVerticalStrut(6));
            ComponentRows.addRow(appearanceSettingsBox, new Component[] {legendColumnsLabel, legendColumnsSpinner, legendEvenCheck});
            appearanceSettingsBox.add(Box.createVerticalStrut(6));

        Box xAxisBox = Box.createVerticalBox();

            xMinField.setMaximumSize(xMinField.getPreferredSize());
            ComponentRows.addRow(xAxisBox, new Component[] {new JLabel("Minimum:"), xMinField});
            xAxisBox.add(Box.createVerticalStrut(5));

            xMaxField.setMaximumSize(xMaxField.getPreferredSize());
            ComponentRows.addRow(xAxisBox, new Component[] {new JLabel("Maximum:"), xMaxField});
            xAxisBox.add(Box.createVerticalStrut(5));

            ComponentRows.addRow(xAxisBox, new Component[] {new JLabel("Type:"), xTypeCombo});
            xAxisBox.add(Box.createVerticalStrut(5));

        Box yAxisBox = Box.createVerticalBox();

            yMinField.setMaximumSize(yMinField.getPreferredSize());
            ComponentRows.addRow(yAxisBox, new Component[] {new JLabel("Minimum:"), yMinField});
            yAxisBox.add(Box.createVerticalStrut(5));

            yMaxField.setMaximumSize(yMaxField.getPreferredSize());
            ComponentRows.addRow(yAxisBox, new Component[] {new JLabel("Maximum:"), yMaxField});
            yAxisBox.add(Box.createVerticalStrut(5));

            ComponentRows.addRow(yAxisBox, new Component[] {new JLabel("Type:"), yTypeCombo});
            yAxisBox.add(Box.createVerticalStrut(5));

        // A 2x3 grid: column 0 holds Appearance over X Scale, column 1 a vertical separator
        // spanning both rows with zero weight, and column 2 Axes on Canvas over Y Scale.
        JPanel appearancePanel = new JPanel(new GridBagLayout());
        Insets insets = new Insets(0, 0, 0, 0);
        appearancePanel.add(titledPanel(appearanceSettingsBox, "Appearance"),
                         new GridBagConstraints(0, 0, 1, 1, 1d, 1d, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0, 0));
        appearancePanel.add(LabeledSeparatorBorder.createVerticalSeparator(),
                         new GridBagConstraints(1, 0, 1, 2, 0d, 0d, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0, 0));
        appearancePanel.add(titledPanel(axesPosBox, "Axes on Canvas"),
                            new GridBagConstraints(2, 0, 1, 1, 1d, 1d, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0, 0));
        appearancePanel.add(titledPanel(xAxisBox, "X Scale"),
                            new GridBagConstraints(0, 1, 1, 1, 1d, 1d, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0, 0));
        appearancePanel.add(titledPanel(yAxisBox, "Y Scale"),
                            new GridBagConstraints(2, 1, 1, 1, 1d, 1d, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, insets, 0, 0));

        mainPanel.setLayout(new BorderLayout());
        // Placed in NORTH so the grid keeps its preferred height instead of filling the window.
        mainPanel.add(appearancePanel, BorderLayout.NORTH);

        // The unit names must be added in the same order as PageSettings.UNIT_TO_CM, because the
        // selected index indexes that array.
        for(String name : PageSettings.UNIT_NAMES) {
            unitsCombo.addItem(name);
        }

        // Items are added before the sizes are fixed, so the preferred size fits the longest name;
        // using it as the maximum stops the box layouts from stretching the combos.
        xTypeCombo.addItem("Linear");
        yTypeCombo.addItem("Linear");
        xTypeCombo.addItem("Log10");
        yTypeCombo.addItem("Log10");
        xTypeCombo.setPreferredSize(xTypeCombo.getPreferredSize());
        yTypeCombo.setPreferredSize(yTypeCombo.getPreferredSize());
        xTypeCombo.setMaximumSize(xTypeCombo.getPreferredSize());
        yTypeCombo.setMaximumSize(yTypeCombo.getPreferredSize());

        // Done before unitsCombo gets its listener, so restoring the saved choice doesn't run the
        // units branch. The saved index must lie within the unit names.
        unitsCombo.setSelectedIndex(Settings2.getSettings().getInt("units"));

        percentRadio.addActionListener(this);
        absoluteRadio.addActionListener(this);
        unitsCombo.addActionListener(this);
        posXField.addActionListener(this);
        posYField.addActionListener(this);
        widthField.addActionListener(this);
        heightField.addActionListener(this);
        fillCheck.addActionListener(this);
        fillColorButton.addActionListener(this);
        titleCheck.addActionListener(this);
        titleFontButton.addActionListener(this);
        titleColorButton.addActionListener(this);
        titleTextField.addActionListener(this);
        legendCheck.addActionListener(this);
        legendFontButton.addActionListener(this);
        legendColorButton.addActionListener(this);
        // A JSpinner fires change events rather than action events, so ChangeForwarder passes them
        // on as action events whose source is the spinner, which matches the legendColumnsSpinner
        // branch.
        legendColumnsSpinner.addChangeListener(new ChangeForwarder(this));
        legendEvenCheck.addActionListener(this);
        xMinField.addActionListener(this);
        xMaxField.addActionListener(this);
        xTypeCombo.addActionListener(this);
        xBreakCheck.addActionListener(this);
        xBreakFromField.addActionListener(this);
        xBreakToField.addActionListener(this);
        xBreakPosCheck.addActionListener(this);
        xBreakPosField.addActionListener(this);
        yMinField.addActionListener(this);
        yMaxField.addActionListener(this);
        yTypeCombo.addActionListener(this);
        yBreakCheck.addActionListener(this);
        yBreakFromField.addActionListener(this);
        yBreakToField.addActionListener(this);
        yBreakPosCheck.addActionListener(this);
        yBreakPosField.addActionListener(this);

        xBreakCheck.setToolTipText("Not implemented yet");
        xBreakCheck.setEnabled(false);
        yBreakCheck.setToolTipText("Not implemented yet");
        yBreakCheck.setEnabled(false);

        // Loads every widget from the new style and registers for its notifications.
        bindSource(axesSource);
    }

    /**
     * Tabs 0 to 3 follow positionTabs order. 2 and 3 (Y left and right) also select Y scale tab 1,
     * and 0 and 1 select X tab 0; for example, 3 shows Y Right and the Y scale. Values of 4 or
     * more are ignored.
     */
    public void selectTab(int tab) {
        if(tab < 4) {
            positionTabs.setSelectedIndex(tab);
            scaleTabs.setSelectedIndex((tab == 2 || tab == 3 ? 1 : 0));
        }
    }


    /**
     * The old style is unregistered first so it no longer reaches this panel. Widgets are reloaded
     * (the selection set is not read) before the new style is registered. With a null source, axes
     * becomes null and loadFromAxes leaves the widgets unchanged.
     */
    public void bindSource(Axes2 source) {
        if(axes != null) {
            axes.removeListener(this);
        }
        axesSource = source;
        if(axesSource != null) {
            axes = axesSource.getStyle();
        } else {
            axes = null;
        }
        onSelectionChanged(Collections.EMPTY_SET);
        if(axes != null) {
            axes.addListener(this);
        }
    }

    /**
     * Accepts values from 0.01 to 10000 inclusive and stores them as a string property on the
     * given settings. A NaN or out-of-range value is not written; instead the widgets are reloaded
     * from the style. For example, 2.5 is stored as "2.5", but 0.005 only triggers the reload.
     */
    void commitNumeric(NumericComboBox combo, 
                       Settings s, 
                       String styleName) {
        double val = combo.getValue();
        if(Double.isNaN(val) || val < 0.01 || val > 10000.) {
            loadFromAxes();
        }
        else {
            new PropertyEdit(s, styleName, Double.toString(val)).execute();
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Events fired while widgets are being loaded, or when nothing is bound, must not become
        // edits.
        if(!listening || axes == null) {
            return;
        }
        // Read once here for all four absolute-position branches.
        final int units = unitsCombo.getSelectedIndex();
        final Object source = ae.getSource();

        if(percentRadio.equals(source)) {
            // Clicking a radio that is already selected still fires, so the edit is made only when
            // "relative" actually changes. Afterwards the fields are redisplayed in the new mode.
            if(axes.getBoolean("relative") != percentRadio.isSelected()) {
                new PropertyEdit(axes, "relative", Boolean.toString(percentRadio.isSelected())).execute();
                loadPositionFields();
            }
        }
        else
        if(absoluteRadio.equals(source)) {
            // absoluteRadio selected means "relative" is false, hence the negation in the
            // comparison and in the stored value.
            if(axes.getBoolean("relative") != !absoluteRadio.isSelected()) {
                new PropertyEdit(axes, "relative", Boolean.toString(!absoluteRadio.isSelected())).execute();
                loadPositionFields();
            }
        }
        else
        if(unitsCombo.equals(source)) {
            // Only the display changes: stored values stay in the style's own unit and are
            // rescaled by loadPositionFields. The choice is kept as the global default for later
            // panels.
            loadPositionFields();
            Settings2.getSettings().setInt("units", unitsCombo.getSelectedIndex());
        }
        else
        if(posXField.equals(source)) {
            // In relative mode a percentage becomes a fraction: 25 is stored as 0.25. In absolute
            // mode the value is divided by the unit's factor, the inverse of the multiplication in
            // loadPositionFields: 4 with a factor of 2 is stored as 2.
            if(axes.getBoolean("relative")) {
                new PropertyEdit(axes, "posx", Double.toString(posXField.getValue() / 100.)).execute();
            }
            else {
                new PropertyEdit(axes, "posx", Double.toString(posXField.getValue() / PageSettings.UNIT_TO_CM[units])).execute();
            }
        }
        else
        if(posYField.equals(source)) {
            if(axes.getBoolean("relative")) {
                new PropertyEdit(axes, "posy", Double.toString(posYField.getValue() / 100.)).execute();
            }
            else {
                new PropertyEdit(axes, "posy", Double.toString(posYField.getValue() / PageSettings.UNIT_TO_CM[units])).execute();
            }
        }
        else
        if(widthField.equals(source)) {
            if(axes.getBoolean("relative")) {
                new PropertyEdit(axes, "width", Double.toString(widthField.getValue() / 100.)).execute();
            }
            else {
                new PropertyEdit(axes, "width", Double.toString(widthField.getValue() / PageSettings.UNIT_TO_CM[units])).execute();
            }
        }
        else
        if(heightField.equals(source)) {
            if(axes.getBoolean("relative")) {
                new PropertyEdit(axes, "height", Double.toString(heightField.getValue() / 100.)).execute();
            }
            else {
                new PropertyEdit(axes, "height", Double.toString(heightField.getValue() / PageSettings.UNIT_TO_CM[units])).execute();
            }
        }
        else
        if(xMinField.equals(source)) {
            // A NaN or infinite entry is dropped without any message; the style keeps its old
            // limit.
            if(!Double.isNaN(xMinField.getValue()) && !Double.isInfinite(xMinField.getValue())) {
                new PropertyEdit(axes, "x_min", Double.toString(xMinField.getValue())).execute();
            }
        }
        else
        if(xMaxField.equals(source)) {
            if(!Double.isNaN(xMaxField.getValue()) && !Double.isInfinite(xMaxField.getValue())) {
                new PropertyEdit(axes, "x_max", Double.toString(xMaxField.getValue())).execute();
            }
        }
        else
        if(xTypeCombo.equals(source)) {
            // The selected index (0 Linear, 1 Log10) goes to the factory together with the axes
            // object rather than a plain property edit, and the resulting command is run at once.
            ScaleTypeCommandFactory.createScaleTypeCommand(axesSource, 
                                                           "x_type", 
                                                           xTypeCombo.getSelectedIndex()).execute();
        }
        else
        if(yMinField.equals(source)) {
            if(!Double.isNaN(yMinField.getValue()) && !Double.isInfinite(yMinField.getValue())) {
                new PropertyEdit(axes, "y_min", Double.toString(yMinField.getValue())).execute();
            }
        }
        else
        if(yMaxField.equals(source)) {
            if(!Double.isNaN(yMaxField.getValue()) && !Double.isInfinite(yMaxField.getValue())) {
                new PropertyEdit(axes, "y_max", Double.toString(yMaxField.getValue())).execute();
            }
        }
        else
        if(yTypeCombo.equals(source)) {
            ScaleTypeCommandFactory.createScaleTypeCommand(axesSource, 
                                                           "y_type", 
                                                           yTypeCombo.getSelectedIndex()).execute();
        }
        else
        if(xBreakCheck.equals(source)) {
            new PropertyEdit(axes, "x_break", Boolean.toString(xBreakCheck.isSelected())).execute();
        }
        else
        if(xBreakFromField.equals(source)) {
            new PropertyEdit(axes, "x_break_from", Double.toString(xBreakFromField.getValue())).execute();
        }
        else
        if(xBreakToField.equals(source)) {
            new  PropertyEdit(axes, "x_break_to",  Double.toString(xBreakToField.getValue())).execute();
        }
        else
        if(xBreakPosCheck.equals(source)) {
            new PropertyEdit(axes, "x_break_pos", Boolean.toString(xBreakPosCheck.isSelected())).execute();
        }
        else
        if(xBreakPosField.equals(source)) {
            new PropertyEdit(axes, "x_break_pos_val", Double.toString(xBreakPosField.getValue())).execute();
        }
        else
        if(yBreakCheck.equals(source)) {
            new PropertyEdit(axes, "y_break", Boolean.toString(yBreakCheck.isSelected())).execute();
        }
        else
        if(yBreakFromField.equals(source)) {
            new PropertyEdit(axes, "y_break_from", Double.toString(yBreakFromField.getValue())).execute();
        }
        else
        if(yBreakToField.equals(source)) {
            new PropertyEdit(axes, "y_break_to", Double.toString(yBreakToField.getValue())).execute();
        }
        else
        if(yBreakPosCheck.equals(source)) {
            new PropertyEdit(axes, "y_break_pos", Boolean.toString(yBreakPosCheck.isSelected())).execute();
        }
        else
        if(yBreakPosField.equals(source)) {
            new PropertyEdit(axes, "y_break_pos_val", Double.toString(yBreakPosField.getValue())).execute();
        }
        else
        if(fillCheck.equals(source)) {
            new PropertyEdit(axes, "fill", Boolean.toString(fillCheck.isSelected())).execute();
        }
        else
        if(fillColorButton.equals(source)) {
            // Stored as the decimal string of the packed ARGB int, so the alpha from
            // getColorWithAlpha is kept.
            new PropertyEdit(axes, "fill_color", Integer.toString(fillColorButton.getColorWithAlpha().getRGB())).execute();
        }
        else
        if(titleCheck.equals(source)) {
            new PropertyEdit(axes, "title", Boolean.toString(titleCheck.isSelected())).execute();
        }
        else
        if(titleColorButton.equals(source)) {
            new PropertyEdit(axes, "title_t_color", Integer.toString(titleColorButton.getColorWithAlpha().getRGB())).execute();
        }
        else
        if(titleFontButton.equals(source)) {
            new PropertyEdit(axes, "title_font", titleFontButton.getFontName()).execute();
        }
        else
        if(titleTextField.equals(source)) {
            new PropertyEdit(axes, "title_text", titleTextField.getText()).execute();
        }
        else
        if(legendCheck.equals(source)) {
            // All parts are grouped into one CompoundEdit. Turning the legend on also resets
            // legend_x and legend_y to 0 and clears legend_manual_pos; turning it off writes only
            // "legend".
            CompoundEdit edit = new CompoundEdit("Switching Axes Legend");
            edit.add(new PropertyEdit(axes, "legend", Boolean.toString(legendCheck.isSelected())));
            if(legendCheck.isSelected()) {
                edit.add(new PropertyEdit(axes, "legend_x", "0"));
                edit.add(new PropertyEdit(axes, "legend_y", "0"));
                edit.add(new PropertyEdit(axes, "legend_manual_pos", Boolean.toString(false)));
            }
            edit.execute();
        }
        else
        if(legendFontButton.equals(source)) {
            new PropertyEdit(axes, "legend_font", legendFontButton.getFontName()).execute();
        }
        else
        if(legendColorButton.equals(source)) {
            new PropertyEdit(axes, "legend_t_color",
                             Integer.toString(legendColorButton.getColorWithAlpha().getRGB())).execute();
        }
        else
        if(legendColumnsSpinner.equals(source)) {
            // The cast holds because the spinner uses an integer SpinnerNumberModel.
            new PropertyEdit(axes, "legend_columns",
                             ((Integer)legendColumnsSpinner.getValue()).toString()).execute();
        }
        else
        if(legendEvenCheck.equals(source)) {
            new PropertyEdit(axes, "legend_columns_even",
                             Boolean.toString(legendEvenCheck.isSelected())).execute();
        }
        // Runs after every handled event, so a toggled check box immediately enables or disables
        // its dependent controls.
        updateEnabledStates();
    }

    @Override
    public void onSelectionChanged(Set selItems) {
        // Keeps actionPerformed from treating the combo and field updates below as user edits; the
        // selection set itself is not read.
        listening = false;
        loadFromAxes();
        // The child panels reload too, so every tab shows the current style.
        bottomPosition.readSettings();
        leftPosition.readSettings();
        topPosition.readSettings();
        rightPosition.readSettings();
        horizontalScale.reloadValues();
        verticalScale.reloadValues();
        listening = true;
    }

    private void updateEnabledStates() {
        // Units only apply to absolute positions, so the combo is disabled in percent mode.
        unitsCombo.setEnabled(absoluteRadio.isSelected());

        fillColorButton.setEnabled(fillCheck.isSelected());

        boolean enabled = titleCheck.isSelected();
        titleFontButton.setEnabled(enabled);
        titleColorButton.setEnabled(enabled);
        titleTextField.setEnabled(enabled);

        enabled = legendCheck.isSelected();
        legendFontButton.setEnabled(enabled);
        legendColorButton.setEnabled(enabled);
        legendColumnsLabel.setEnabled(enabled);
        legendColumnsSpinner.setEnabled(enabled);
        legendEvenCheck.setEnabled(enabled);

        enabled = xBreakCheck.isSelected();
        xBreakFromLabel.setEnabled(enabled);
        xBreakFromField.setEnabled(enabled);
        xBreakToLabel.setEnabled(enabled);
        xBreakToField.setEnabled(enabled);
        xBreakPosCheck.setEnabled(enabled);
        // The break-position field needs both the break and its position check selected.
        xBreakPosField.setEnabled(enabled && xBreakPosCheck.isSelected());

        enabled = yBreakCheck.isSelected();
        yBreakFromLabel.setEnabled(enabled);
        yBreakFromField.setEnabled(enabled);
        yBreakToLabel.setEnabled(enabled);
        yBreakToField.setEnabled(enabled);
        yBreakPosCheck.setEnabled(enabled);
        yBreakPosField.setEnabled(enabled && yBreakPosCheck.isSelected());
    }

    private void loadPositionFields() {
        // Expects axes to be non-null and the radio buttons already set to match the style. In
        // percent mode a stored fraction such as 0.25 shows as 25; otherwise absolute values are
        // multiplied by the selected unit's factor.
        if(percentRadio.isSelected()) {
            posXField.setValue(axes.getDouble("posx") * 100.);
            posYField.setValue(axes.getDouble("posy") * 100.);
            widthField.setValue(axes.getDouble("width") * 100.);
            heightField.setValue(axes.getDouble("height") * 100.);
        }
        else {
            int units = unitsCombo.getSelectedIndex();
            posXField.setValue(axes.getAbsoluteX() * PageSettings.UNIT_TO_CM[units]);
            posYField.setValue(axes.getAbsoluteY() * PageSettings.UNIT_TO_CM[units]);
            widthField.setValue(axes.getAbsoluteWidth() * PageSettings.UNIT_TO_CM[units]);
            heightField.setValue(axes.getAbsoluteHeight() * PageSettings.UNIT_TO_CM[units]);
        }
    }

    private void loadFromAxes() {
        if(axes == null) {
            return;
        }

        // The radio is set before loadPositionFields, which chooses its conversion by reading it.
        if(axes.getBoolean("relative")) {
            percentRadio.setSelected(true);
        }
        else {
            absoluteRadio.setSelected(true);
        }
        loadPositionFields();

        fillCheck.setSelected(axes.getBoolean("fill"));
        fillColorButton.setColor(axes.getColor("fill_color"));

        titleCheck.setSelected(axes.getBoolean("title"));
        titleColorButton.setColor(axes.getColor("title_t_color"));
        titleFontButton.setSelectedFont(axes.getFont("title_font"));
        titleTextField.setText(axes.getString((Object) "title_text"));

        legendCheck.setSelected(axes.getBoolean("legend"));
        legendFontButton.setSelectedFont(axes.getFont("legend_font"));
        legendColorButton.setColor(axes.getColor("legend_t_color"));
        legendColumnsSpinner.setValue(axes.getInt("legend_columns"));
        legendEvenCheck.setSelected(axes.getBoolean("legend_columns_even"));

        xMinField.setValue(axes.getDouble("x_min"));
        xMaxField.setValue(axes.getDouble("x_max"));

        int tv = axes.getInt("x_type");
        // The stored type is capped at the last item, so a value of 3 with two items selects Log10
        // at index 1.
        xTypeCombo.setSelectedIndex(Math.min(tv, xTypeCombo.getItemCount() - 1));

        xBreakCheck.setSelected(axes.getBoolean("x_break"));
        xBreakFromField.setValue(axes.getDouble("x_break_from"));
        xBreakToField.setValue(axes.getDouble("x_break_to"));
        xBreakPosCheck.setSelected(axes.getBoolean("x_break_pos"));
        xBreakPosField.setValue(axes.getDouble("x_break_pos_val"));

        yMinField.setValue(axes.getDouble("y_min"));
        yMaxField.setValue(axes.getDouble("y_max"));

        yTypeCombo.setSelectedIndex(Math.min(axes.getInt("y_type"), yTypeCombo.getItemCount() - 1));

        yBreakCheck.setSelected(axes.getBoolean("y_break"));
        yBreakFromField.setValue(axes.getDouble("y_break_from"));
        yBreakToField.setValue(axes.getDouble("y_break_to"));
        yBreakPosCheck.setSelected(axes.getBoolean("y_break_pos"));
        yBreakPosField.setValue(axes.getDouble("y_break_pos_val"));

        // Runs last so enabled states follow the check boxes just loaded.
        updateEnabledStates();
    }

    /**
     * Stops style notifications to this panel; call it when the panel is discarded. The style
     * reference itself is kept.
     */
    public void detach() {
        if(axes != null) {
            axes.removeListener(this);
        }
    }

    /**
     * @return the positionPanel
     */
    public JPanel getPositionPanel() {
        return positionPanel;
    }

    /**
     * @return the scalePanel
     */
    public JPanel getScalePanel() {
        return scalePanel;
    }

    /**
     * @return the mainPanel
     */
    public JPanel getMainPanel() {
        return mainPanel;
    }

}
