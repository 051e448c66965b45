/*
 * Shows a modal preferences window whose five tabs let the user view and change numeric
 * formatting, typography, plot appearance, fitting and autosave options. Each create method fills
 * its controls from the settings object returned by AppSettings.getSettings(), or from
 * NumberFormatter for numbers, and only afterwards attaches listeners, so loading the current
 * values does not fire them. The package-visible apply methods read the controls and write the
 * same setting keys back to that object, converting combo indexes to stored codes through paired
 * helper methods. The selected tab and window position are saved in dispose and restored in the
 * constructor under matching keys.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * All dialog state lives in the Swing control fields below; field initializers run before the
 * constructor body, so every control exists before any create method fills it.
 */
public class PreferencesDialog extends JDialog {

    /**
     * Holds one tab per create method, in the order the constructor adds them; its selected index
     * is what dispose stores as preferences_selected_tab.
     */
    JTabbedPane tabs;

    private JButton closeButton = new JButton("Close");		// Close button

    /**
     * Items are the Integers 0 to 17, so the selected index equals the number of fraction digits
     * that applyNumberFormat writes.
     */
    private JComboBox fractionDigits = new JComboBox();		// Control for number format
    private JCheckBox showTrailingZeros = new JCheckBox("Show trailing zeros");
    /**
     * Two items, Dot then Comma; index 0 stands for '.' in both loading and saving.
     */
    private JComboBox decimalSeparator = new JComboBox();
    /**
     * Items run 1E0 to 1E17 and 1E-0 to 1E-17, so the selected index is the decimal exponent:
     * index 6 is saved as 10^6 or 10^-6.
     */
    private JComboBox upperThreshold = new JComboBox();
    private JComboBox lowerThreshold = new JComboBox();
    /**
     * Holds e and E, plus one shortened custom entry when the current separator is neither.
     */
    private JComboBox exponentSeparator = new JComboBox();

    private JRadioButton levenbergMarquardtButton = new JRadioButton("Levenberg-Marquardt Method");
    /**
     * String items 1E-3 to 1E-20, so index i stands for 10^-(i+3); package-visible like
     * maxIterations.
     */
    JComboBox minDeviation = new JComboBox();
    /**
     * Integer items from 1 to 10000000, cast back to Integer when matched against the stored
     * limit.
     */
    JComboBox maxIterations = new JComboBox();

    private JComboBox leftAxisTitleDir = new JComboBox();	// Control for left axis title direction
    private JComboBox rightAxisTitleDir = new JComboBox();	// Control for right axis title direction
    /**
     * Item order Bevel, Miter, Round differs from the stored join codes; joinIndexToStyle and
     * joinStyleToIndex translate between them.
     */
    private JComboBox curveJoin = new JComboBox();			// Control for curve line joins
    private JComboBox markerJoin = new JComboBox();			// Control for marker stroke joins

    /**
     * Items are Butt, Round, Square, and for caps the index and the stored code are the same
     * number.
     */
    private JComboBox curveEndDecoration = new JComboBox();	// Control for curve ending caps
    private JComboBox markerEndDecoration = new JComboBox();	// Control for marker ending caps
    private JComboBox dropEndDecoration = new JComboBox();	// Control for drop ending caps
    private JComboBox errorEndDecoration = new JComboBox();	// Control for error bars ending caps
    private JComboBox tickEndDecoration = new JComboBox();	// Control for axis ticks ending caps
    private JComboBox gridEndDecoration = new JComboBox();	// Control for grid lines ending caps

    private JCheckBox kerningCheckBox = new JCheckBox("Allow letters kerning");
    /**
     * Double model from -60 to 60 in steps of 1, so getValue returns a Double, which
     * applyTypography casts to.
     */
    private JSpinner obliqueAngle = new JSpinner(new SpinnerNumberModel(20.0, -60.0, 60.0, 1.0));
    private JCheckBox ligaturesCheckBox = new JCheckBox("Convert 'fi', 'fl' to ligatures");
    private JCheckBox extendedLigaturesCheckBox = new JCheckBox("Convert 'ff', 'ffi', 'ffl' to ligatures");
    private JCheckBox replaceTypographicsCheckBox = new JCheckBox("Convert characters (--, ---, ...) to typographically correct entities");
    private JCheckBox useMinusCheckBox = new JCheckBox("Use correct minus character (\u2212) instead of hyphen (-) with negatives on axes");
    /**
     * Made editable later, so its selection can be free text as well as one of three labelled
     * symbols.
     */
    private JComboBox multSymbol = new JComboBox();

    /**
     * Its checked state is the inverse of the use_text_layout setting.
     */
    private JCheckBox altTextOutputCheckBox = new JCheckBox("Alternative text output method (required for exporting text not as shapes)");

    private JCheckBox autoSaveCheckBox = new JCheckBox("Automatically save a backup project file every: ");
    /**
     * Integer model from 1 to 1000 minutes, starting at 15; enabled only while autoSaveCheckBox is
     * checked.
     */
    private JSpinner autoSaveMinutes = new JSpinner(new SpinnerNumberModel(15, 1, 1000, 1));
    private JLabel minutesLabel = new JLabel("minutes");

    /**
     * The window passed to the constructor, whose frame becomes the parent of this modal dialog.
     */
    PlotWindow owner;

    /**
     * Builds all tabs in a fixed order, restores the last selected tab, then sizes the dialog to
     * its packed preferred size and locks it, so the tab contents decide the window size.
     */
    public PreferencesDialog(PlotWindow owner) {
        // The third argument makes the dialog modal, blocking input to the owner's frame while it
        // is shown.
        super(owner.getFrame(), "DorviRa Preferences", true);
        this.owner = owner;
        setIconImage(IconLibrary.logo32Svg);
        // DISPOSE_ON_CLOSE routes the window's close button through the overridden dispose, which
        // saves the tab and position.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        DialogKeys.installCloseOnEscape(this);

        // Tabs sit on top when Platform.isAqua() returns true, otherwise down the left side.
        tabs = new JTabbedPane(Platform.isAqua() ? JTabbedPane.TOP : JTabbedPane.LEFT);
        closeButton.addActionListener(new CloseWindowListener(this));

        tabs.addTab("Numeric Format", createNumericPanel());
        tabs.addTab("Typography", createTypographyPanel());
        tabs.addTab("Plot Appearance", createPlotAppearancePanel());
        tabs.addTab("Fitting", createFittingPanel());
        tabs.addTab("Autosaving", createAutosavePanel());
        
        // Clamps the stored index to the five tabs, 0 to 4, so a stored 7 selects 4 and a stored
        // -1 selects 0 instead of making setSelectedIndex throw.
        int savedTab = AppSettings.getSettings().getIntOrDefault("preferences_selected_tab", 0);
        if (savedTab < 0) savedTab = 0;
        if (savedTab >= tabs.getTabCount()) savedTab = tabs.getTabCount() - 1;
        tabs.setSelectedIndex(savedTab);

        // Right-aligns the Close button with a 5-pixel gap to the edge and 5-pixel struts above
        // and below it.
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(closeButton);
        box.add(Box.createHorizontalStrut(5));
        Box box1 = Box.createVerticalBox();
        box1.add(Box.createVerticalStrut(5));
        box1.add(box);
        box1.add(Box.createVerticalStrut(5));
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(box1, BorderLayout.SOUTH);
        // pack lays out every tab's contents first; the resulting preferred size is then applied
        // explicitly and resizing turned off.
        pack();
        // Makes Close the root pane's default button, so Enter activates it.
        getRootPane().setDefaultButton(closeButton);
        setSize(getPreferredSize());
        setResizable(false);
        // Restores a position that dispose saved under the same key, preferences.
        WindowUtils.restorePosition(this, "preferences");
    }

    /**
     * Builds the numeric tab from NumberFormatter's current values; each exponent or digit count
     * becomes a combo index clamped to the 18 items, 0 to 17.
     */
    private JComponent createNumericPanel()
    {
        showTrailingZeros.setSelected(NumberFormatter.getInstance().isTrailingZeros());
        // One loop fills all three lists, so they share 18 entries and index i means i digits,
        // 10^i or 10^-i.
        for (int i = 0; i <= 17; i++) {
            fractionDigits.addItem(i);
            upperThreshold.addItem("1E" + i);
            lowerThreshold.addItem("1E-" + i);
        }
        // The exponent comes from a truncated log10: 1E6 gives index 6, while 5E5 gives about 5.7,
        // truncated to 5, so 1E5 is shown. A zero threshold gives -Infinity, which casts to
        // Integer.MIN_VALUE and is clamped to 0.
        int upperIndex = (int) Math.log10(NumberFormatter.getInstance().getUpperThreshold());
        if (upperIndex < 0) upperIndex = 0;
        if (upperIndex >= upperThreshold.getItemCount()) upperIndex = upperThreshold.getItemCount() - 1;
        upperThreshold.setSelectedIndex(upperIndex);

        // Negated so 1E-3 gives index 3; a threshold above 1 yields a negative index, which is
        // clamped to 0.
        int lowerIndex = -(int) Math.log10(NumberFormatter.getInstance().getLowerThreshold());
        if (lowerIndex < 0) lowerIndex = 0;
        if (lowerIndex >= lowerThreshold.getItemCount()) lowerIndex = lowerThreshold.getItemCount() - 1;
        lowerThreshold.setSelectedIndex(lowerIndex);

        // Clamped like the thresholds, so a count above 17 selects 17 and a negative one selects
        // 0.
        int digits = NumberFormatter.getInstance().getDecimalDigits();
        if (digits < 0) digits = 0;
        if (digits >= fractionDigits.getItemCount()) digits = fractionDigits.getItemCount() - 1;
        fractionDigits.setSelectedIndex(digits);

        decimalSeparator.addItem("Dot (.)");
        decimalSeparator.addItem("Comma (,)");
        // Any separator other than '.' selects Comma, so applyNumberFormat would then write ','
        // back.
        if (NumberFormatter.getInstance().getDecimalSeparator() == '.') {
            decimalSeparator.setSelectedIndex(0);
        } else {
            decimalSeparator.setSelectedIndex(1);
        }

        exponentSeparator.addItem("e");
        exponentSeparator.addItem("E");
        // Matches the current separator against the predefined items by string equality; case
        // matters, so e and E are distinct.
        boolean found = false;
        for (int i = 0; i < exponentSeparator.getItemCount(); i++) {
            if (exponentSeparator.getItemAt(i).equals(NumberFormatter.getInstance().getExponentSeparator())) {
                exponentSeparator.setSelectedIndex(i);
                found = true;
                break;
            }
        }
        if (!found) {
            // Custom separator: shown shortened
            String custom = NumberFormatter.getInstance().getExponentSeparator();
            // Strings of five or more characters keep their first five and gain '...', so abcdefg
            // is shown as abcde... while a four-character string is shown whole.
            if (custom.length() >= 5) {
                custom = custom.substring(0, 5) + "...";
            }
            exponentSeparator.addItem(custom);
            exponentSeparator.setSelectedIndex(exponentSeparator.getItemCount() - 1);
        }

        // Left column: decimal format rows separated by 5-pixel struts, with glue at the bottom.
        Box box = Box.createVerticalBox();
        box.setBorder(new LabeledSeparatorBorder("Decimal Format"));
        ComponentRows.addRow(box, new Component[]{new JLabel("Decimal separator:"), decimalSeparator});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{new JLabel("Number of fraction digits:"), fractionDigits});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{showTrailingZeros});
        box.add(Box.createVerticalGlue());

        Box box1 = Box.createVerticalBox();
        box1.setBorder(new LabeledSeparatorBorder("Scientific Notation"));
        ComponentRows.addRow(box1, new Component[]{new JLabel("For numbers above:"), upperThreshold});
        box1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box1, new Component[]{new JLabel("For numbers below:"), lowerThreshold});
        box1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box1, new Component[]{new JLabel("Exponent separator:"), exponentSeparator});
        box1.add(Box.createVerticalGlue());

        // Three grid columns: the decimal box, a vertical separator spanning two rows, and the
        // scientific box; the boxes split extra width equally through weight 1.0 while the
        // separator takes none.
        JPanel panel = new JPanel(new GridBagLayout());
        Insets insets = new Insets(0, 0, 0, 0);
        panel.add(box, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 19, 1, insets, 0, 0));
        panel.add(LabeledSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, 19, 1, insets, 0, 0));
        panel.add(box1, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, 19, 1, insets, 0, 0));
        // Placing the grid at NORTH keeps it at its preferred height at the top of the tab.
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(panel, BorderLayout.NORTH);

        // A single listener instance, built with this dialog, is shared by all six numeric
        // controls and attached only after their initial selections are set.
        ForwardActionListener listener = new ForwardActionListener(this);
        fractionDigits.addActionListener(listener);
        showTrailingZeros.addActionListener(listener);
        decimalSeparator.addActionListener(listener);
        upperThreshold.addActionListener(listener);
        lowerThreshold.addActionListener(listener);
        exponentSeparator.addActionListener(listener);

        fractionDigits.setToolTipText("Default: 5");
        upperThreshold.setToolTipText("Default: 1E6");
        lowerThreshold.setToolTipText("Default: 1E-3");
        // The tooltip shows the decimal separator of the default locale, which can differ from the
        // one selected.
        decimalSeparator.setToolTipText("<html>System Default: <tt>" + new DecimalFormatSymbols().getDecimalSeparator() + "</tt>");
        return panel1;
    }

    /**
     * Fills the stop-criteria combos from the fit_min_chi2 and fit_max_iter settings, with
     * FitDefaults values passed as the defaults.
     */
    private JComponent createFittingPanel()
    {
        // The Levenberg-Marquardt button is the only algorithm choice, shown selected and
        // disabled.
        levenbergMarquardtButton.setSelected(true);
        levenbergMarquardtButton.setEnabled(false);
        levenbergMarquardtButton.setToolTipText("Other fit algorithms are not implemented yet");
        for (int i = 3; i <= 20; i++) {
            minDeviation.addItem("1E-" + i);
        }
        // Items start at 1E-3
        int index = -3 - (int) Math.log10(AppSettings.getSettings().getDoubleOrDefault("fit_min_chi2", FitDefaults.getMinChi2()));
        // The index above is -3 minus the truncated log10: a setting whose log10 is -9 gives -3 -
        // (-9) = 6, the item 1E-9. Values above 1E-3 give negative indexes and clamp to 0, values
        // below 1E-20 clamp to 17.
        if (index < 0) index = 0;
        if (index >= minDeviation.getItemCount()) index = minDeviation.getItemCount() - 1;
        minDeviation.setSelectedIndex(index);
        // Attached after the initial selection so that loading the stored value does not fire it.
        minDeviation.addActionListener(new FitMinChi2Listener(this));

        maxIterations.addItem(1);
        maxIterations.addItem(10);
        maxIterations.addItem(20);
        maxIterations.addItem(50);
        maxIterations.addItem(100);
        maxIterations.addItem(200);
        maxIterations.addItem(300);
        maxIterations.addItem(500);
        maxIterations.addItem(1000);
        maxIterations.addItem(10000);
        maxIterations.addItem(100000);
        maxIterations.addItem(1000000);
        maxIterations.addItem(10000000);
        // Selects the first item not below the stored limit, rounding up, so 150 selects 200. A
        // limit above 10000000 matches nothing, and the combo keeps item 1, which it selected
        // automatically when the first item was added.
        int maxIter = AppSettings.getSettings().getIntOrDefault("fit_max_iter", FitDefaults.getMaxIterations());
        for (int i = 0; i < maxIterations.getItemCount(); i++) {
            if (((Integer) maxIterations.getItemAt(i)).intValue() >= maxIter) {
                maxIterations.setSelectedIndex(i);
                break;
            }
        }
        maxIterations.addActionListener(new FitMaxIterListener(this));

        // A heading row and two labelled rows inside a titled box, held at the top by vertical
        // glue and the NORTH placement.
        Box box = Box.createVerticalBox();
        box.setBorder(new LabeledSeparatorBorder("Levenberg-Marquardt Algorithm"));
        ComponentRows.addRow(box, new Component[]{new JLabel("Fit Iterations Stop Criteria")});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{new JLabel("Minimum deviation of residual sum of squares:"), minDeviation});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{new JLabel("Maximun number of iterations:"), maxIterations});
        Box box1 = Box.createVerticalBox();
        box1.add(box);
        box1.add(Box.createVerticalGlue());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(box1, BorderLayout.NORTH);
        minDeviation.setToolTipText("Default: 1E-9");
        maxIterations.setToolTipText("Default: 100");
        return panel;
    }

    /**
     * Writes all six numeric settings from the current selections, mapping each index back to a
     * value: upper index 6 gives 1E6, lower index 3 gives 1E-3, and digit index 5 gives 5 digits.
     */
    void applyNumberFormat()
    {
        Settings3 settings = AppSettings.getSettings();
        settings.setDouble("number_scientific_upper_threshold", Math.pow(10.0, upperThreshold.getSelectedIndex()));
        settings.setDouble("number_scientific_lower_threshold", Math.pow(10.0, -lowerThreshold.getSelectedIndex()));
        settings.setInt("number_decimal_digits", fractionDigits.getSelectedIndex());
        settings.setBoolean("number_show_trailing_zeros", showTrailingZeros.isSelected());
        // Index 0 is Dot, so any other index, including -1, stores a comma.
        settings.setChar("number_decimal_separator", decimalSeparator.getSelectedIndex() == 0 ? '.' : ',');
        settings.setString("number_exp_separator", exponentSeparator.getSelectedItem().toString());
        // Shows a wait cursor on the visible tab and queues a RefreshCursorTask built with that
        // component; invokeLater runs it on the event dispatch thread after the current event is
        // handled.
        Component selectedComponent = tabs.getSelectedComponent();
        selectedComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new RefreshCursorTask(this, selectedComponent));
    }

    /**
     * Builds three titled groups, fills each combo with its items, selects them from the stored
     * codes, then fixes the combo sizes and attaches listeners.
     */
    private JPanel createPlotAppearancePanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        Box box = Box.createVerticalBox();
        box.setBorder(new LabeledSeparatorBorder("Y Axis Title Direction"));
        ComponentRows.addRow(box, new Component[]{new JLabel("Left axis:"), leftAxisTitleDir});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{new JLabel("Right axis:"), rightAxisTitleDir});

        Box box1 = Box.createVerticalBox();
        box1.setBorder(new LabeledSeparatorBorder("Line/Dash End Decorations"));
        ComponentRows.addRow(box1, new Component[]{new JLabel("Curve lines:"), curveEndDecoration});
        box1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box1, new Component[]{new JLabel("Marker edges:"), markerEndDecoration});
        box1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box1, new Component[]{new JLabel("Drop lines:"), dropEndDecoration});
        box1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box1, new Component[]{new JLabel("Error bars:"), errorEndDecoration});
        box1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box1, new Component[]{new JLabel("Axes ticks:"), tickEndDecoration});
        box1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box1, new Component[]{new JLabel("Grid lines:"), gridEndDecoration});

        Box box2 = Box.createVerticalBox();
        box2.setBorder(new LabeledSeparatorBorder("Line Segment Joints"));
        ComponentRows.addRow(box2, new Component[]{new JLabel("Curve lines:"), curveJoin});
        box2.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box2, new Component[]{new JLabel("Marker edges:"), markerJoin});

        // This item order is what the index helpers assume: joins are Bevel, Miter, Round and caps
        // are Butt, Round, Square.
        leftAxisTitleDir.addItem("Bottom-up (default)");
        leftAxisTitleDir.addItem("Top-down");
        rightAxisTitleDir.addItem("Bottom-up (default)");
        rightAxisTitleDir.addItem("Top-down");
        curveJoin.addItem("Bevel");
        curveJoin.addItem("Miter");
        curveJoin.addItem("Round (default)");
        markerJoin.addItem("Bevel");
        markerJoin.addItem("Miter");
        markerJoin.addItem("Round (default)");
        curveEndDecoration.addItem("Butt (default)");
        curveEndDecoration.addItem("Round");
        curveEndDecoration.addItem("Square");
        markerEndDecoration.addItem("Butt");
        markerEndDecoration.addItem("Round (default)");
        markerEndDecoration.addItem("Square");
        dropEndDecoration.addItem("Butt (default)");
        dropEndDecoration.addItem("Round");
        dropEndDecoration.addItem("Square");
        errorEndDecoration.addItem("Butt");
        errorEndDecoration.addItem("Round (default)");
        errorEndDecoration.addItem("Square");
        tickEndDecoration.addItem("Butt");
        tickEndDecoration.addItem("Round (default)");
        tickEndDecoration.addItem("Square");
        gridEndDecoration.addItem("Butt (default)");
        gridEndDecoration.addItem("Round");
        gridEndDecoration.addItem("Square");

        // Title directions are stored as the combo index itself, while joins and caps go through
        // the conversion helpers.
        Settings3 settings = AppSettings.getSettings();
        leftAxisTitleDir.setSelectedIndex(settings.getInt("left_axis_title_dir"));
        rightAxisTitleDir.setSelectedIndex(settings.getInt("right_axis_title_dir"));
        curveJoin.setSelectedIndex(joinStyleToIndex(settings.getInt("line_segment_join")));
        markerJoin.setSelectedIndex(joinStyleToIndex(settings.getInt("marker_segment_join")));
        curveEndDecoration.setSelectedIndex(capStyleToIndex(settings.getInt("end_decoration_curves")));
        markerEndDecoration.setSelectedIndex(capStyleToIndex(settings.getInt("end_decoration_markers")));
        dropEndDecoration.setSelectedIndex(capStyleToIndex(settings.getInt("end_decoration_drop")));
        errorEndDecoration.setSelectedIndex(capStyleToIndex(settings.getInt("end_decoration_error")));
        tickEndDecoration.setSelectedIndex(capStyleToIndex(settings.getInt("end_decoration_ticks")));
        gridEndDecoration.setSelectedIndex(capStyleToIndex(settings.getInt("end_decoration_grid")));

        // All combo boxes get the size of the first one
        Dimension preferredSize = leftAxisTitleDir.getPreferredSize();
        // Setting the maximum as well as the preferred size stops the Box layouts from stretching
        // combos across the row. maxIterations and minDeviation belong to the fitting tab, built
        // after this one, but get the same fixed size here.
        leftAxisTitleDir.setMaximumSize(preferredSize);
        leftAxisTitleDir.setPreferredSize(preferredSize);
        rightAxisTitleDir.setMaximumSize(preferredSize);
        rightAxisTitleDir.setPreferredSize(preferredSize);
        curveJoin.setMaximumSize(preferredSize);
        curveJoin.setPreferredSize(preferredSize);
        markerJoin.setMaximumSize(preferredSize);
        markerJoin.setPreferredSize(preferredSize);
        curveEndDecoration.setMaximumSize(preferredSize);
        curveEndDecoration.setPreferredSize(preferredSize);
        markerEndDecoration.setMaximumSize(preferredSize);
        markerEndDecoration.setPreferredSize(preferredSize);
        dropEndDecoration.setMaximumSize(preferredSize);
        dropEndDecoration.setPreferredSize(preferredSize);
        errorEndDecoration.setMaximumSize(preferredSize);
        errorEndDecoration.setPreferredSize(preferredSize);
        tickEndDecoration.setMaximumSize(preferredSize);
        tickEndDecoration.setPreferredSize(preferredSize);
        gridEndDecoration.setMaximumSize(preferredSize);
        gridEndDecoration.setPreferredSize(preferredSize);
        maxIterations.setPreferredSize(preferredSize);
        maxIterations.setMaximumSize(preferredSize);
        minDeviation.setPreferredSize(preferredSize);
        minDeviation.setMaximumSize(preferredSize);

        // Stacks the three groups top to bottom with a 5-pixel strut after the last.
        Box box3 = Box.createVerticalBox();
        box3.add(box);
        box3.add(box1);
        box3.add(box2);
        box3.add(Box.createVerticalStrut(5));
        panel.add(box3, BorderLayout.NORTH);

        // One shared listener for all ten appearance combos, attached after the stored selections
        // are set.
        ReloadForwardListener listener = new ReloadForwardListener(this);
        leftAxisTitleDir.addActionListener(listener);
        rightAxisTitleDir.addActionListener(listener);
        curveJoin.addActionListener(listener);
        markerJoin.addActionListener(listener);
        curveEndDecoration.addActionListener(listener);
        markerEndDecoration.addActionListener(listener);
        dropEndDecoration.addActionListener(listener);
        errorEndDecoration.addActionListener(listener);
        tickEndDecoration.addActionListener(listener);
        gridEndDecoration.addActionListener(listener);
        return panel;
    }

    /**
     * Cap items Butt, Round, Square map to codes 0, 1, 2 unchanged; any other index, such as -1
     * when nothing is selected, gives 0.
     */
    private static int capIndexToStyle(int index)
    {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Inverse of capIndexToStyle: codes 0 to 2 become indexes 0 to 2, and an unknown stored code
     * selects index 0, Butt.
     */
    private static int capStyleToIndex(int style)
    {
        switch (style) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    // Items are Bevel, Miter, Round
    private static int joinIndexToStyle(int index)
    {
        // Maps item index to stored code: Bevel at 0 gives 2, Miter at 1 gives 0, Round at 2 gives
        // 1; any other index, such as -1, gives 0.
        switch (index) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Inverse of joinIndexToStyle: code 0 selects Miter at index 1, code 1 selects Round at 2,
     * code 2 selects Bevel at 0, and an unknown code selects Round.
     */
    private static int joinStyleToIndex(int style)
    {
        switch (style) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 0;
            default:
                return 2;
        }
    }

    /**
     * Writes the ten appearance settings, passing joins and caps through the index-to-code helpers
     * so a later load round-trips: the Round join at index 2 is stored as 1 and loads back as
     * index 2.
     */
    void applyPlotAppearance()
    {
        Settings3 settings = AppSettings.getSettings();
        settings.setInt("left_axis_title_dir", leftAxisTitleDir.getSelectedIndex());
        settings.setInt("right_axis_title_dir", rightAxisTitleDir.getSelectedIndex());
        settings.setInt("line_segment_join", joinIndexToStyle(curveJoin.getSelectedIndex()));
        settings.setInt("marker_segment_join", joinIndexToStyle(markerJoin.getSelectedIndex()));
        settings.setInt("end_decoration_curves", capIndexToStyle(curveEndDecoration.getSelectedIndex()));
        settings.setInt("end_decoration_markers", capIndexToStyle(markerEndDecoration.getSelectedIndex()));
        settings.setInt("end_decoration_drop", capIndexToStyle(dropEndDecoration.getSelectedIndex()));
        settings.setInt("end_decoration_error", capIndexToStyle(errorEndDecoration.getSelectedIndex()));
        settings.setInt("end_decoration_ticks", capIndexToStyle(tickEndDecoration.getSelectedIndex()));
        settings.setInt("end_decoration_grid", capIndexToStyle(gridEndDecoration.getSelectedIndex()));
        // Shows a wait cursor on the visible tab and queues a ResetCursorTask with that component,
        // to run after the current event.
        Component selectedComponent = tabs.getSelectedComponent();
        selectedComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new ResetCursorTask(this, selectedComponent));
    }

    /**
     * Builds the typography tab; the multiplication symbol is loaded first so the stored value can
     * be matched to a labelled item, then the other controls are set and listeners attached last.
     */
    private JPanel createTypographyPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        multSymbol.addItem("\u00d7 (multiplication U+00D7)");
        multSymbol.addItem("\u00b7 (middle dot U+00B7)");
        multSymbol.addItem("x (Latin letter x U+0078)");
        String mult = AppSettings.getSettings().getString("mult");
        // A stored symbol equal to one of the three predefined characters is replaced by that
        // item's full label so setSelectedItem finds it; any other string is appended as an extra
        // item and selected as is.
        if (mult.equals("\u00d7")) {
            mult = multSymbol.getItemAt(0).toString();
        } else if (mult.equals("\u00b7")) {
            mult = multSymbol.getItemAt(1).toString();
        } else if (mult.equals("x")) {
            mult = multSymbol.getItemAt(2).toString();
        } else {
            multSymbol.addItem(mult);
        }
        // Editable, so the user can type a custom string, which getSelectedItem then returns as
        // text.
        multSymbol.setEditable(true);
        // Caps the spinner at its preferred size so its row does not stretch it.
        obliqueAngle.setMaximumSize(obliqueAngle.getPreferredSize());

        Box box = Box.createVerticalBox();
        box.setBorder(new LabeledSeparatorBorder("Figures and Plots Typography"));
        ComponentRows.addRow(box, new Component[]{new JLabel("Tilt angle of oblique font, degrees (default is 18\u00b0):"), obliqueAngle});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{kerningCheckBox});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{ligaturesCheckBox});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{extendedLigaturesCheckBox});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{replaceTypographicsCheckBox});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{useMinusCheckBox});
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box,
                new Component[]{new JLabel("<html><nobr>Symbol 'x' in scientific notation 1x10<sup>5</sup> on axes:"),
                multSymbol});
        box.add(Box.createVerticalGlue());
        box.add(Box.createVerticalStrut(10));
        ComponentRows.addRow(box,
                new Component[]{new JLabel("Note: These special characters will be used only if are present in specified font.")});
        box.add(Box.createVerticalStrut(3));
        panel.add(box, BorderLayout.NORTH);

        // Values are loaded after the rows are built but before the listeners below are attached.
        kerningCheckBox.setSelected(AppSettings.getSettings().getBoolean("kerning"));
        obliqueAngle.setValue(AppSettings.getSettings().getDouble("oblique_angle"));
        ligaturesCheckBox.setSelected(AppSettings.getSettings().getBoolean("ligatures"));
        extendedLigaturesCheckBox.setSelected(AppSettings.getSettings().getBoolean("ligatures_ext"));
        replaceTypographicsCheckBox.setSelected(AppSettings.getSettings().getBoolean("replace_typographics"));
        useMinusCheckBox.setSelected(AppSettings.getSettings().getBoolean("use_minus"));
        multSymbol.setSelectedItem(mult);
        // Inverted: the box is checked when use_text_layout is false, and that key defaults to
        // true, leaving the box unchecked.
        altTextOutputCheckBox.setSelected(!AppSettings.getSettings().getBooleanOrDefault("use_text_layout", true));

        kerningCheckBox.setToolTipText("<html>Kerning is the adjustment of space between pairs of letters <br/>to make them more visually appealing.<br/>Kerning is specified in each font and may has ho effect for some fonts.<br/><i>Default: enabled.</i>");
        obliqueAngle.setToolTipText("<html><i>Default angle is 18\u00b0</i>");
        ligaturesCheckBox.setToolTipText("<html>DorviRa will draw these char sequences <br/>by the special symbols - ligatures: <b>fi, fl</b>.<br/>Some fonts may not contain these ligatures.<br/><i>Default: enabled.</i>");
        extendedLigaturesCheckBox.setToolTipText("<html>DorviRa will draw these char sequences <br/>by the special symbols - ligatures: <b>ff, ffi, ffl</b>.<br/>Some fonts may not contain these ligatures.<br/><i>Default: disabled.</i>");
        replaceTypographicsCheckBox.setToolTipText("<html>DorviRa will convert simple text characters<br>to their typographically correct entities:<br>--- \u2192 \u2014<br>>= \u2192 \u2265<br>(the full list is in help)<br><i>Default: enabled.</i>");
        useMinusCheckBox.setToolTipText("<html>Use corect minus character (Unicode code point U+2212)<br/>to make your figures look professional.<br/>Some fonts may not contain these characters.<br/><i>Default: enabled.</i>");
        multSymbol.setToolTipText("<html>'U+XXXX' refers to Unicode code point.<br/>Latin letter 'x' will be used if font does not contain selected character.<br/>You may enter a custom string here.<br/><i>Default: \u00d7 (multiplication U+00D7).</i>");
        altTextOutputCheckBox.setToolTipText("<html>Use this option if you want to export text labels <i>as text</i> (not as shapes) in exported vector images.<br/>Unset 'draw text as shapes' checkbox in image export format options when saving an image.<br/><br/>Using this alternative method for text output (<i><tt>drawString</tt> method instead of <tt>TextLayout</tt></i>)<br/>also overcomes some Java2D issues but adds some others.<br/>Check the image export and printing quality in your own case (kerning, subscripts, etc.)!");

        // One action listener is shared by the checkboxes and the symbol combo; the spinner needs
        // a change listener instead, and the alternative-output box gets its own listener.
        EnableActionListener listener = new EnableActionListener(this);
        obliqueAngle.addChangeListener(new EnableChangeListener(this));
        kerningCheckBox.addActionListener(listener);
        ligaturesCheckBox.addActionListener(listener);
        extendedLigaturesCheckBox.addActionListener(listener);
        replaceTypographicsCheckBox.addActionListener(listener);
        useMinusCheckBox.addActionListener(listener);
        multSymbol.addActionListener(listener);
        altTextOutputCheckBox.addActionListener(new DisableActionListener(this));
        return panel;
    }

    /**
     * Writes every typography setting from the controls; the refresh flag only decides whether a
     * WaitCursorTask is queued afterwards.
     */
    void applyTypography(boolean refresh)
    {
        Settings3 settings = AppSettings.getSettings();
        // The spinner's model was created with double values, so its value is a Double.
        settings.setDouble("oblique_angle", ((Double) obliqueAngle.getValue()).doubleValue());
        settings.setBoolean("kerning", kerningCheckBox.isSelected());
        settings.setBoolean("ligatures", ligaturesCheckBox.isSelected());
        settings.setBoolean("ligatures_ext", extendedLigaturesCheckBox.isSelected());
        settings.setBoolean("replace_typographics", replaceTypographicsCheckBox.isSelected());
        settings.setBoolean("use_minus", useMinusCheckBox.isSelected());
        // Stored inverted, matching how createTypographyPanel loads it.
        settings.setBoolean("use_text_layout", !altTextOutputCheckBox.isSelected());
        // Strip the " (description)" part of predefined items
        String mult = multSymbol.getSelectedItem().toString();
        // Cuts from the character before '(': for the label × (multiplication U+00D7) the '(' is
        // at 2, so substring(0, 1) keeps ×. Text with no '(' or starting with one is stored whole.
        int indexOf = mult.indexOf('(');
        if (indexOf > 0) {
            mult = mult.substring(0, indexOf - 1);
        }
        settings.setString("mult", mult);
        if (refresh) {
            SwingUtilities.invokeLater(new WaitCursorTask(this));
        }
    }

    /**
     * Builds the autosave row, loads the timer flag (default true) and interval (default 15),
     * syncs the enabled state, then attaches listeners.
     */
    private JPanel createAutosavePanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        Box box = Box.createVerticalBox();
        box.setBorder(new LabeledSeparatorBorder("Autosaving of Projects"));
        ComponentRows.addRow(box, new Component[]{autoSaveCheckBox, autoSaveMinutes, minutesLabel});
        Box box1 = Box.createVerticalBox();
        box1.add(box);
        panel.add(box1, BorderLayout.NORTH);
        autoSaveCheckBox.setSelected(AppSettings.getSettings().getBooleanOrDefault("auto_saving_timer", true));
        autoSaveMinutes.setValue(AppSettings.getSettings().getIntOrDefault("auto_saving_minutes", 15));
        // Called once here so the spinner and label start enabled or disabled to match the loaded
        // checkbox.
        updateAutosaveControls();
        autoSaveCheckBox.addActionListener(new RefreshActionListener(this));
        autoSaveMinutes.addChangeListener(new RefreshChangeListener(this));
        return panel;
    }

    /**
     * Enables the minutes spinner and its label only while autosaving is checked.
     */
    void updateAutosaveControls()
    {
        boolean selected = autoSaveCheckBox.isSelected();
        autoSaveMinutes.setEnabled(selected);
        minutesLabel.setEnabled(selected);
    }

    /**
     * Saves the autosave flag and interval, then applies the flag to every window listed by
     * WindowManager.
     */
    void applyAutosave()
    {
        Settings3 settings = AppSettings.getSettings();
        settings.setBoolean("auto_saving_timer", autoSaveCheckBox.isSelected());
        int minutes = (Integer) autoSaveMinutes.getValue();
        // Only intervals inside the spinner's own 1 to 1000 range are written; anything else
        // leaves the stored value unchanged.
        if (minutes > 0 && minutes <= 1000) {
            settings.setInt("auto_saving_minutes", minutes);
        }
        // When checked, each window's timer gets saveIfIdle; when unchecked, each timer is
        // stopped.
        for (MainWindow project : WindowManager.getInstance().getWindows()) {
            if (autoSaveCheckBox.isSelected()) {
                project.getAutosaveTimer().saveIfIdle();
                continue;
            }
            project.getAutosaveTimer().stop();
        }
    }

    /**
     * Records the selected tab and window position before the base dispose, so the next dialog
     * opens on the same tab and at the same place.
     */
    @Override
    public void dispose()
    {
        AppSettings.getSettings().setInt("preferences_selected_tab", tabs.getSelectedIndex());
        WindowUtils.savePosition(this, "preferences");
        super.dispose();
    }

}
