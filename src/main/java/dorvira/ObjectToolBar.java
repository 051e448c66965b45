/*
 * Shows a Swing toolbar whose row of formatting controls follows whatever is selected in the
 * current edit target: text labels, lines, shapes, axes, curves, color maps, images, or data-sheet
 * columns with formulas. It writes the user's changes back to the model as undoable edits.
 * setEditTarget binds the toolbar to a panel and its canvas, and one shared ProjectChangeHandler
 * is registered on the canvas, workspace, selected items and columns. Selection changes go through
 * rebindSelection or refreshFormulas into refreshSelection, which picks a mode with detectMode,
 * rebuilds the row with buildToolbar and queues a refresh that reloads every control from the
 * model. Control listeners call setProperty, setProperties, setCurveStyle and the related setters,
 * which gather PropertyEdit objects into a CompoundEdit and execute it. The updatingUi and
 * changeSuppressed flags mark when controls are being filled from the model and when the toolbar
 * itself is the source of an edit.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import org.freehep.graphics2d.font.system.FontsSystem;

public final class ObjectToolBar extends JToolBar {
    /**
     * Static initializers run in textual order, so each constant takes the next counter value:
     * modeText 0, modeCanvas 1, modeLine 2, modeShape 3, modeAxes 4, modeCurveFunction 5,
     * modeCurve 6, modeCurveDataset 7, modeImage 8, modeColumnFormula 9, modeColumnOther 10. The
     * values are only compared for equality in setMode and buildToolbar.
     */
    private static int modeCounter = 0;
    private static final int modeText = modeCounter++;
    /**
     * detectMode returns this mode while the canvas reports text editing, that is, while a label
     * is being edited in place rather than selected as a whole.
     */
    static final int modeCanvas = modeCounter++;
    private static final int modeLine = modeCounter++;
    private static final int modeShape = modeCounter++;
    private static final int modeAxes = modeCounter++;
    private static final int modeCurveFunction = modeCounter++, modeCurve = modeCounter++, modeCurveDataset = modeCounter++, modeImage = modeCounter++, modeColumnFormula = modeCounter++, modeColumnOther = modeCounter++;
    PlotWindow mainWindow;

    /**
     * One handler instance serves as canvas change listener, element, axes, color-map, item and
     * column listener. It is cast to each listener interface where it is registered, so any
     * registration added later must be matched by a removal in the corresponding unbind path.
     */
    private ProjectChangeHandler drawingListener = new ProjectChangeHandler(this);
    /**
     * fontFamilies, fontLayouts and fontAvailable are parallel arrays indexed in the same order as
     * the items of fontCombo. loadFontFamilies sizes them, and fontLayouts stays filled with nulls
     * until cacheFontPreviews has run.
     */
    String[] fontFamilies;
    TextLayout[] fontLayouts;
    boolean[] fontAvailable;
    /**
     * Starts at modeText to match the first buildToolbar call in the constructor. setMode rebuilds
     * the row only when a different mode is requested.
     */
    private int currentMode = modeText;
    // edit target
    DrawingPanel editTarget = null;
    DrawingCanvas graphPage = null; // canvas of the edit target, if any
    /**
     * rebindSelection replaces this list with an unmodifiable list in which groups are flattened,
     * or with an empty list. Callers must not add to it.
     */
    private List<PlotItem> selectedDrawables = new ArrayList<>();
    /**
     * Raw list that the curve methods read as List<CurveSeries>. detectMode, getCurveStyles and
     * getColorMapCurves check the element types before using them as curves.
     */
    List selectedCurves = new ArrayList();
    /**
     * Holds the Column objects selected in a GraphWorkspace. refreshFormulas rebuilds it and binds
     * the handler to each column, and setEditTarget clears it when the target is not a workspace.
     */
    List selectedFormulas = new ArrayList();
    EditPane selection = null; // non-null only in canvas text editor

    boolean updatingUi = false; // set while controls are loaded from the model
    boolean changeSuppressed = false; // set while edits made from this toolbar are executed
    boolean formulaUpdating = false; // set while a formula is applied
    boolean editingInProgress = false;
    /**
     * Shared by every instance because it is static. The constructor adds 5 on a Mac before
     * building the field sizes, so the width is read only after that step.
     */
    public static int fieldWidth = 75;
    // text formatting line
    NumericComboBox fontCombo, sizeCombo;
    ColorButton textColorButton;
    JToggleButton boldButton, italicButton, underlineButton, obliqueButton, superscriptButton, subscriptButton;
    private JToggleButton alignLeftButton, alignRightButton, alignCenterButton, justifyButton;
    private JLabel rotationLabel, leadingLabel, trackingLabel;
    NumericComboBox rotationCombo;
    JSpinner leadingSpinner, trackingSpinner;
    private JLabel marginLabel = new JLabel("Margin:"), marginUnitLabel = new JLabel("%"), relativeToLabel = new JLabel("Relative to:");
    JSpinner marginSpinner;
    private NumericComboBox relativeToCombo = new NumericComboBox();
    // line formatting part
    private JLabel lineLabel = new JLabel("Line:");
    JCheckBox borderCheck = new JCheckBox("Border:");
    StyleList lineStyleCombo = new StyleList();
    ColorButton lineColorButton;
    NumericComboBox lineWidthCombo = new NumericComboBox();
    // arrows formatting
    private JLabel beginLabel = new JLabel("Begin:"), endLabel = new JLabel("End:");
    StyleList beginArrowCombo = new StyleList(), endArrowCombo = new StyleList();
    private JLabel arrowSizeLabel = new JLabel("Size:");
    NumericComboBox arrowSizeCombo;
    private JLabel arrowLengthLabel = new JLabel("Length:");
    NumericComboBox arrowLengthCombo;
    private JLabel arrowPercentLabel = new JLabel("%");
    // fill formatting part
    JCheckBox fillCheck = new JCheckBox("Fill:");
    ColorButton fillColorButton;
    // axes formatting part
    private JLabel xLabel = new JLabel("X:"), xColonLabel = new JLabel(":"), yLabel = new JLabel("Y:"), yColonLabel = new JLabel(":");
    JComboBox xScaleCombo = new NumericComboBox(), yScaleCombo = new NumericComboBox();
    ExpressionField xMinField = new ExpressionField(10, false), yMinField = new ExpressionField(10, false), xMaxField = new ExpressionField(10, false), yMaxField = new ExpressionField(10, false);
    JCheckBox legendCheck = new JCheckBox("Legend");
    private JLabel gridLabel = new JLabel("Grid:");
    JCheckBox majorGridCheck = new JCheckBox("Major");
    JCheckBox minorGridCheck = new JCheckBox("Minor");
    private JButton axesSettingsButton = new JButton();
    // curve formatting part
    private JLabel connectionLabel = new JLabel("Line:");
    JCheckBox connectCheck = new JCheckBox("Connect:");
    JComboBox connectionTypeCombo = new NumericComboBox();
    ColorButton curveColorButton;
    JComboBox curveWidthCombo = new NumericComboBox();
    StyleList curveStyleCombo = new StyleList();
    // marker formatting part
    JCheckBox markerCheck = new JCheckBox("Marker:");
    StyleList markerStyleCombo = new StyleList();
    ColorButton markerColorButton;
    JComboBox markerSizeCombo = new NumericComboBox();
    private JLabel edgeLabel = new JLabel("Edge:");
    JComboBox markerEdgeWidthCombo = new NumericComboBox();
    JCheckBox markerFillCheck = new JCheckBox("Fill");
    // properties button
    private JButton propertiesButton = new JButton();
    // color map formatting
    PlotStyleComboBox paletteCombo;
    private JButton paletteButton = new JButton();
    private JLabel colorsLabel = new JLabel("Colors:");
    NumericComboBox interpolationCombo = new NumericComboBox();
    JSpinner levelsSpinner = new JSpinner();
    JCheckBox spatialInterpolationCheck = new JCheckBox("Spatial Interpolation:");
    NumericComboBox interpolationTypeCombo = new NumericComboBox();
    private JButton openColorDialogButton = new JButton();
    // formula formatting
    private JButton insertColumnsButton = new JButton();
    private JButton formulaDialogButton = new JButton();
    private JLabel columnLabel = new JLabel("Col(M)= ");
    HighlightingEditor formulaEditor;
    private JScrollPane formulaScroll = new JScrollPane();
    private JPanel formulaPanel;
    JToggleButton autoRecalcToggle = new ToggleButton();
    private JButton removeFormulaButton = new JButton();
    // image formatting
    private JLabel opacityLabel = new JLabel("Opacity:");
    JComboBox opacityCombo = new NumericComboBox();
    private JLabel opacityPercentLabel = new JLabel("%");
    JToggleButton cropToggle = new ToggleButton();
    private JButton flipHorizontalButton = new JButton();
    private JButton flipVerticalButton = new JButton();
    private JButton resetImageButton = new JButton("Reset");
    private JButton saveImageButton = new JButton();
    /**
     * Set by addLineControls. When true, as in modeLine, the line color, width and style controls
     * stay enabled without the border checkbox being ticked.
     */
    private boolean lineModeActive;
    /**
     * Set by addConnectControls for function curves, where a plain label replaces the connect
     * checkbox. The curve line controls then stay enabled regardless of that checkbox.
     */
    private boolean connectModeActive = false;
    /**
     * scheduleRefresh and scheduleLayout use these flags to queue at most one pending task each.
     * Further requests are ignored until the flag is cleared again.
     */
    boolean refreshPending = false;
    boolean layoutPending = false;

    /**
     * Linear scan using name.equals, so name must not be null. Null entries in the array are
     * tolerated because equals(null) is false.
     */
    private static boolean containsString(String[] list, String name) {
        for (String item : list) {
            if (name.equals(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tries the candidates in a fixed order: Times New Roman, then Times, then DejaVu Serif. The
     * first one present is stored as the "default_font" setting and returned. If none is
     * installed, the previously stored setting is returned unchanged. Example: on a system that
     * has only DejaVu Serif, the setting becomes "DejaVu Serif".
     */
    private static String pickDefaultFont(String[] fontNames) {
        final String TIMES_NEW_ROMAN = "Times New Roman";
        final String TIMES = "Times";
        final String DEJA_VU_SERIF = "DejaVu Serif";

        String extraName;
        // The assignment inside the condition leaves extraName holding the candidate just tested,
        // so the same variable is both stored and returned.
        if (containsString(fontNames, extraName = TIMES_NEW_ROMAN)) {
            Settings2.getSettings().setString("default_font", extraName);
            return extraName;
        } else if (containsString(fontNames, extraName = TIMES)) {
            Settings2.getSettings().setString("default_font", extraName);
            return extraName;
        } else if (containsString(fontNames, extraName = DEJA_VU_SERIF)) {
            Settings2.getSettings().setString("default_font", extraName);
            return extraName;
        }

        return Settings2.getSettings().getString("default_font");
    }

    /**
     * Test if a font is one of the 5 java internal standard fonts
     */
    private static boolean isStandardFont(Font font) {
        // Compares the family of the font it is given. Because cacheFontPreviews passes the font
        // after any substitution, a family that fell back to a logical default font also matches.
        final String name = font.getFamily();
        return "Dialog".equals(name) || "DialogInput".equals(name) || "Serif".equals(name) || "SansSerif".equals(name) || "Monospaced".equals(name);
    }

    /**
     * The order of steps matters here. Components are created and filled first, then the initial
     * row is built and disabled, the base preferred size is captured, and listeners are attached
     * last. Because the listeners come last, the setSelectedItem calls made during setup fire no
     * edits.
     */
    public ObjectToolBar(PlotWindow mainWindow) {
        this.mainWindow = mainWindow;
        setFloatable(false);
        setRollover(true); // roll-over effect of buttons
        // create components and modes
        fontCombo = new FixedWidthPanel(250);
        // The prototype string sets the display width. The maximum size is then pinned to the
        // preferred size so that the toolbar layout cannot stretch the combo.
        fontCombo.setPrototypeDisplayValue("Times New RomanAA");
        fontCombo.setMaximumRowCount(20);
        fontCombo.setMaximumSize(fontCombo.getPreferredSize());
        if (Platform.isMac()) {
            fieldWidth += 5; // corrects size of the field on mac
        }
        // All three sizes share fieldWidth and take their height from the font combo, so the
        // numeric fields, spinners and style lists line up in one row height.
        Dimension preferredFieldSize = new Dimension(fieldWidth, fontCombo.getPreferredSize().height);
        Dimension preferredIntegerFieldSize = new Dimension(fieldWidth, fontCombo.getPreferredSize().height);
        Dimension preferredPanelSize = new Dimension(fieldWidth, fontCombo.getPreferredSize().height);
        sizeCombo = new NumericComboBox();
        // The "-100.0" prototype sizes the editor for a signed value with one decimal. The same
        // prototype is reused for the other numeric combos below.
        sizeCombo.setPrototypeDisplayValue("-100.0");
        sizeCombo.setEditable(true);
        sizeCombo.setPreferredSize(preferredFieldSize);
        sizeCombo.setMaximumSize(preferredFieldSize);
        rotationLabel = new JLabel(IconLibrary.textAngleIcon);
        rotationCombo = new NumericComboBox();
        rotationCombo.setPrototypeDisplayValue("-100.0");
        rotationCombo.setEditable(true);
        rotationCombo.setPreferredSize(preferredFieldSize);
        rotationCombo.setMaximumSize(preferredFieldSize);
        // The presets are strings in degrees. The rotation loaders instead select strings built by
        // Double.toString, such as "30.0", and the combo is editable.
        rotationCombo.addItem("-135");
        rotationCombo.addItem("-90");
        rotationCombo.addItem("-45");
        rotationCombo.addItem("-30");
        rotationCombo.addItem("-10");
        rotationCombo.addItem("0");
        rotationCombo.addItem("10");
        rotationCombo.addItem("30");
        rotationCombo.addItem("45");
        rotationCombo.addItem("90");
        rotationCombo.addItem("135");
        rotationCombo.addItem("180");
        rotationCombo.setSelectedItem("0");
        rotationCombo.setMaximumRowCount(14);

        // Leading runs from 0 to 10 in steps of 0.05, starting at 1. Tracking runs from -30 to
        // 1000 and is shown as a percentage, because loadSelectionState multiplies the stored
        // value by 100. Margin runs from 0 to 5000 in steps of 5, as a percentage of font size.
        leadingSpinner = new JSpinner(new SpinnerNumberModel(1., 0., 10., 0.05));
        leadingSpinner.setPreferredSize(preferredIntegerFieldSize);
        leadingSpinner.setMaximumSize(preferredIntegerFieldSize);
        trackingSpinner = new JSpinner(new SpinnerNumberModel(0., -30., 1000., 1.));
        trackingSpinner.setPreferredSize(preferredIntegerFieldSize);
        trackingSpinner.setMaximumSize(preferredIntegerFieldSize);
        marginSpinner = new JSpinner(new SpinnerNumberModel(30., 0., 5000., 5.));
        marginSpinner.setPreferredSize(preferredIntegerFieldSize);
        marginSpinner.setMaximumSize(preferredIntegerFieldSize);
        curveColorButton = new ColorButton(mainWindow, Color.white, "Line Color", true);
        markerColorButton = new ColorButton(mainWindow, Color.white, "Marker Color", true);
        textColorButton = new ColorButton(mainWindow, Color.white, "Text Color", true);
        lineColorButton = new ColorButton(mainWindow, Color.white, "Line Color", true);
        fillColorButton = new ColorButton(mainWindow, Color.white, "Fill Color", true);
        boldButton = new ToggleButton(IconLibrary.textBoldIcon);
        italicButton = new ToggleButton(IconLibrary.textItalicIcon);
        underlineButton = new ToggleButton(IconLibrary.textUnderlinedIcon);
        obliqueButton = new ToggleButton(IconLibrary.textObliqueIcon);
        superscriptButton = new ToggleButton(IconLibrary.textSuperscriptIcon);
        subscriptButton = new ToggleButton(IconLibrary.textSubscriptIcon);
        alignLeftButton = new ToggleButton(IconLibrary.alignLeftIcon);
        alignRightButton = new ToggleButton(IconLibrary.alignRightIcon);
        alignCenterButton = new ToggleButton(IconLibrary.alignCenterIcon);
        justifyButton = new ToggleButton(IconLibrary.alignJustifyIcon);
        leadingLabel = new JLabel(IconLibrary.textInterlineIcon);
        trackingLabel = new JLabel(IconLibrary.textTrackingIcon);
        // create alignment button group
        ButtonGroup alignButtons = new ButtonGroup();
        // A ButtonGroup keeps at most one alignment button selected. setTextAlignmentButtons
        // clears the whole group when the selection has mixed alignments.
        alignButtons.add(alignLeftButton);
        alignButtons.add(alignCenterButton);
        alignButtons.add(alignRightButton);
        alignButtons.add(justifyButton);
        // init components
        loadFontFamilies();
        // loadFontFamilies must run first, because it fills both fontFamilies and the combo's
        // items that pickDefaultFont's result is selected from.
        fontCombo.setSelectedItem(pickDefaultFont(fontFamilies));
        // The look-and-feel list selection colors are passed to the font renderer, with white on
        // blue used when the UI manager has no value for a key.
        Color fontSelectedFg = UIManager.getColor("List.selectionForeground");
        if (fontSelectedFg == null) {
            fontSelectedFg = Color.white;
        }
        final Color FONT_DEFAULT_SELECTED_FG = fontSelectedFg;
        Color fontSelectedBg = UIManager.getColor("List.selectionBackground");
        if (fontSelectedBg == null) {
            fontSelectedBg = Color.blue;
        }
        final Color FONT_DEFAULT_SELECTED_BG = fontSelectedBg;
        fontCombo.setRenderer(new PeakListCellRenderer(this, FONT_DEFAULT_SELECTED_FG, FONT_DEFAULT_SELECTED_BG));

        // Integer point sizes 6 to 12 are added one by one, then larger steps up to 72. The
        // initial selection is 14.
        for (int i = 6; i <= 12; i++) {
            sizeCombo.addItem(i);
        }
        sizeCombo.addItem(14);
        sizeCombo.addItem(16);
        sizeCombo.addItem(18);
        sizeCombo.addItem(21);
        sizeCombo.addItem(24);
        sizeCombo.addItem(36);
        sizeCombo.addItem(48);
        sizeCombo.addItem(60);
        sizeCombo.addItem(72);
        sizeCombo.setSelectedItem(14);
        double curveLinewidth = 2.0;
        // One PlotStyle per dash pattern, with the same object added to both line and curve style
        // lists. The item index therefore equals the "style" value, which lets the loaders select
        // an entry with setSelectedIndex(style).
        for (int i = 0; i < PlotStyle.DASH_PATTERNS.size(); i++) {
            PlotStyle style = new PlotStyle();
            style.putInt("style", i);
            style.putDouble("width", curveLinewidth);
            lineStyleCombo.addItem(style);
            curveStyleCombo.addItem(style);
        }
        markerStyleCombo.setMaximumRowCount(20);
        // The item index equals "mark_type", which matches loadCurveProperties selecting index
        // mark_type + mark_type1. The preview line is turned off so only the marker is drawn.
        for (int i = 0; i < MarkerPainter.MARKER_BASE + MarkerPainter.MARKER_COUNT; i++) {
            MarkerTypes style = new MarkerTypes();
            style.putBoolean("line", false);
            style.putBoolean("mark", true);
            style.putDouble("mark_width", curveLinewidth);
            style.putInt("mark_type", i);
            style.putInt("mark_size", 10);
            markerStyleCombo.addItem(style);
        }
        // The same width steps feed three combos, and the items are Doubles. A loaded width such
        // as 1.5 therefore matches a preset only if the steps contain exactly that value.
        for (double line : PageSettings.sizeSteps) {
            lineWidthCombo.addItem(line);
            curveWidthCombo.addItem(line);
            markerEdgeWidthCombo.addItem(line);
        }
        // Marker sizes 1.0 to 50.0 are stored as Doubles, so loadCurveProperties'
        // Double.valueOf(markSize) matches a preset only for whole sizes.
        for (int i = 1; i <= 50; i++) {
            markerSizeCombo.addItem((double) i);
        }
        // The item order gives the index stored in "connect_type1": 0 Line, 1 Bezier, 2 Vert Bars.
        // loadCurveProperties relies on this order when it calls setSelectedIndex.
        connectionTypeCombo.addItem("Line");
        connectionTypeCombo.addItem("Bezier");
        connectionTypeCombo.addItem("Vert Bars");
        // Pinning both the maximum and preferred sizes to the current preferred size keeps the
        // combo from growing when other controls in the toolbar resize.
        connectionTypeCombo.setMaximumSize(connectionTypeCombo.getPreferredSize());
        connectionTypeCombo.setPreferredSize(connectionTypeCombo.getPreferredSize());
        lineWidthCombo.setPrototypeDisplayValue("-100.0");
        lineWidthCombo.setEditable(true);
        lineWidthCombo.setPreferredSize(preferredFieldSize);
        lineWidthCombo.setMaximumSize(preferredFieldSize);
        curveWidthCombo.setPrototypeDisplayValue("-100.0");
        curveWidthCombo.setEditable(true);
        curveWidthCombo.setPreferredSize(preferredFieldSize);
        curveWidthCombo.setMaximumSize(preferredFieldSize);
        markerSizeCombo.setPrototypeDisplayValue("-100.0");
        markerSizeCombo.setEditable(true);
        markerSizeCombo.setPreferredSize(preferredFieldSize);
        markerSizeCombo.setMaximumSize(preferredFieldSize);
        markerEdgeWidthCombo.setPrototypeDisplayValue("-100.0");
        markerEdgeWidthCombo.setEditable(true);
        markerEdgeWidthCombo.setPreferredSize(preferredFieldSize);
        markerEdgeWidthCombo.setMaximumSize(preferredFieldSize);
        lineStyleCombo.setMaximumSize(preferredPanelSize);
        lineStyleCombo.setPreferredSize(preferredPanelSize);
        curveStyleCombo.setMaximumSize(preferredPanelSize);
        curveStyleCombo.setPreferredSize(preferredPanelSize);
        markerStyleCombo.setMaximumSize(preferredPanelSize);
        markerStyleCombo.setPreferredSize(preferredPanelSize);
        relativeToCombo.setPrototypeDisplayValue("Canvas");
        relativeToCombo.setPreferredSize(relativeToCombo.getPreferredSize());
        relativeToCombo.setMaximumSize(relativeToCombo.getPreferredSize());
        // arrow size field
        arrowSizeCombo = new NumericComboBox();
        // For each of 15 arrow types there are two separate 20-unit horizontal line previews, one
        // with only a begin arrow and one with only an end arrow. The combo index therefore equals
        // the arrow type.
        arrowLengthCombo = new NumericComboBox();
        for (int i = 0; i < 15; i++) {
            GraphicObject style = GraphicObject.createLine();
            style.setX(1);
            style.setY(0);
            style.putDouble("w", 20);
            style.putDouble("h", 0);
            style.putDouble("width", 2);
            style.putInt("begin_arrow", i);
            beginArrowCombo.addItem(style);
            style = GraphicObject.createLine();
            style.setX(1);
            style.setY(0);
            style.putDouble("w", 20);
            style.putDouble("h", 0);
            style.putDouble("width", 2);
            style.putInt("end_arrow", i);
            endArrowCombo.addItem(style);
        }
        beginArrowCombo.setMaximumRowCount(20);
        endArrowCombo.setMaximumRowCount(20);
        // Sizes 1.0 to 12.0 are Doubles, while lengths are Integer percentages.
        // loadArrowProperties selects round(length*100) as an int, so a stored 0.75 becomes 75 and
        // matches a preset.
        for (int i = 1; i <= 12; i++) {
            arrowSizeCombo.addItem((double) i);
        }
        arrowLengthCombo.addItem(50);
        arrowLengthCombo.addItem(75);
        arrowLengthCombo.addItem(100);
        arrowLengthCombo.addItem(125);
        arrowLengthCombo.addItem(150);
        arrowLengthCombo.addItem(200);
        beginArrowCombo.setMaximumSize(preferredPanelSize);
        endArrowCombo.setMaximumSize(preferredPanelSize);
        beginArrowCombo.setPreferredSize(preferredPanelSize);
        endArrowCombo.setPreferredSize(preferredPanelSize);
        arrowSizeCombo.setPrototypeDisplayValue("-100.0");
        arrowLengthCombo.setPrototypeDisplayValue("-100.0");
        arrowSizeCombo.setMaximumSize(preferredFieldSize);
        arrowSizeCombo.setPreferredSize(preferredFieldSize);
        arrowLengthCombo.setMaximumSize(preferredFieldSize);
        arrowLengthCombo.setPreferredSize(preferredFieldSize);
        arrowSizeCombo.setEditable(true);
        arrowLengthCombo.setEditable(true);
        // Transparent checkboxes let the toolbar background show through behind their labels.
        borderCheck.setOpaque(false);
        fillCheck.setOpaque(false);
        legendCheck.setOpaque(false);
        connectCheck.setOpaque(false);
        markerCheck.setOpaque(false);
        markerFillCheck.setOpaque(false);
        majorGridCheck.setOpaque(false);
        minorGridCheck.setOpaque(false);
        // Each expression field is capped at its preferred width of 10 columns, so the axes row
        // does not absorb the spare toolbar width.
        xMinField.setMaximumSize(xMinField.getPreferredSize());
        yMinField.setMaximumSize(yMinField.getPreferredSize());
        xMaxField.setMaximumSize(xMaxField.getPreferredSize());
        yMaxField.setMaximumSize(yMaxField.getPreferredSize());
        // Index 0 is Linear and index 1 is Log10. The x_type and y_type values are mapped to these
        // indexes by setSelectedIndex, and written back as parsed integers.
        xScaleCombo.addItem("Linear");
        xScaleCombo.addItem("Log10");
        xScaleCombo.setMaximumSize(xScaleCombo.getPreferredSize());
        yScaleCombo.addItem("Linear");
        yScaleCombo.addItem("Log10");
        yScaleCombo.setMaximumSize(yScaleCombo.getPreferredSize());
        // A single focus listener instance is shared by the four axis range fields.
        SelectAllOnFocusListener selectAllOnFocus = new SelectAllOnFocusListener(this);
        xMinField.addFocusListener(selectAllOnFocus);
        yMinField.addFocusListener(selectAllOnFocus);
        xMaxField.addFocusListener(selectAllOnFocus);
        yMaxField.addFocusListener(selectAllOnFocus);
        axesSettingsButton.setIcon(IconLibrary.propertiesIcon);
        axesSettingsButton.addActionListener(new SyncReferenceListener(this, mainWindow));
        cropToggle.setIcon(IconLibrary.imageCropIcon);
        flipHorizontalButton.setIcon(IconLibrary.imageFlipHorIcon);
        flipVerticalButton.setIcon(IconLibrary.imageFlipVertIcon);
        saveImageButton.setIcon(IconLibrary.saveIcon);
        opacityCombo.setEditable(true);
        opacityCombo.setPrototypeDisplayValue("-100.0");
        opacityCombo.setMaximumSize(preferredFieldSize);
        opacityCombo.setPreferredSize(preferredFieldSize);
        // color map part
        paletteCombo = new PlotStyleComboBox();
        // The palette combo is fixed at 300 pixels wide. Only its height comes from the look and
        // feel.
        paletteCombo.setPreferredSize(new Dimension(300, paletteCombo.getPreferredSize().height));
        paletteCombo.setMaximumSize(new Dimension(300, paletteCombo.getPreferredSize().height));
        paletteButton.setIcon(IconLibrary.paletteIcon);
        paletteButton.setToolTipText("Customize palette");
        // Indexes map to styles as follows: 0 Discrete, 1 Smooth, 2 Manual levels.
        // loadColorMapProperties maps "off" to 0, "smooth" to 1 and any other value to 2, and the
        // levels spinner is enabled only at index 2.
        interpolationCombo.addItem("Discrete");
        interpolationCombo.addItem("Smooth");
        interpolationCombo.addItem("Manual levels");
        interpolationCombo.setMaximumSize(interpolationCombo.getPreferredSize());
        interpolationCombo.setMinimumSize(interpolationCombo.getPreferredSize());
        // The integer level count defaults to 10 and may range from 2 to 1000.
        levelsSpinner.setModel(new SpinnerNumberModel(10, 2, 1000, 1));
        levelsSpinner.setMaximumSize(preferredIntegerFieldSize);
        // Names are added in registry order, excluding the nearest-neighbour entry.
        // loadColorMapProperties later selects an entry by its name string.
        for (Interpolation interp : InterpolationRegistry.getInstance().getAll()) {
            if (!InterpolationRegistry.getInstance().getNearest().equals(interp)) { // the nearest-neighbour interpolation is not offered here
                interpolationTypeCombo.addItem(interp.getName());
            }
        }
        interpolationTypeCombo.setMaximumSize(interpolationTypeCombo.getPreferredSize());
        interpolationTypeCombo.setMinimumSize(interpolationTypeCombo.getPreferredSize());
        openColorDialogButton.setIcon(IconLibrary.propertiesIcon);
        openColorDialogButton.setToolTipText("Open properties dialog");
        // curve options button
        propertiesButton.setIcon(IconLibrary.propertiesIcon);
        propertiesButton.setToolTipText("Open properties dialog");
        // Opacity presets run from 100 down to 10 in steps of 10, as Integer percentages. The
        // loader selects a Double such as 50.0, which the editable combo displays even though it
        // is not one of these items.
        for (int i = 100; i >= 10; i -= 10) {
            opacityCombo.addItem(i);
        }
        // captions and tooltips
        String modifier = Platform.getShortcutKeyName();
        // The platform's shortcut key name is built into the tooltips of the text style and
        // alignment buttons.
        fontCombo.setToolTipText("Font Family");
        sizeCombo.setToolTipText("<html>Font size, pt<br/>1 pt = 1/72\" ≈ 0.35 mm");
        boldButton.setToolTipText("Bold (" + modifier + "+B)");
        italicButton.setToolTipText("Italic (" + modifier + "+I)");
        underlineButton.setToolTipText("Underlined");
        obliqueButton.setToolTipText("Oblique");
        subscriptButton.setToolTipText("Subscript (" + modifier + "+-)");
        superscriptButton.setToolTipText("Superscript (" + modifier + "+=)");
        alignLeftButton.setToolTipText("Align left (" + modifier + "+L)");
        alignCenterButton.setToolTipText("Center (" + modifier + "+E)");
        alignRightButton.setToolTipText("Align right (" + modifier + "+R)");
        justifyButton.setToolTipText("Justify (" + modifier + "+J)");
        rotationLabel.setToolTipText("Rotation angle (deg)");
        rotationCombo.setToolTipText("Rotation angle (deg)");
        leadingLabel.setToolTipText("Leading (line spacing)");
        leadingSpinner.setToolTipText("Leading (line spacing)");
        trackingLabel.setToolTipText("Tracking (letter spacing)");
        trackingSpinner.setToolTipText("Tracking (letter spacing)");
        marginSpinner.setToolTipText("Inset margin, % of font size");
        borderCheck.setToolTipText("Draw border");
        lineStyleCombo.setToolTipText("Line style");
        lineWidthCombo.setToolTipText("<html>Line width, pt<br/>1 pt = 1/72\" ≈ 0.35 mm");
        fillCheck.setToolTipText("Fill shape");
        arrowSizeCombo.setToolTipText("Arrow size relative to line width");
        arrowLengthCombo.setToolTipText("Arrow length relative to arrow width, %");
        legendCheck.setToolTipText("Show axes legend");
        xScaleCombo.setToolTipText("X scale type");
        yScaleCombo.setToolTipText("Y scale type");
        connectionTypeCombo.setToolTipText("Connection type");
        curveWidthCombo.setToolTipText("<html>Line width, pt<br/>1 pt = 1/72\" ≈ 0.35 mm");
        curveStyleCombo.setToolTipText("Line style");
        markerSizeCombo.setToolTipText("<html>Marker size, pt<br/>1 pt = 1/72\" ≈ 0.35 mm");
        markerStyleCombo.setToolTipText("Marker style");
        markerEdgeWidthCombo.setToolTipText("<html>Marker edge width, pt<br/>1 pt = 1/72\" ≈ 0.35 mm");
        markerFillCheck.setToolTipText("Fill marker");
        // On a Mac the key names are joined directly, while other platforms put "+" between the
        // shortcut key, the shift key and "Equals".
        insertColumnsButton.setToolTipText("Insert columns right (" + (Platform.isMac() ? Platform.getShortcutKeyName() + Platform.getShiftKeyName() : Platform.getShortcutKeyName() + "+" + Platform.getShiftKeyName() + "+") + "Equals)");
        formulaDialogButton.setToolTipText("Open evaluator dialog");
        removeFormulaButton.setToolTipText("Remove formula");
        opacityCombo.setToolTipText("Opacity, %");
        cropToggle.setToolTipText("Crop image");
        flipHorizontalButton.setToolTipText("Flip horizontally");
        flipVerticalButton.setToolTipText("Flip vertically");
        resetImageButton.setToolTipText("Reset image size and crop to default");
        saveImageButton.setToolTipText("Save original image as...");
        // The formula editor gets a clipboard menu and automatic highlighting. Its tooltip appends
        // the formula help text from FormulaDialog.
        formulaEditor = new HighlightingEditor();
        ClipboardMenu.installClipboardMenu(formulaEditor);
        formulaEditor.setAutoHighlight(true);
        formulaEditor.setToolTipText("<html><b>Column formula (F3)</b><br/>\n" + FormulaDialog.helpText());
        autoRecalcToggle.setToolTipText("Auto recalculate formula when source data is changed");
        // components icons
        insertColumnsButton.setIcon(IconLibrary.tableAddColumnIcon);
        formulaDialogButton.setIcon(IconLibrary.tableFormulaIcon);
        autoRecalcToggle.setIcon(IconLibrary.autoRecalculateIcon);
        removeFormulaButton.setIcon(IconLibrary.tableRemoveFormulaIcon);
        // Replaces the empty scroll pane created by the field initializer. Horizontal scrolling is
        // disabled, so long formulas are viewed through the vertical bar.
        formulaScroll = new JScrollPane(formulaEditor);
        formulaScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        formulaEditor.setBorder(new EmptyBorder(1, 2, 1, 2));
        // Switches the editor to the Monospaced family but keeps the size the editor already had.
        formulaEditor.setFont(new Font("Monospaced", Font.PLAIN, formulaEditor.getFont().getSize()));
        formulaEditor.addChangeListener(new RefreshListener3(this));
        formulaEditor.addCaretListener(new CaretPositionListener(this));
        // add keyboard shortcuts to formula components
        formulaEditor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
        // These bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they act while the editor has
        // focus: Escape, Ctrl+F2, and a plain "=" key press without modifiers are bound to the
        // named actions.
        formulaEditor.getActionMap().put("Cancel", new RefreshFocusAction(this));
        formulaEditor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, KeyEvent.CTRL_DOWN_MASK), "Formula Dialog");
        formulaEditor.getActionMap().put("Formula Dialog", new RefreshVisualizeAction(this));
        formulaEditor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), "Set Formula");
        formulaEditor.getActionMap().put("Set Formula", new NoOpAction(this));
        // BoxLayout shares spare height equally among the glue struts. With two above and one
        // below the scroll pane, two thirds of the spare height sits above the editor.
        Box formulaBox = Box.createVerticalBox();
        formulaBox.add(Box.createVerticalGlue());
        formulaBox.add(Box.createVerticalGlue());
        formulaBox.add(formulaScroll);
        formulaBox.add(Box.createVerticalGlue());
        formulaPanel = new InputPanel(this, new BorderLayout());
        formulaPanel.add(formulaBox, BorderLayout.CENTER);

        // add components to toolbar appropriate to the current focus
        buildToolbar(currentMode);
        // The initial modeText row is built and then disabled, since nothing is selected yet.
        // preferredBaseSize is captured from this row, and getPreferredSize keeps its height for
        // every later mode.
        setEnabled(false);
        preferredBaseSize = getPreferredSize();

        // add listeners
        fontCombo.addPopupMenuListener(new PopupFocusListener(this));
        // Popup listeners are attached to the font, size and rotation combos, with one listener
        // instance shared by the size and rotation combos.
        PopupFocusListener2 focusListener = new PopupFocusListener2(this);
        sizeCombo.addPopupMenuListener(focusListener);
        rotationCombo.addPopupMenuListener(focusListener);
        // text properties listeners
        fontCombo.addActionListener(new FontFamilyListener(this));
        // From here on, every control gets the listener that turns user input into model edits.
        // These are attached after all the initial values above, so none of them fires during
        // construction.
        sizeCombo.addActionListener(new FontSizeListener(this));
        rotationCombo.addActionListener(new AngleListener(this));
        textColorButton.addActionListener(new TextColorListener(this));
        boldButton.addActionListener(new BoldListener(this));
        italicButton.addActionListener(new ItalicListener(this));
        underlineButton.addActionListener(new UnderlineListener(this));
        obliqueButton.addActionListener(new ObliqueListener(this));
        subscriptButton.addActionListener(new SubscriptListener(this));
        superscriptButton.addActionListener(new SuperscriptListener(this));
        leadingSpinner.addChangeListener(new InterlineListener(this));
        trackingSpinner.addChangeListener(new TrackingListener(this));
        alignLeftButton.addActionListener(new DecrementListener(this));
        alignRightButton.addActionListener(new IncrementListener(this));
        alignCenterButton.addActionListener(new ZeroModeListener(this));
        justifyButton.addActionListener(new TwoModeListener(this));
        // line properties listeners
        borderCheck.addActionListener(new LineToggleListener(this));
        lineColorButton.addActionListener(new ColorApplyListener(this));
        lineStyleCombo.addActionListener(new StyleApplyListener(this));
        lineWidthCombo.addActionListener(new WidthFieldListener(this));
        beginArrowCombo.addActionListener(new BeginArrowListener(this));
        endArrowCombo.addActionListener(new EndArrowListener(this));
        arrowSizeCombo.addActionListener(new ArrowSizeListener(this));
        arrowLengthCombo.addActionListener(new ArrowLengthListener(this));
        fillCheck.addActionListener(new FillListener(this));
        // fill listeners
        fillColorButton.addActionListener(new ColorListener(this));
        // margins
        marginSpinner.addChangeListener(new MarginListener(this));
        // axes listeners
        xMinField.addActionListener(new XMinListener(this));
        // Each axis range field has its own listener. Axis scale, legend and grid controls are
        // wired in the same block.
        yMinField.addActionListener(new YMinListener(this));
        xMaxField.addActionListener(new XMaxListener(this));
        yMaxField.addActionListener(new YMaxListener(this));
        xScaleCombo.addActionListener(new XTypeListener(this));
        yScaleCombo.addActionListener(new YTypeListener(this));
        legendCheck.addActionListener(new LegendListener(this));
        majorGridCheck.addActionListener(new MajorGridListener(this));
        minorGridCheck.addActionListener(new MinorGridListener(this));
        // curves
        connectCheck.addActionListener(new LineVisibleListener(this));
        // The colorize menu item on the curve and marker color buttons gets a separate listener
        // from the plain color choice. colorizeCurves is the method that hands out palette colors
        // per curve.
        curveColorButton.setShowColorizeItem(true);
        curveColorButton.addActionListener(new LineColorListener(this));
        curveColorButton.addColorizeListener(new ColorResetListener(this));
        connectionTypeCombo.addActionListener(new Connect1TypeListener(this));
        curveWidthCombo.addActionListener(new WidthListener(this));
        curveStyleCombo.addActionListener(new StyleListener(this));
        // curve markers
        markerCheck.addActionListener(new MarkVisibleListener(this));
        // Marker controls mirror the curve line controls, including the colorize item on the
        // marker color button.
        markerColorButton.setShowColorizeItem(true);
        markerColorButton.addActionListener(new MarkEdgeColorListener(this));
        markerColorButton.addColorizeListener(new MarkEdgeColorResetListener(this));
        markerSizeCombo.addActionListener(new MarkSizeListener(this));
        markerStyleCombo.addActionListener(new MarkTypeListener(this));
        markerEdgeWidthCombo.addActionListener(new MarkWidthListener(this));
        markerFillCheck.addActionListener(new MarkFillListener(this));
        // color map
        paletteCombo.addActionListener(new ColorMapPaletteListener(this));
        // Color-map controls, and the three buttons that take mainWindow, are wired here.
        interpolationCombo.addActionListener(new ColorInterpolationListener(this));
        levelsSpinner.addChangeListener(new InterpolationLevelsListener(this));
        spatialInterpolationCheck.addActionListener(new ImageInterpolationListener2(this));
        interpolationTypeCombo.addActionListener(new ImageInterpolationTypeListener(this));
        openColorDialogButton.addActionListener(new FirstItemActionListener(this, mainWindow));
        propertiesButton.addActionListener(new FirstListItemActionListener(this, mainWindow));
        paletteButton.addActionListener(new FirstItemRenderActionListener(this, mainWindow));
        // images
        cropToggle.addActionListener(new SelectionToggleListener(this));
        // Image controls: crop toggle, flips, reset, save and opacity.
        flipHorizontalButton.addActionListener(new FlipHorizontalListener(this));
        flipVerticalButton.addActionListener(new FlipVerticalListener(this));
        resetImageButton.addActionListener(new UpdateListener3(this));
        saveImageButton.addActionListener(new RedrawListener(this));
        opacityCombo.addActionListener(new OpacityListener(this));
        // formula part
        insertColumnsButton.addActionListener(new ResetViewAction3(this));
        // Formula-part controls. The formula dialog button shares the RefreshVisualizeAction class
        // with the Ctrl+F2 binding set up earlier.
        formulaDialogButton.addActionListener(new RefreshVisualizeAction(this));
        removeFormulaButton.addActionListener(new ClearAndRefreshListener(this));
        autoRecalcToggle.addActionListener(new ShowGridListener(this));
        formulaEditor.addUpdateListener(new RefreshListener4(this));
        formulaEditor.addFocusListener(new FocusLostListener(this));
    }

    private void loadFontFamilies() {
        fontFamilies = FontsSystem.getAllFontFamilies();
        fontLayouts = new TextLayout[fontFamilies.length];
        fontAvailable = new boolean[fontFamilies.length];
        // init font combo box
        for (int i = 0; i < fontFamilies.length; i++) {
            // Combo items and array slots are filled in the same loop, so combo index i and array
            // index i refer to the same family. Each family starts out marked available until
            // cacheFontPreviews checks it.
            final String FONT_FAMILY = fontFamilies[i];
            fontAvailable[i] = true; // set default available status
            fontCombo.addItem(FONT_FAMILY);
        }
        scheduleFontCaching();
    }

    /**
     * Queuing FontPrerenderTask with invokeLater lets the constructor return before every
     * installed font is measured.
     */
    private void scheduleFontCaching() {
        // cache font previews later
        SwingUtilities.invokeLater(new FontPrerenderTask(this));
    }

    /**
     * For each family, builds a plain font at the preview size, which is at least 18 points: a
     * 13-point UI font gives 18. If the family cannot draw its own name, or the laid-out name is
     * at most 1 pixel wide, the combo's font is used instead and the family is marked unavailable.
     * Logical families are also marked unavailable. The render context uses an identity transform
     * with antialiasing on and fractional metrics off.
     */
    void cacheFontPreviews() {
        boolean VERBOSE = false;
        File log = new File("MP-FontList.txt");
        // VERBOSE is a local constant set to false. When true, the log file is deleted and each
        // family name is appended to it before that font is built.
        if (VERBOSE) {
            log.delete();
        }
        int previewSize = Math.max(18, fontCombo.getFont().getSize());
        Font defaultFont = fontCombo.getFont();
        FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, false);
        for (int i = 0; i < fontFamilies.length; i++) {
            final String fontFamily = fontFamilies[i];
            try {
                // Renames the thread running the loop after the family in progress. Any exception
                // from setName is swallowed, so the loop continues.
                Thread.currentThread().setName("Fonts preview caching: \"" + fontFamily + "\"");
            } catch (Exception misuse) {
            }
            if (VERBOSE) {
                try {
                    FileWriter aFile = new FileWriter(log, true);
                    aFile.append(fontFamily);
                    aFile.append("\n");
                    aFile.flush();
                    aFile.close();
                } catch (IOException logfailure) {
                }
            }
            Font font = new Font(fontFamily, Font.PLAIN, previewSize);
            // canDisplayUpTo returns -1 only when every character of the name can be drawn. Any
            // other value is the index of the first character that cannot.
            if (font.canDisplayUpTo(fontFamily) != -1) {
                font = defaultFont; // substitute font with default font
                fontAvailable[i] = false;
            }
            fontLayouts[i] = new TextLayout(fontFamily, font, frc);
            // check if font cannot be rendered
            if (fontLayouts[i].getBounds().getWidth() <= 1) {
                font = defaultFont;
                fontLayouts[i] = new TextLayout(fontFamily, font, frc);
                fontAvailable[i] = false;
            }
            // check if family corresponds to one of 5 java internal standard fonts
            if (isStandardFont(font)) {
                fontAvailable[i] = false;
            }
        }
    }

    static String stripLineBreaks(String text) {
        // Each line break (LF, CRLF or CR), together with the whitespace around it, becomes a
        // single space. Example: "a +\n   b" becomes "a + b". The same function is used both to
        // display a formula and to compare the editor text against it.
        return text.replaceAll("\\s*(\\n|\\r\\n|\\r)\\s*", " ");
    }

    /**
     * Returns without any change when no columns are selected, when the editor is empty, when any
     * selected column is invalid, or when the text equals the common formula after line-break
     * stripping. Otherwise it applies the text through FormulaApplier with formulaUpdating set
     * around the call. On success it records the formula in the history and returns focus to the
     * edit target.
     */
    void applyFormula() {
        String newFormula = formulaEditor.getDocumentText();
        if (selectedFormulas.isEmpty() || newFormula.length() == 0) {
            return; // an empty formula is not applied
        }

        for (Column column : (List<Column>) selectedFormulas) {
            if (!column.isValid()) {
                return;
            }
        }
        // When commonFormula returns null, the equality test is skipped, so the editor text is
        // applied.
        String oldFormula = FormulaDialog.commonFormula(selectedFormulas);
        if (oldFormula != null && newFormula.equals(stripLineBreaks(oldFormula))) {
            return;
        }

        mainWindow.getStyle().refresh();
        formulaUpdating = true;
        // The auto-recalculation choice comes from the toggle's current state, and the
        // SelectionHighlighter is built with this toolbar.
        boolean applied = FormulaApplier.apply(selectedFormulas, newFormula, IntPair.undefined(), autoRecalcToggle.isSelected(), new SelectionHighlighter(this));
        formulaUpdating = false;

        if (applied) {
            FormulaDialog.addToHistory(newFormula);
            // Focus goes back to the edit target only after a successful apply. A failed apply
            // leaves the editor focused.
            editTarget.requestFocusInWindow();
        }
    }

    void setNumericProperty(String name, double value) {
        // NaN and infinite values are dropped without any edit or refresh. Otherwise the value is
        // stored as Double.toString text, so 2 is written as "2.0".
        if (!Double.isNaN(value) && !Double.isInfinite(value)) {
            setProperty(name, Double.toString(value));
            scheduleRefresh();
        }
    }

    /**
     * While text is edited in place, the change goes straight to the edited label's model.
     * Otherwise one compound edit collects an alignment change for each selected TextLabel and
     * skips other items. changeSuppressed is set for the duration of the execute call.
     */
    void setTextAlignment(int mode) {
        changeSuppressed = true;
        if (selection != null) {
            selection.getModel().changeAlignment(mode).execute();
        } else {
            // The compound edit is executed even when no text label was selected and it holds no
            // edits.
            CompoundEdit edits = new CompoundEdit("Text Alignement");
            for (PlotItem drawable : getSelectedDrawables()) {
                if (drawable instanceof TextLabel) {
                    edits.add(((TextLabel) drawable).changeAlignment(mode));
                }
            }
            edits.execute();
        }

        changeSuppressed = false;
    }

    /**
     * Applies the angle exactly as given, either to the label being edited in place or to each
     * selected TextLabel and ShapeDrawing. Other item kinds are skipped.
     */
    void setRotation(double angle) {
        changeSuppressed = true;
        if (selection != null) {
            selection.getModel().createAngleProperty(angle).execute();
        } else {
            CompoundEdit edits = new CompoundEdit("Rotation Angle");
            for (PlotItem drawable : getSelectedDrawables()) {
                if (drawable instanceof TextLabel || drawable instanceof ShapeDrawing) {
                    edits.add(drawable.createAngleProperty(angle));
                }
            }
            edits.execute();
        }

        changeSuppressed = false;
    }

    /**
     * A single-property write. Each selected item goes through recordPropertyChange, which can add
     * extra edits so that one user action stays one undoable step.
     */
    void setProperty(String name, String value) {
        changeSuppressed = true;
        if (selection != null) {
            new PropertyEdit(selection.getModel().getProperties(), name, value).execute();
        } else {
            CompoundEdit edits = new CompoundEdit("Editing");
            for (PlotItem drawable : getSelectedDrawables()) {
                recordPropertyChange(edits, drawable, name, value);
            }
            edits.execute();
        }

        changeSuppressed = false;
    }

    /**
     * All edits are collected before anything runs, then executed once under changeSuppressed, so
     * several properties change in one step. Keys and values are cast to String, so the map must
     * hold only Strings.
     */
    void setProperties(Map props) {
        CompoundEdit edits = new CompoundEdit("Editing");
        if (selection != null) {
            for (Object pname : props.keySet()) {
                edits.add(new PropertyEdit(selection.getModel().getProperties(), (String) pname, (String) props.get(pname)));
            }
        } else {
            for (PlotItem drawable : getSelectedDrawables()) {
                for (Object pname : props.keySet()) {
                    recordPropertyChange(edits, drawable, (String) pname, (String) props.get(pname));
                }
            }
        }

        changeSuppressed = true;
        edits.execute();
        changeSuppressed = false;
    }

    /**
     * Always adds the plain edit on the item's own properties, then adds extra edits based on the
     * item type. For a shape that is not being dragged, turning off the line while fill is off
     * also turns fill on, and turning off fill while the line is off turns the line on. For axes,
     * generic names are translated to AxesStyle keys.
     */
    private void recordPropertyChange(CompoundEdit edits, PlotItem drawable, String name, String value) {
        edits.add(new PropertyEdit(drawable.getProperties(), name, value));
        if (drawable instanceof ShapeDrawing) {
            GraphicObject props = drawable.getProperties();
            // The props are read before the compound edit executes, so these checks see the state
            // before the change. Example: a rectangle with line=true and fill=false gets
            // line=false and fill=true.
            if (!((ShapeDrawing) drawable).isDragging() && "line".equals(name) && !Boolean.parseBoolean(value) && !props.getBoolean("fill")) {
                edits.add(new PropertyEdit(props, "fill", "true"));
            } else if (!((ShapeDrawing) drawable).isDragging() && "fill".equals(name) && !Boolean.parseBoolean(value) && !props.getBoolean("line")) {
                edits.add(new PropertyEdit(props, "line", "true"));
            }
        } else if (drawable instanceof AxesElement && "fill".equals(name)) {
            // Axes keep their fill and fill color in AxesStyle under different keys: "fill" is
            // written as is, and "f_color" becomes "fill_color".
            AxesStyle axes = ((AxesElement) drawable).getAxes();
            edits.add(new PropertyEdit(axes, "fill", value));
        } else if (drawable instanceof AxesElement && "f_color".equals(name)) {
            AxesStyle axes = ((AxesElement) drawable).getAxes();
            edits.add(new PropertyEdit(axes, "fill_color", value));
        } else if (drawable instanceof AxesElement && "color".equals(name)) {
            setAxesColor(edits, ((AxesElement) drawable).getAxes(), value);
        } else if (drawable instanceof AxesElement && "width".equals(name)) {
            setAxesWidth(edits, ((AxesElement) drawable).getAxes(), value);
        } else if (drawable instanceof AxesElement && "line".equals(name)) {
            // Turning the axes line on or off writes all four side flags (bottom, top, left and
            // right), matching hasAxesLines, which reports true only when all four are on.
            AxesStyle axes = ((AxesElement) drawable).getAxes();
            edits.add(new PropertyEdit(axes, "b_line", value));
            edits.add(new PropertyEdit(axes, "t_line", value));
            edits.add(new PropertyEdit(axes, "l_line", value));
            edits.add(new PropertyEdit(axes, "r_line", value));
        } else if (drawable instanceof AxesElement && ("x_min".equals(name) || "y_min".equals(name) || "x_max".equals(name) || "y_max".equals(name) || "x_type".equals(name) || "y_type".equals(name) || "legend".equals(name) || "_major_grid".equals(name) || "_minor_grid".equals(name))) {
            AxesStyle axes = ((AxesElement) drawable).getAxes();
            if ("legend".equals(name)) {
                // The edit is named "Legend On" or "Legend Off", depending on whether value is the
                // text "true".
                edits.setName("Legend " + (Boolean.toString(true).equals(value) ? "On" : "Off"));
                edits.add(new PropertyEdit(axes, name, value));
                // The state is read before execution, so the position and manual-position edits
                // are added only on an off-to-on change. Turning on a legend that is already on
                // adds just the legend edit.
                if (Boolean.toString(true).equals(value) && !axes.getBoolean("legend")) {
                    // legend turned on: store its position and drop manual positioning
                    edits.add(new PropertyEdit(axes, "legend_x", axes.getString("legend_x")));
                    edits.add(new PropertyEdit(axes, "legend_y", axes.getString("legend_y")));
                    edits.add(new PropertyEdit(axes, "legend_manual_pos", Boolean.toString(false)));
                }
            } else if ("_major_grid".equals(name) || "_minor_grid".equals(name)) {
                edits.setName("Grid " + (Boolean.toString(true).equals(value) ? "On" : "Off"));
                // The grid names start with an underscore, so "h"+"_major_grid" gives
                // "h_major_grid", and the "v" counterpart is written too. loadAxesProperties
                // reports a grid as on only when both keys are on.
                edits.add(new PropertyEdit(axes, "h" + name, value));
                edits.add(new PropertyEdit(axes, "v" + name, value));
            } else if ("x_type".equals(name) || "y_type".equals(name)) {
                // A scale change goes through ScaleTypeCommandFactory with the figure instead of a
                // PropertyEdit. The value must parse as an int: "1" selects Log10 in the scale
                // combo order.
                edits.add(ScaleTypeCommandFactory.createScaleTypeCommand(((AxesElement) drawable).getFigure(), name, Integer.parseInt(value)));
            } else {
                edits.setName("Editing Axes");
                edits.add(new PropertyEdit(axes, name, value));
            }
        }
    }

    /**
     * Changes crop mode directly on each image whose mode differs, without an undoable edit. The
     * toggle is synced to the requested state in every case, but views are refreshed only when an
     * image changed and a canvas is set.
     */
    void setCropping(boolean crop) {
        boolean repaintNeeded = false;
        for (PlotItem drawable : getSelectedDrawables()) {
            if (drawable instanceof ImageEntity && ((ImageEntity) drawable).isCropMode() != crop) {
                repaintNeeded = true;
                ((ImageEntity) drawable).setCropMode(crop);
            }
        }

        cropToggle.setSelected(crop);
        if (graphPage != null && repaintNeeded) {
            graphPage.refreshViews();
        }
    }

    /**
     * Each selected image gets its crop values set to 0, opacity set to 1, both flips cleared, and
     * its size set from ImageEntity.defaultSize for the current page. graphPage is dereferenced
     * for every image. The edits run only when there is at least one, and crop mode is switched
     * off afterwards.
     */
    void resetImageProperties() {
        CompoundEdit edits = new CompoundEdit("Resetting Images Properties");
        for (PlotItem drawable : getSelectedDrawables()) {
            if ("image".equals(drawable.getProperties().getTypeName())) {
                edits.add(new PropertyEdit(drawable.getProperties(), "crop_left", "0"));
                edits.add(new PropertyEdit(drawable.getProperties(), "crop_right", "0"));
                edits.add(new PropertyEdit(drawable.getProperties(), "crop_top", "0"));
                edits.add(new PropertyEdit(drawable.getProperties(), "crop_bottom", "0"));
                edits.add(new PropertyEdit(drawable.getProperties(), "opacity", "1"));
                edits.add(new PropertyEdit(drawable.getProperties(), "flip_hor", Boolean.toString(false)));
                edits.add(new PropertyEdit(drawable.getProperties(), "flip_vert", Boolean.toString(false)));
                DoublePoint size = ImageEntity.defaultSize(mainWindow, graphPage.getPage(), drawable.getProperties());
                edits.add(new PropertyEdit(drawable.getProperties(), "w", Double.toString(size.getX())));
                edits.add(new PropertyEdit(drawable.getProperties(), "h", Double.toString(size.getY())));
            }
        }

        if (!edits.isEmpty()) {
            edits.execute();
        }

        setCropping(false);
    }

    /**
     * Opens one save dialog per selected image, in selection order. The suggested name counts from
     * 1: image_id 0 with a png extension suggests "Image1.png". A cancelled dialog skips that
     * image, and a write failure is reported without stopping the loop.
     */
    void saveOriginalImages() {
        for (PlotItem drawable : getSelectedDrawables()) {
            if ("image".equals(drawable.getProperties().getTypeName())) {
                int imageId = drawable.getProperties().getInt("image_id");
                ImageItem item = mainWindow.getPlotModel().getClipboard().get(imageId);
                final String EXTENSION = item.getExtension();
                File selected = FileChooserDialog.chooseFile(mainWindow.getFrame(), "Save Original Image As", EXTENSION, false, new File("Image" + (imageId + 1) + "." + EXTENSION));
                if (selected != null) {
                    try {
                        item.save(selected);
                    } catch (IOException ex) {
                        WindowManager.showError("<html><b>Cannot save image:</b><br/>\n" + ex.getLocalizedMessage());
                    }
                }
            }
        }
    }

    void flipImages(String dir) {
        CompoundEdit edits = new CompoundEdit("Image Flipping");
        for (PlotItem drawable : getSelectedDrawables()) {
            if ("image".equals(drawable.getProperties().getTypeName())) {
                // dir is the property name to flip. Each image's own current value is inverted, so
                // a selection of one flipped and one unflipped image stays mixed after the edit.
                edits.add(new PropertyEdit(drawable.getProperties(), dir, Boolean.toString(!drawable.getProperties().getBoolean(dir))));
            }
        }

        edits.execute();
    }

    /**
     * Writes one curve style property to every selected curve in one edit. When the name is
     * "color" and a MarkerTypes curve has mark_edge_color_auto set, the marker edge color is
     * written with the same value. Nothing executes when no curves are selected.
     */
    void setCurveStyle(String name, String value) {
        CompoundEdit edits = new CompoundEdit("Curve Style");
        for (CurveSeries curve : (List<CurveSeries>) selectedCurves) {
            edits.add(new PropertyEdit(curve.getStyle(), name, value));
            if ("color".equals(name) && curve.getStyle() instanceof MarkerTypes && curve.getStyle().getBoolean("mark_edge_color_auto")) {
                edits.add(new PropertyEdit(curve.getStyle(), "mark_edge_color", value));
            }
        }
        if (edits.size() > 0) {
            edits.execute();
        }
    }

    /**
     * Both properties are written for each curve inside one compound edit, so a single undo
     * reverts the pair.
     */
    void setCurveStylePair(String name1, String value1, String name2, String value2) {
        CompoundEdit edits = new CompoundEdit("Curve Style");
        for (CurveSeries curve : (List<CurveSeries>) selectedCurves) {
            edits.add(new PropertyEdit(curve.getStyle(), name1, value1));
            edits.add(new PropertyEdit(curve.getStyle(), name2, value2));
        }
        if (edits.size() > 0) {
            edits.execute();
        }
    }

    /**
     * The targets come from getColorMapCurves: maps of selected color bars plus selected color-map
     * curves, without duplicates.
     */
    void setColorMapStyle(String name, String value) {
        CompoundEdit edits = new CompoundEdit("Color Map Style Changing");
        for (CurveSeries matrix : getColorMapCurves()) {
            edits.add(new PropertyEdit(matrix.getStyle(), name, value));
        }
        if (edits.size() > 0) {
            edits.execute();
        }
    }

    /**
     * Hands out Palette.COLORS in selection order and wraps after the last entry. With a
     * three-color palette and four curves, the colors used are 0, 1, 2, 0. Each color is stored as
     * the decimal text of its packed getRGB value.
     */
    void colorizeCurves(String name) {
        CompoundEdit edits = new CompoundEdit("Curves Colorization");
        int colorIndex = 0;
        for (CurveSeries curve : (List<CurveSeries>) selectedCurves) {
            Color color = Palette.COLORS[colorIndex++];
            if (colorIndex >= Palette.COLORS.length) {
                colorIndex = 0;
            }
            edits.add(new PropertyEdit(curve.getStyle(), name, Integer.toString(color.getRGB())));
            if ("color".equals(name) && curve.getStyle() instanceof MarkerTypes && curve.getStyle().getBoolean("mark_edge_color_auto")) { // marker edge follows the line color
                edits.add(new PropertyEdit(curve.getStyle(), "mark_edge_color", Integer.toString(color.getRGB())));
            }
            // After explicit colorizing of marker edges, the auto flag is cleared so the edge
            // color no longer follows the line color.
            if ("mark_edge_color".equals(name)) {
                edits.add(new PropertyEdit(curve.getStyle(), "mark_edge_color_auto", Boolean.toString(false)));
            }
        }

        if (edits.size() > 0) {
            edits.execute();
        }
    }

    private void setAxesColor(CompoundEdit edits, AxesStyle axes, String value) {
        // One color is fanned out to the four sides: each of b, t, l and r gets line, major and
        // minor keys, giving 12 edits. commonAxesColor reads the same 12 keys back.
        setAxesColorSide(edits, axes, "b", value);
        setAxesColorSide(edits, axes, "t", value);
        setAxesColorSide(edits, axes, "l", value);
        setAxesColorSide(edits, axes, "r", value);
    }

    private void setAxesColorSide(CompoundEdit edits, AxesStyle axes, String side, String value) {
        edits.add(new PropertyEdit(axes, side + "_line_color", value));
        edits.add(new PropertyEdit(axes, side + "_major_color", value));
        edits.add(new PropertyEdit(axes, side + "_minor_color", value));
    }

    private void setAxesWidth(CompoundEdit edits, AxesStyle axes, String value) {
        // Same fan-out as setAxesColor, giving 12 width edits. commonAxesWidth reports a single
        // value only when all of them match.
        setAxesWidthSide(edits, axes, "b", value);
        setAxesWidthSide(edits, axes, "t", value);
        setAxesWidthSide(edits, axes, "l", value);
        setAxesWidthSide(edits, axes, "r", value);
    }

    private void setAxesWidthSide(CompoundEdit edits, AxesStyle axes, String side, String value) {
        edits.add(new PropertyEdit(axes, side + "_line_width", value));
        edits.add(new PropertyEdit(axes, side + "_major_width", value));
        edits.add(new PropertyEdit(axes, side + "_minor_width", value));
    }

    // data update
    private void setGraphPage(DrawingCanvas graphPage_) {
        // Returns early only when the same non-null canvas is passed again. Passing null
        // repeatedly still resets the handler. When switching canvases, crop mode is ended and the
        // handler is detached from the old canvas before it is attached to the new one.
        if (graphPage_ != null && graphPage_.equals(graphPage)) {
            return; // already assigned
        }
        if (graphPage != null) {
            setCropping(false);
            graphPage.removeChangeListener(drawingListener);
        }

        graphPage = graphPage_;
        if (graphPage != null) {
            graphPage.addChangeListener(drawingListener);
        }
        // The handler is reset and started for every canvas change, and its selection binding
        // follows whether the new canvas is in text-editing mode.
        drawingListener.reset();
        drawingListener.onStart();
        if (graphPage_ != null) {
            drawingListener.updateSelectionBinding(graphPage_.isTextEditing());
        }
    }

    public void setEditTarget(DrawingPanel editTarget_) {
        if (editTarget instanceof GraphWorkspace) {
            ((GraphWorkspace) editTarget).removeListener(drawingListener);
            ((GraphWorkspace) editTarget).getModel().removeListener((ElementListener) drawingListener);
            // The pending formula is applied while editTarget and selectedFormulas still describe
            // the old workspace. Moving this call after the assignment below would apply it to the
            // wrong target.
            applyFormula();
        }
        DrawingCanvas drawingCanvas = null;
        // Only a ControllerPanel supplies a canvas. Any other target leaves graphPage null, which
        // stops refreshAllControls from loading the canvas controls.
        if (editTarget_ instanceof ControllerPanel) {
            drawingCanvas = ((ControllerPanel) editTarget_).getModel();
        }
        editTarget = editTarget_;
        setGraphPage(drawingCanvas);
        if (editTarget instanceof GraphWorkspace) {
            ((GraphWorkspace) editTarget).addListener(drawingListener);
            ((GraphWorkspace) editTarget).getModel().addListener((ElementListener) drawingListener);
        } else {
            // For a non-workspace target the column selection is cleared, so detectMode and
            // updateFormulaButtons see no formulas.
            selectedFormulas.clear();
        }
        scheduleLayout();
    }

    void refreshSelection() {
        // The toolbar is enabled when anything is selected: canvas items, curves or columns. The
        // mode is chosen before the refresh is queued, so the refresh fills the row that is
        // currently shown.
        boolean selected = getSelectedDrawables().size() > 0 || selectedCurves.size() > 0 || selectedFormulas.size() > 0;
        setMode(detectMode());
        scheduleRefresh();
        setEnabled(selected);
    }

    void setMode(int mode) {
        // rebuild toolbar on mode change
        if (mode != currentMode) {
            // The row is rebuilt only on a real mode change, which avoids removing and re-adding
            // every component on each selection event.
            currentMode = mode;
            buildToolbar(currentMode);
        }
    }

    /**
     * Enable/disable toolbar and its components
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The state is passed to the components currently in the row, and then the update methods
        // disable dependent controls whose gating checkbox is off. Controls not in the current row
        // keep their old state until an add method calls its update method.
        super.setEnabled(enabled);
        // enable/disable components
        for (Component component : getComponents()) {
            component.setEnabled(enabled);
        }
        updateLineEnabled();
        updateArrowEnabled();
        updateFillEnabled();
        updateMarginEnabled();
        updateConnectEnabled();
        updateMarkerEnabled();
        updateColorMapEnabled();
        updateFormulaButtons();
    }

    private int detectMode() {
        // Priority order: a workspace target gives a formula mode, in-place text editing gives the
        // canvas mode, then the kind of selected canvas item decides in the fixed order image,
        // color bar, axes, shape, line, text. Selected curves come next, and any remaining items
        // give the shape mode. Example: a text label selected together with an image gives
        // modeImage.
        if (editTarget instanceof GraphWorkspace) {
            if (selectedFormulas.isEmpty()) {
                return modeColumnFormula;
            }
            // Only the first selected column decides the mode. A formula that is not a
            // ColumnFormula gives the button-only row without the editor.
            Column column = (Column) selectedFormulas.get(0);
            if (column.hasFormula() && !(column.getFormula() instanceof ColumnFormula)) {
                return modeColumnOther;
            }
            return modeColumnFormula;
        }
        if (graphPage != null && graphPage.isTextEditing()) {
            return modeCanvas;
        }

        // the first matching item kind decides the mode
        for (PlotItem item : getSelectedDrawables()) {
            if (item instanceof ImageEntity) {
                return modeImage;
            }
        }
        for (PlotItem item : getSelectedDrawables()) {
            if (item instanceof ColorBarElement) {
                return modeCurveDataset;
            }
        }
        for (PlotItem item : getSelectedDrawables()) {
            if (item instanceof AxesElement) {
                return modeAxes;
            }
        }
        for (PlotItem item : getSelectedDrawables()) {
            if (item instanceof ShapeDrawing) {
                return modeShape;
            }
        }
        for (PlotItem item : getSelectedDrawables()) {
            if (item instanceof LineItem) {
                return modeLine;
            }
        }
        for (PlotItem item : getSelectedDrawables()) {
            if (item instanceof TextLabel) {
                return modeText;
            }
        }
        if (selectedCurves.size() > 0) {
            // The first curve that is a Curve or a ColorMapCurve decides, so the order of
            // selectedCurves matters. Example: [ColorMapCurve, Curve] gives modeCurveDataset.
            for (CurveSeries curveOrMatrix_ : (List<CurveSeries>) selectedCurves) {
                if (curveOrMatrix_ instanceof Curve) {
                    return modeCurveFunction;
                }
                if (curveOrMatrix_ instanceof ColorMapCurve) {
                    return modeCurveDataset;
                }
            }
            return modeCurve; // mixed curves
        }

        // Items that matched none of the kinds above still get the shape row.
        if (getSelectedDrawables().size() > 0) { // mixed canvas items
            return modeShape;
        }
        return modeText; // default mode
    }

    private void buildToolbar(int mode) {
        // The palette combo drops its color map in every mode except the dataset mode, where
        // loadColorMapProperties sets it again.
        if (mode != modeCurveDataset) {
            paletteCombo.setColorMap(null);
        }
        // The same component instances are reused across modes, and removeAll only detaches them,
        // so their values and listeners survive a mode change.
        removeAll();
        if (mode == modeText) {
            addTextControls(false);
            addSeparator();
            addRotationControls();
            add(Box.createHorizontalStrut(3));
            addSeparator();
            addLineControls(true, false);
            addSeparator();
            addFillControls();
            add(Box.createHorizontalStrut(3));
            addMarginControls();
            // addNoControls adds nothing.
            addNoControls();
        } else if (mode == modeCanvas) {
            addTextControls(true);
            addSeparator();
            addRotationControls();
            add(Box.createHorizontalStrut(3));
            addLeadingControls();
        } else if (mode == modeLine) {
            add(Box.createHorizontalStrut(5));
            addLineControls(true, true);
            addSeparator();
            add(Box.createHorizontalStrut(3));
            addArrowControls();
            addNoControls();
        } else if (mode == modeShape) {
            add(Box.createHorizontalStrut(3));
            addLineControls(true, false);
            addSeparator();
            addFillControls();
            addSeparator();
            add(Box.createHorizontalStrut(3));
            addRotationControls();
            addNoControls();
        } else if (mode == modeAxes) {
            add(Box.createHorizontalStrut(3));
            addLineControls(false, false);
            addSeparator();
            addFillControls();
            addSeparator();
            addAxesControls();
        } else if (mode == modeCurveFunction) {
            add(Box.createHorizontalStrut(3));
            addConnectControls(true);
            add(Box.createHorizontalStrut(5));
            add(propertiesButton);
        } else if (mode == modeCurve) {
            add(Box.createHorizontalStrut(3));
            addConnectControls(false);
            add(Box.createHorizontalStrut(3));
            addSeparator();
            addMarkerControls();
            add(Box.createHorizontalStrut(5));
            add(propertiesButton);
        } else if (mode == modeCurveDataset) {
            addColorMapControls();
        } else if (mode == modeImage) {
            add(Box.createHorizontalStrut(3));
            addLineControls(true, false);
            addSeparator();
            addImageControls();
        } else if (mode == modeColumnFormula) {
            addFormulaControls();
        } else if (mode == modeColumnOther) {
            addFormulaOnlyControls();
        }
        // Trailing glue takes up the spare width, which keeps the controls packed to the left.
        add(Box.createHorizontalGlue());
        // only input fields keep the focus
        for (Component component : getComponents()) {
            // Buttons and checkboxes are made non-focusable so that clicking them leaves keyboard
            // focus in the canvas or formula editor. Combos, spinners and text components stay
            // focusable so values can be typed.
            if (!(component instanceof JComboBox) && !(component instanceof JSpinner) && !(component instanceof JTextComponent)) {
                component.setFocusable(false);
            }
        }
        validate();
        repaint();
    }

    /**
     * label is true only for the in-place canvas editor. Only then are the subscript and
     * superscript buttons added and enabled; otherwise they are disabled and left out.
     */
    private void addTextControls(boolean label) {
        add(fontCombo);
        add(Box.createHorizontalStrut(3));
        add(sizeCombo);
        add(Box.createHorizontalStrut(3));
        add(Box.createHorizontalStrut(3));
        add(textColorButton);
        addSeparator();
        add(boldButton);
        add(italicButton);
        add(obliqueButton);
        add(underlineButton);
        if (label) {
            addSeparator();
            add(subscriptButton);
            add(superscriptButton);
        }
        addSeparator();
        add(alignLeftButton);
        add(alignCenterButton);
        add(alignRightButton);
        add(justifyButton);
        subscriptButton.setEnabled(label);
        superscriptButton.setEnabled(label);
    }

    private void addRotationControls() {
        add(Box.createHorizontalStrut(3));
        add(rotationLabel);
        add(Box.createHorizontalStrut(3));
        add(rotationCombo);
    }

    private void addLeadingControls() {
        add(Box.createHorizontalStrut(5));
        add(leadingLabel);
        add(Box.createHorizontalStrut(3));
        add(leadingSpinner);
        add(Box.createHorizontalStrut(7));
        add(trackingLabel);
        add(Box.createHorizontalStrut(3));
        add(trackingSpinner);
        add(Box.createHorizontalStrut(3));
        add(new JLabel("%"));
    }

    private void addLineControls(boolean withStyle, boolean lineMode) {
        // lineMode true (line items) shows a plain label and keeps the line controls enabled.
        // Otherwise the border checkbox gates them. withStyle false (axes) leaves out the
        // dash-style list.
        this.lineModeActive = lineMode;
        if (lineMode) {
            add(lineLabel);
        } else {
            add(borderCheck);
        }
        add(Box.createHorizontalStrut(3));
        add(lineColorButton);
        add(Box.createHorizontalStrut(3));
        add(lineWidthCombo);
        add(Box.createHorizontalStrut(3));
        if (withStyle) {
            add(lineStyleCombo);
            add(Box.createHorizontalStrut(3));
        }
        updateLineEnabled();
    }

    private void addFillControls() {
        add(fillCheck);
        add(Box.createHorizontalStrut(3));
        add(fillColorButton);
        updateFillEnabled();
    }

    private void addMarginControls() {
        // The margin spinner is followed by a "%" label, because the value is a percentage of font
        // size.
        add(marginLabel);
        add(Box.createHorizontalStrut(3));
        add(marginSpinner);
        add(Box.createHorizontalStrut(3));
        add(marginUnitLabel);
        updateMarginEnabled();
    }

    private void addArrowControls() {
        // Size, length and percent labels are laid out after the two arrow lists.
        // updateArrowEnabled enables them only when an arrow is chosen.
        add(beginLabel);
        add(Box.createHorizontalStrut(3));
        add(beginArrowCombo);
        add(Box.createHorizontalStrut(5));
        add(endLabel);
        add(Box.createHorizontalStrut(3));
        add(endArrowCombo);
        add(Box.createHorizontalStrut(5));
        add(arrowSizeLabel);
        add(Box.createHorizontalStrut(3));
        add(arrowSizeCombo);
        add(Box.createHorizontalStrut(5));
        add(arrowLengthLabel);
        add(Box.createHorizontalStrut(3));
        add(arrowLengthCombo);
        add(Box.createHorizontalStrut(3));
        add(arrowPercentLabel);
        updateArrowEnabled();
    }

    private void addAxesControls() {
        // Each axis gets a "min : max" pair of expression fields followed by its scale combo, and
        // a separator comes before the grid and legend checkboxes.
        add(Box.createHorizontalStrut(5));
        add(xLabel);
        add(Box.createHorizontalStrut(3));
        add(xMinField);
        add(Box.createHorizontalStrut(1));
        add(xColonLabel);
        add(Box.createHorizontalStrut(1));
        add(xMaxField);
        add(Box.createHorizontalStrut(5));
        add(xScaleCombo);
        add(Box.createHorizontalStrut(3));

        addSeparator();
        add(Box.createHorizontalStrut(3));
        add(yLabel);
        add(Box.createHorizontalStrut(3));
        add(yMinField);
        add(Box.createHorizontalStrut(1));
        add(yColonLabel);
        add(Box.createHorizontalStrut(1));
        add(yMaxField);
        add(Box.createHorizontalStrut(5));
        add(yScaleCombo);
        add(Box.createHorizontalStrut(3));

        addSeparator();
        add(Box.createHorizontalStrut(3));
        add(gridLabel);
        add(Box.createHorizontalStrut(3));
        add(majorGridCheck);
        add(minorGridCheck);
        addSeparator();
        add(legendCheck);
        add(axesSettingsButton);
    }

    private void addNoControls() {
    }

    private void addConnectControls(boolean labelOnly) {
        // labelOnly true (function curves) shows a plain label, leaves out the connection-type
        // combo and keeps the controls enabled. Otherwise the connect checkbox gates them.
        this.connectModeActive = labelOnly;
        if (labelOnly) {
            add(connectionLabel);
        } else {
            add(connectCheck);
        }
        add(Box.createHorizontalStrut(labelOnly ? 5 : 3));
        add(curveColorButton);
        add(Box.createHorizontalStrut(3));
        if (!labelOnly) {
            add(connectionTypeCombo);
            add(Box.createHorizontalStrut(3));
        }
        add(curveWidthCombo);
        add(Box.createHorizontalStrut(3));
        add(curveStyleCombo);
        updateConnectEnabled();
    }

    private void addMarkerControls() {
        // The marker checkbox gates every marker control added here, through updateMarkerEnabled.
        add(markerCheck);
        add(Box.createHorizontalStrut(3));
        add(markerColorButton);
        add(Box.createHorizontalStrut(3));
        add(markerSizeCombo);
        add(Box.createHorizontalStrut(3));
        add(markerStyleCombo);
        add(Box.createHorizontalStrut(7));
        add(edgeLabel);
        add(Box.createHorizontalStrut(3));
        add(markerEdgeWidthCombo);
        add(Box.createHorizontalStrut(5));
        add(markerFillCheck);
        updateMarkerEnabled();
    }

    private void addColorMapControls() {
        // add components
        add(paletteCombo);
        // The palette combo comes first, then its customize button, the interpolation choice with
        // its level count, and spatial interpolation with its type.
        add(Box.createHorizontalStrut(3));
        add(paletteButton);
        add(Box.createHorizontalStrut(5));
        add(colorsLabel);
        add(Box.createHorizontalStrut(3));
        add(interpolationCombo);
        add(Box.createHorizontalStrut(3));
        add(levelsSpinner);
        add(Box.createHorizontalStrut(7));
        add(spatialInterpolationCheck);
        add(Box.createHorizontalStrut(3));
        add(interpolationTypeCombo);
        add(Box.createHorizontalStrut(3));
        add(openColorDialogButton);
        updateColorMapEnabled();
    }

    private void addFormulaControls() {
        // Insert-columns button, then the formula buttons, then the "Col(...)=" label and the
        // panel holding the formula editor.
        add(insertColumnsButton);
        addSeparator();
        add(formulaDialogButton);
        add(autoRecalcToggle);
        add(removeFormulaButton);
        add(Box.createHorizontalStrut(5));
        add(columnLabel);
        add(Box.createHorizontalStrut(3));
        add(formulaPanel);
    }

    private void addFormulaOnlyControls() {
        // Same buttons as addFormulaControls but without the label and editor. This is used when
        // the column's formula is not a ColumnFormula.
        add(insertColumnsButton);
        addSeparator();
        add(formulaDialogButton);
        add(autoRecalcToggle);
        add(removeFormulaButton);
    }

    private void addImageControls() {
        // Crop toggle, flip buttons, opacity with a percent label, then reset and save.
        add(cropToggle);
        addSeparator();
        add(flipHorizontalButton);
        add(flipVerticalButton);
        addSeparator();
        add(Box.createHorizontalStrut(3));
        add(opacityLabel);
        add(Box.createHorizontalStrut(3));
        add(opacityCombo);
        add(Box.createHorizontalStrut(3));
        add(opacityPercentLabel);
        add(Box.createHorizontalStrut(3));
        addSeparator();
        add(resetImageButton);
        add(Box.createHorizontalStrut(3));
        add(saveImageButton);
    }

    private void updateLineEnabled() {
        // Enabled when the toolbar is enabled and either the line mode is active or the border
        // checkbox is both ticked and enabled.
        boolean enabled = isEnabled() && (lineModeActive || (borderCheck.isSelected() && borderCheck.isEnabled()));
        lineColorButton.setEnabled(enabled);
        lineStyleCombo.setEnabled(enabled);
        lineWidthCombo.setEnabled(enabled);
    }

    private void updateArrowEnabled() {
        // An empty selection reports index -1, so the size and length controls are enabled only
        // when a combo holds a type with index 1 or higher.
        boolean enabled = isEnabled() && (beginArrowCombo.getSelectedIndex() > 0 || endArrowCombo.getSelectedIndex() > 0);
        arrowSizeLabel.setEnabled(enabled);
        arrowSizeCombo.setEnabled(enabled);
        arrowLengthLabel.setEnabled(enabled);
        arrowLengthCombo.setEnabled(enabled);
        arrowPercentLabel.setEnabled(enabled);
    }

    private void updateFillEnabled() {
        boolean enabled = isEnabled() && fillCheck.isSelected() && fillCheck.isEnabled();
        fillColorButton.setEnabled(enabled);
    }

    // (margin is required when any of border or fill is visible)
    private void updateMarginEnabled() {
        // && binds tighter than ||, so this reads: toolbar enabled and (fill ticked and enabled,
        // or border ticked and enabled).
        boolean enabled = isEnabled() && (fillCheck.isSelected() && fillCheck.isEnabled() || (borderCheck.isSelected() && borderCheck.isEnabled()));
        marginLabel.setEnabled(enabled);
        marginUnitLabel.setEnabled(enabled);
        marginSpinner.setEnabled(enabled);
    }

    private void updateConnectEnabled() {
        boolean enabled = isEnabled() && (connectCheck.isSelected() || connectModeActive);
        curveColorButton.setEnabled(enabled);
        connectionTypeCombo.setEnabled(enabled);
        curveWidthCombo.setEnabled(enabled);
        curveStyleCombo.setEnabled(enabled);
        // This does not depend on the enabled state: the properties button works only when exactly
        // one LeafPlotItem curve is selected. updateMarkerEnabled applies the same rule.
        propertiesButton.setEnabled(getCurveStyles().size() == 1);
    }

    private void updateMarkerEnabled() {
        boolean enabled = isEnabled() && markerCheck.isSelected();
        markerColorButton.setEnabled(enabled);
        markerStyleCombo.setEnabled(enabled);
        markerSizeCombo.setEnabled(enabled);
        edgeLabel.setEnabled(enabled);
        markerEdgeWidthCombo.setEnabled(enabled);
        markerFillCheck.setEnabled(enabled);
        propertiesButton.setEnabled(getCurveStyles().size() == 1);
    }

    void updateColorMapEnabled() {
        // None of these checks looks at the toolbar's enabled state. Levels apply only to Manual
        // levels (index 2), the type combo needs spatial interpolation ticked, and both dialog
        // buttons need exactly one color map.
        levelsSpinner.setEnabled(interpolationCombo.getSelectedIndex() == 2);
        interpolationTypeCombo.setEnabled(spatialInterpolationCheck.isSelected());
        paletteButton.setEnabled(getColorMapCurves().size() == 1);
        openColorDialogButton.setEnabled(getColorMapCurves().size() == 1);
    }

    void updateFormulaButtons() {
        boolean hasFormula = false;
        for (Column column : (List<Column>) selectedFormulas) {
            if (column.hasFormula()) {
                hasFormula = true;
                break;
            }
        }
        // Remove and auto-recalculate are enabled when any selected column has a formula or the
        // editor holds text, even text that has not been applied yet.
        boolean formulaFilled = hasFormula || formulaEditor.getDocumentText().length() > 0;
        removeFormulaButton.setEnabled(formulaFilled);
        autoRecalcToggle.setEnabled(formulaFilled);
    }

    void loadSelectionState() {
        // Requires selection to be non-null, which means in-place editing. It reads the pending
        // attributes at the caret rather than the label's stored font. updatingUi is held for the
        // whole load so that listeners can ignore these changes.
        updatingUi = true;
        // set editors input state
        TextStyle input = selection.getPendingAttributes();
        boldButton.setSelected(input.bold);
        italicButton.setSelected(input.italic);
        underlineButton.setSelected(input.underline);
        obliqueButton.setSelected(input.oblique);
        subscriptButton.setSelected(input.subscript);
        superscriptButton.setSelected(input.superscript);
        if (input.fontName != null) {
            fontCombo.setSelectedItem(input.fontName);
        }
        float size = input.fontSize;
        // Whole sizes are shown without a decimal part: 12.0 becomes "12", while 10.5 stays
        // "10.5".
        sizeCombo.setSelectedItem(size - Math.round(size) == 0 ? (int) size + "" : size + "");
        // color
        if (input.color != null) {
            textColorButton.setColor(input.color);
        }
        // interline space
        leadingSpinner.setValue(selection.getPreferences().getDouble("interline"));
        // The tooltip shows the actual leading, as the distance between the caret row's baseline
        // and the previous row's, rounded to 0.1 pt. On row 0 of a multi-line label the tooltip is
        // not changed.
        TextLabel item = selection.getModel();
        if (item.getLineCount() > 1) {
            int line = selection.getCaretRow();
            if (line > 0 && line < item.getLineCount()) {
                double leading = item.getBaselineY(line) - item.getBaselineY(line - 1);
                leadingSpinner.setToolTipText("Leading (line spacing): " + Math.round(leading * 10.) / 10. + " pt");
            }
        } else {
            leadingSpinner.setToolTipText("Leading (line spacing)");
        }
        // tracking
        trackingSpinner.setValue(selection.getPreferences().getDouble("tracking") * 100.);
        // alignment
        setTextAlignmentButtons(selection.getPreferences().getInt("text_hor_align"));
        // angle
        double angle = Math.round(selection.getPreferences().getDouble("a") * 1800 / Math.PI) / 10.;
        // The stored angle is in radians and is shown in degrees to one decimal. a = π/6 gives
        // round(300)/10 = 30.0, selected as "30.0". The stored tracking is likewise multiplied by
        // 100 for the spinner.
        rotationCombo.setSelectedItem(Double.toString(angle));
        updateLineEnabled();
        updateArrowEnabled();
        updateFillEnabled();
        updateMarginEnabled();
        updatingUi = false;
    }

    private void setTextAlignmentButtons(int mode) {
        // Mapping: -1 left, 0 center, 1 right, 2 justify. Any other value, such as the 100 that
        // loadTextProperties passes for mixed alignments, clears the whole group through the left
        // button's model.
        if (mode == -1) {
            alignLeftButton.setSelected(true);
        } else if (mode == 1) {
            alignRightButton.setSelected(true);
        } else if (mode == 0) {
            alignCenterButton.setSelected(true);
        } else if (mode == 2) {
            justifyButton.setSelected(true);
        } else {
            ((DefaultButtonModel) alignLeftButton.getModel()).getGroup().clearSelection();
        }
    }

    void scheduleRefresh() {
        // Coalesces refresh requests: only one FinishTask is queued until refreshPending is
        // cleared, so a burst of model events leads to one refresh.
        if (refreshPending) {
            return;
        }
        refreshPending = true;
        SwingUtilities.invokeLater(new FinishTask(this));
    }

    void refreshAllControls() {
        // Canvas controls are reloaded only when a canvas is bound, and formula fields only for a
        // workspace target. updatingUi covers the whole pass so that control listeners can skip
        // these changes.
        updatingUi = true;
        if (graphPage != null) {
            loadTextProperties();
            loadCanvasChoices();
            loadRotationProperties();
            loadLineProperties();
            loadArrowProperties();
            loadFillProperties();
            loadMarginProperties();
            loadAxesProperties();
            loadOpacityProperties();
            loadCurveProperties();
            loadColorMapProperties();
            updateLineEnabled();
            updateArrowEnabled();
            updateFillEnabled();
            updateMarginEnabled();
            updateConnectEnabled();
            updateMarkerEnabled();
        }
        if (editTarget instanceof GraphWorkspace) {
            refreshFormulaFields();
        }

        updatingUi = false;
    }

    private Color commonAxesColor(AxesStyle axes) {
        // Returns one color only when, on each of the four sides, the line, major and minor colors
        // match, and all four sides agree. Any difference returns null, which the line loader
        // treats as a mixed color.
        Color bColor = sideAxesColor(axes, "b");
        if (bColor == null) {
            return null;
        }
        if (!bColor.equals(sideAxesColor(axes, "t"))) {
            return null;
        }
        if (!bColor.equals(sideAxesColor(axes, "l"))) {
            return null;
        }
        if (!bColor.equals(sideAxesColor(axes, "r"))) {
            return null;
        }
        return bColor;
    }

    private Color sideAxesColor(AxesStyle axes, String side) {
        Color color = axes.getColor(side + "_line_color");
        if (!color.equals(axes.getColor(side + "_major_color"))) {
            return null;
        }
        if (!color.equals(axes.getColor(side + "_minor_color"))) {
            return null;
        }
        return color;
    }

    private double commonAxesWidth(AxesStyle axes) {
        // -1 marks a mismatch. A side whose three widths differ yields -1 from sideAxesWidth, and
        // this propagates. The line loader also treats any result of 0 or less as undefined.
        double width = sideAxesWidth(axes, "b");
        if (width < 0) {
            return -1;
        }
        if (width != sideAxesWidth(axes, "t")) {
            return -1;
        }
        if (width != sideAxesWidth(axes, "l")) {
            return -1;
        }
        if (width != sideAxesWidth(axes, "r")) {
            return -1;
        }
        return width;
    }

    private double sideAxesWidth(AxesStyle axes, String side) {
        double width = axes.getDouble(side + "_line_width");
        if (width != axes.getDouble(side + "_major_width")) {
            return -1;
        }
        if (width != axes.getDouble(side + "_minor_width")) {
            return -1;
        }
        return width;
    }

    private boolean hasAxesLines(AxesStyle axes) {
        // True only when all four sides draw their axis line, so an axes box with any side hidden
        // shows the border checkbox off.
        return axes.getBoolean("b_line") && axes.getBoolean("t_line") && axes.getBoolean("l_line") && axes.getBoolean("r_line");
    }

    private void loadLineProperties() {
        boolean line = true;
        boolean lineDefined = true;
        Color lineColor = Color.white;
        boolean lineColorDefined = true;
        int lineStyle = 0;
        boolean lineStyleDefined = true;
        double lineWidth = 0;
        boolean lineWidthDefined = true;
        // set first selected value as default
        int i = 0;
        // Only index 0 sets the starting values. Item types other than axes and line, rect,
        // ellipse, text or image keep the defaults: line on, white, style 0, width 0. The loop
        // below starts again at index 0, so the first item is compared with itself.
        if (i < getSelectedDrawables().size()) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if ("axes".equals(props.getTypeName())) {
                line = hasAxesLines(((AxesElement) item).getAxes());
                Color cColor = commonAxesColor(((AxesElement) item).getAxes());
                if (cColor != null) {
                    lineColor = cColor;
                } else {
                    lineColorDefined = false;
                }
                double lWidth = commonAxesWidth(((AxesElement) item).getAxes());
                // Axes widths are accepted only when positive. Dash style is not read for axes, so
                // the style entry keeps its default index 0.
                if (lWidth > 0) {
                    lineWidth = lWidth;
                } else {
                    lineWidthDefined = false;
                }
            } else if ("line".equals(props.getTypeName()) || "rect".equals(props.getTypeName()) || "ellipse".equals(props.getTypeName()) || "text".equals(props.getTypeName()) || "image".equals(props.getTypeName())) {
                line = props.getBoolean("line");
                lineStyle = props.getInt("style");
                lineWidth = props.getDouble("width");
                lineColor = props.getColor("color");
            }
        }
        for (i = i; i < getSelectedDrawables().size(); i++) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if ("axes".equals(props.getTypeName())) {
                if (lineDefined && line != hasAxesLines(((AxesElement) item).getAxes())) {
                    lineDefined = false;
                }
                if (lineColorDefined) { // line color
                    Color cColor = commonAxesColor(((AxesElement) item).getAxes());
                    if (cColor == null || !lineColor.equals(cColor)) {
                        lineColorDefined = false;
                    }
                }
                if (lineWidthDefined) { // line width
                    double lWidth = commonAxesWidth(((AxesElement) item).getAxes());
                    if (lWidth <= 0 || lWidth != lineWidth) {
                        lineWidthDefined = false;
                    }
                }
            } else if ("line".equals(props.getTypeName()) || "rect".equals(props.getTypeName()) || "ellipse".equals(props.getTypeName()) || "text".equals(props.getTypeName()) || "image".equals(props.getTypeName())) {
                if (lineDefined && line != props.getBoolean("line")) {
                    lineDefined = false;
                    // A mixed border state shows the checkbox unticked. Example: one rectangle
                    // with a border and one without gives an unticked checkbox.
                    line = false;
                }
                if (lineStyleDefined && lineStyle != props.getInt("style")) {
                    lineStyleDefined = false;
                }
                if (lineWidthDefined && lineWidth != props.getDouble("width")) {
                    lineWidthDefined = false;
                }
                if (lineColorDefined && !lineColor.equals(props.getColor("color"))) {
                    lineColorDefined = false;
                }
            }
        }
        // Mixed colors show white, and a mixed style or width clears the list's selection to null,
        // so the field appears empty.
        borderCheck.setSelected(line);

        lineColorButton.setColor(lineColorDefined ? lineColor : Color.white);

        if (lineStyleDefined) {
            lineStyleCombo.setSelectedIndex(lineStyle);
        } else {
            lineStyleCombo.setSelectedItem(null);
        }
        if (lineWidthDefined) {
            lineWidthCombo.setSelectedItem(lineWidth);
        } else {
            lineWidthCombo.setSelectedItem(null);
        }
    }

    private void loadArrowProperties() {
        boolean beginArrowDefined = true, endArrowDefined = true, arrowSizeDefined = true;
        int beginArrow = 0, endArrow = 0;
        double arrowSize = 5;
        boolean arrowLengthDefined = true;
        double arrowLength = 1;
        // set first selected value as default
        int i = 0;
        // The first selected line item, not necessarily the first selected item, sets the
        // reference values. The arrow type is the sum of "begin_arrow" and "begin_arrow1", and the
        // same holds for the end arrow.
        while (i < getSelectedDrawables().size()) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if ("line".equals(props.getTypeName())) {
                beginArrow = props.getInt("begin_arrow") + props.getInt("begin_arrow1");
                endArrow = props.getInt("end_arrow") + props.getInt("end_arrow1");
                // Size and length are read only from the begin-side keys, so these two fields show
                // the begin arrow's values.
                arrowSize = props.getDouble("begin_arrow_size");
                arrowLength = props.getDouble("begin_arrow_length");
                break;
            }
            i++;
        }
        for (i = i; i < getSelectedDrawables().size(); i++) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if ("line".equals(props.getTypeName())) {
                if (beginArrowDefined && beginArrow != props.getInt("begin_arrow") + props.getInt("begin_arrow1")) {
                    beginArrowDefined = false;
                }
                if (endArrowDefined && endArrow != props.getInt("end_arrow") + props.getInt("end_arrow1")) {
                    endArrowDefined = false;
                }
                if (arrowSizeDefined && arrowSize != props.getDouble("begin_arrow_size")) {
                    arrowSizeDefined = false;
                }
                if (arrowLengthDefined && arrowLength != props.getDouble("begin_arrow_length")) {
                    arrowLengthDefined = false;
                }
            }
        }
        if (beginArrowDefined) {
            beginArrowCombo.setSelectedIndex(beginArrow);
        } else {
            beginArrowCombo.setSelectedItem(null);
        }
        if (endArrowDefined) {
            endArrowCombo.setSelectedIndex(endArrow);
        } else {
            endArrowCombo.setSelectedItem(null);
        }
        if (arrowSizeDefined) {
            arrowSizeCombo.setSelectedItem(arrowSize);
        } else {
            arrowSizeCombo.setSelectedItem(null);
        }
        if (arrowLengthDefined) {
            // The length is stored as a fraction and shown as an integer percentage: 1.25 gives
            // 125.
            arrowLengthCombo.setSelectedItem((int) Math.round(arrowLength * 100));
        } else {
            arrowLengthCombo.setSelectedItem(null);
        }
    }

    private void loadFillProperties() {
        boolean fill = false;
        boolean fillDefined = true;
        Color fillColor = Color.white;
        boolean fillColorDefined = true;
        // set first selected value as default
        int i = 0;
        // Fill is read from AxesStyle for axes and from "fill"/"f_color" for rectangles, ellipses
        // and text. Lines and images are ignored, and if the first item is one of them, fill
        // starts off and white.
        if (i < getSelectedDrawables().size()) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if ("axes".equals(props.getTypeName())) {
                AxesStyle prefs = ((AxesElement) item).getAxes();
                fill = prefs.getBoolean("fill");
                fillColor = prefs.getColor("fill_color");
            } else if ("rect".equals(props.getTypeName()) || "ellipse".equals(props.getTypeName()) || "text".equals(props.getTypeName())) {
                fill = props.getBoolean("fill");
                fillColor = props.getColor("f_color");
            }
        }
        for (i = i; i < getSelectedDrawables().size(); i++) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if ("axes".equals(props.getTypeName())) {
                AxesStyle prefs = ((AxesElement) item).getAxes();

                if (fillDefined && fill != prefs.getBoolean("fill")) {
                    fillDefined = false;
                }
                if (fillColorDefined && !fillColor.equals(prefs.getColor("fill_color"))) {
                    fillColorDefined = false;
                }
            } else if ("rect".equals(props.getTypeName()) || "ellipse".equals(props.getTypeName()) || "text".equals(props.getTypeName())) {
                if (fillDefined && fill != props.getBoolean("fill")) {
                    fillDefined = false;
                    // A mixed fill state unticks the checkbox, which in turn disables the fill
                    // color and, through updateMarginEnabled, possibly the margin.
                    fill = false;
                }
                if (fillColorDefined && !fillColor.equals(props.getColor("f_color"))) {
                    fillColorDefined = false;
                }
            }
        }
        fillCheck.setSelected(fill);
        fillColorButton.setColor(fillColorDefined ? fillColor : Color.white);
    }

    // load margin value of the first selected text label, or 0 otherwise
    private void loadMarginProperties() {
        // The first selected TextLabel sets the margin. If there is none, the margin stays 0. The
        // stored value is a fraction of font size shown as a percentage with one decimal: 0.125
        // gives round(125)/10 = 12.5.
        double margin = 0;
        boolean marginDefined = true;
        // set first selected value as default
        int i = 0;
        while (i < getSelectedDrawables().size()) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if (item instanceof TextLabel) {
                margin = props.getDouble("margin");
                break;
            }
            i++;
        }
        for (i = i + 1; i < getSelectedDrawables().size(); i++) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if (item instanceof TextLabel) {
                if (marginDefined && margin != props.getDouble("margin")) {
                    marginDefined = false;
                    break;
                }
            }
        }
        updatingUi = true;
        marginSpinner.setValue(Math.round(margin * 1000) / 10.);
    }

    private void loadRotationProperties() {
        double angle = 0;
        boolean angleDefined = true;
        // set first selected value as default
        int i = 0;
        // The first TextLabel or ShapeDrawing sets the reference angle, and later ones are
        // compared with it. The loop stops at the first difference.
        while (i < getSelectedDrawables().size()) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if (item instanceof TextLabel || item instanceof ShapeDrawing) {
                angle = props.getDouble("a");
                break;
            }
            i++;
        }
        for (i = i + 1; i < getSelectedDrawables().size(); i++) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if (item instanceof TextLabel || item instanceof ShapeDrawing) {
                if (angleDefined && angle != props.getDouble("a")) {
                    angleDefined = false;
                    break;
                }
            }
        }
        updatingUi = true;
        if (angleDefined) {
            // Radians are shown as degrees with one decimal: a = -π/4 gives round(-450)/10 =
            // -45.0, selected as "-45.0". Mixed angles clear the combo.
            rotationCombo.setSelectedItem(Double.toString(Math.round(angle * 1800 / Math.PI) / 10.));
        } else {
            rotationCombo.setSelectedItem(null);
        }
    }

    private void loadAxesProperties() {
        double xMin = 0, yMin = 0, xMax = 0, yMax = 0;
        boolean hMajorGrid = false, hMinorGrid = false;
        boolean showLegend = false;
        int xType = 0, yType = 0;
        boolean xMinDefined = true, yMinDefined = true, xMaxDefined = true, yMaxDefined = true;
        boolean xTypeDefined = true, yTypeDefined = true, hMajorGridDefined = true, hMinorGridDefined = true, showLegendDefined = true;
        // set first selected value as default
        int i = 0;
        // The first selected AxesElement sets every reference value. A grid counts as on only when
        // both its horizontal and vertical keys are on.
        while (i < getSelectedDrawables().size()) {
            PlotItem item = getSelectedDrawables().get(i);
            if (item instanceof AxesElement) {
                AxesStyle axes = ((AxesElement) item).getAxes();
                xMin = axes.getDouble("x_min");
                yMin = axes.getDouble("y_min");
                xMax = axes.getDouble("x_max");
                yMax = axes.getDouble("y_max");
                xType = axes.getInt("x_type");
                yType = axes.getInt("y_type");
                showLegend = axes.getBoolean("legend");
                hMajorGrid = axes.getBoolean("h_major_grid") && axes.getBoolean("v_major_grid");
                hMinorGrid = axes.getBoolean("h_minor_grid") && axes.getBoolean("v_minor_grid");
                break;
            }
            i++;
        }
        for (i = i; i < getSelectedDrawables().size(); i++) {
            PlotItem item = getSelectedDrawables().get(i);
            if (item instanceof AxesElement) {
                AxesStyle axes = ((AxesElement) item).getAxes();
                if (xMinDefined && xMin != axes.getDouble("x_min")) {
                    xMinDefined = false;
                }
                if (yMinDefined && yMin != axes.getDouble("y_min")) {
                    yMinDefined = false;
                }
                if (xMaxDefined && xMax != axes.getDouble("x_max")) {
                    xMaxDefined = false;
                }
                if (yMaxDefined && yMax != axes.getDouble("y_max")) {
                    yMaxDefined = false;
                }
                if (xTypeDefined && xType != axes.getInt("x_type")) {
                    xTypeDefined = false;
                }
                if (yTypeDefined && yType != axes.getInt("y_type")) {
                    yTypeDefined = false;
                }
                if (hMajorGridDefined && hMajorGrid != (axes.getBoolean("h_major_grid") && axes.getBoolean("v_major_grid"))) {
                    hMajorGridDefined = false;
                }
                if (hMinorGridDefined && hMinorGrid != (axes.getBoolean("h_minor_grid") && axes.getBoolean("v_minor_grid"))) {
                    hMinorGridDefined = false;
                }
                if (showLegendDefined && showLegend != axes.getBoolean("legend")) {
                    showLegendDefined = false;
                }
            }
        }
        // A mixed range is shown as NaN in the expression field. Mixed scale types clear the
        // combo, and mixed checkbox states show unticked.
        xMinField.setValue(xMinDefined ? xMin : Double.NaN);
        yMinField.setValue(yMinDefined ? yMin : Double.NaN);
        xMaxField.setValue(xMaxDefined ? xMax : Double.NaN);
        yMaxField.setValue(yMaxDefined ? yMax : Double.NaN);
        if (xTypeDefined) {
            xScaleCombo.setSelectedIndex(xType);
        } else {
            xScaleCombo.setSelectedItem(null);
        }
        if (yTypeDefined) {
            yScaleCombo.setSelectedIndex(yType);
        } else {
            yScaleCombo.setSelectedItem(null);
        }
        majorGridCheck.setSelected(hMajorGridDefined && hMajorGrid);
        minorGridCheck.setSelected(hMinorGridDefined && hMinorGrid);
        legendCheck.setSelected(showLegendDefined && showLegend);
    }

    private void loadCurveProperties() {
        // Only LeafPlotItem curves are read, via getCurveStyles. Line-only values come from any
        // style, while connection and marker values are read only from MarkerTypes styles.
        List<CurveSeries> selectedCurves_ = getCurveStyles();

        // line
        boolean connect = false;
        boolean connectDefined = true;
        Color curveColor = Color.white;
        boolean curveColorDefined = true;
        double curveWidth = 1;
        boolean curveWidthDefined = true;
        int curveStyle = 0;
        boolean curveStyleDefined = true;
        int connectType = 0;
        boolean connectTypeDefined = true;
        // marker
        boolean mark = false;
        boolean markDefine = true;
        Color markColor = Color.white;
        boolean markColorDefined = true;
        double markSize = 5;
        boolean markSizeDefined = true;
        int markStyle = 1;
        boolean markStyleDefined = true;
        double markEdgeWidth = 1;
        boolean markEdgeWidthDefined = true;
        boolean markFill = true;
        boolean markFillDefined = true;
        // get values
        int i = 0;
        // When a curve's edge color is automatic and its line is drawn, the marker color shown is
        // the line color; otherwise it is the stored edge color. The marker type index is
        // mark_type + mark_type1.
        if (i < selectedCurves_.size()) {
            PlotStyle style = selectedCurves_.get(i).getStyle();
            curveColor = style.getColor("color");
            curveWidth = style.getDouble("width");
            curveStyle = style.getInt("style");
            if (style instanceof MarkerTypes) {
                connect = style.getBoolean("line");
                connectType = style.getInt("connect_type1");
                mark = style.getBoolean("mark");
                markColor = style.getBoolean("mark_edge_color_auto") && style.getBoolean("line") ? style.getColor("color") : style.getColor("mark_edge_color");
                markSize = style.getDouble("mark_size");
                markStyle = style.getInt("mark_type") + style.getInt("mark_type1");
                markEdgeWidth = style.getDouble("mark_width");
                markFill = style.getBoolean("mark_fill");
            }
        }
        for (i = i; i < selectedCurves_.size(); i++) {
            PlotStyle style = selectedCurves_.get(i).getStyle();
            if (curveColorDefined && !curveColor.equals(style.getColor("color"))) {
                curveColorDefined = false;
            }
            if (curveWidthDefined && curveWidth != style.getDouble("width")) {
                curveWidthDefined = false;
            }
            if (curveStyleDefined && curveStyle != style.getInt("style")) {
                curveStyleDefined = false;
            }
            if (style instanceof MarkerTypes) {
                if (connectDefined && connect != style.getBoolean("line")) {
                    connectDefined = false;
                }
                if (connectTypeDefined && connectType != style.getInt("connect_type1")) {
                    connectTypeDefined = false;
                }
                if (markDefine && mark != style.getBoolean("mark")) {
                    markDefine = false;
                }
                if (markColorDefined && !markColor.equals(style.getBoolean("mark_edge_color_auto") && style.getBoolean("line") ? style.getColor("color") : style.getColor("mark_edge_color"))) {
                    markColorDefined = false;
                }
                if (markSizeDefined && markSize != style.getDouble("mark_size")) {
                    markSizeDefined = false;
                }
                if (markStyleDefined && markStyle != style.getInt("mark_type") + style.getInt("mark_type1")) {
                    markStyleDefined = false;
                }
                if (markEdgeWidthDefined && markEdgeWidth != style.getDouble("mark_width")) {
                    markEdgeWidthDefined = false;
                }
                if (markFillDefined && markFill != style.getBoolean("mark_fill")) {
                    markFillDefined = false;
                }
            }
        }
        // Checkboxes show ticked only when every curve agrees on true. Mixed colors show white,
        // and mixed numeric or style values clear the selection.
        connectCheck.setSelected(connectDefined && connect);
        curveColorButton.setColor(curveColorDefined ? curveColor : Color.white);
        if (connectTypeDefined) {
            connectionTypeCombo.setSelectedIndex(connectType);
        } else {
            connectionTypeCombo.setSelectedItem(null);
        }
        curveWidthCombo.setSelectedItem(curveWidthDefined ? Double.valueOf(curveWidth) : null);
        if (curveStyleDefined) {
            curveStyleCombo.setSelectedIndex(curveStyle);
        } else {
            curveStyleCombo.setSelectedItem(null);
        }
        markerCheck.setSelected(markDefine && mark);
        markerColorButton.setColor(markColorDefined ? markColor : Color.white);
        markerSizeCombo.setSelectedItem(markSizeDefined ? Double.valueOf(markSize) : null);
        if (markStyleDefined) {
            markerStyleCombo.setSelectedIndex(markStyle);
        } else {
            markerStyleCombo.setSelectedItem(null);
        }
        markerEdgeWidthCombo.setSelectedItem(markEdgeWidthDefined ? Double.valueOf(markEdgeWidth) : null);
        markerFillCheck.setSelected(markFillDefined && markFill);
        // With more than one curve, both color buttons are told that the selection is multiple.
        markerColorButton.setMultipleSelected(selectedCurves_.size() > 1);
        curveColorButton.setMultipleSelected(selectedCurves_.size() > 1);
    }

    List<CurveSeries> getCurveStyles() {
        // Builds a new list on each call, keeping only LeafPlotItem entries, in selection order.
        List<CurveSeries> curveStyles = new ArrayList<>();
        for (CurveSeries curve : (List<CurveSeries>) selectedCurves) {
            if (curve instanceof LeafPlotItem) {
                curveStyles.add((LeafPlotItem) curve);
            }
        }
        return curveStyles;
    }

    List<CurveSeries> getColorMapCurves() {
        // Maps of selected color bars come first, in drawable order, followed by selected
        // ColorMapCurve entries not already in the list. Duplicates are detected with contains,
        // which uses equals. A new list is built on each call.
        List<CurveSeries> curveStyles = new ArrayList<>();
        for (PlotItem item : getSelectedDrawables()) {
            if (item instanceof ColorBarElement) {
                curveStyles.add(((ColorBarElement) item).getColorMap());
            }
        }
        for (CurveSeries curve : (List<CurveSeries>) selectedCurves) {
            if (curve instanceof ColorMapCurve && !curveStyles.contains(curve)) {
                curveStyles.add((ColorMapCurve) curve);
            }
        }
        return curveStyles;
    }

    void loadColorMapProperties() {
        List<CurveSeries> curveStyles = getColorMapCurves();

        // Does nothing when no color map is involved, leaving the controls as they were. Entries
        // are cast to ColorMapCurve, so every entry returned by getColorMapCurves must be one.
        if (curveStyles.isEmpty()) {
            return;
        }
        ColorMapCurve first = (ColorMapCurve) curveStyles.get(0);
        ColorMap paletteFirst = first.getColorMap();

        String interpolationFirst = first.getStyle().getString("color_interpolation");
        int levelsFirst = first.getStyle().getInt("color_interpolation_levels");
        boolean spatialInterpolationFirst = first.getStyle().getBoolean("image_interpolation");
        String spatialInterpolationTypeFirst = first.getStyle().getString("image_interpolation_type");

        boolean paletteDefined = true;
        boolean interpolationDefined = true;
        boolean levelsDefined = true;
        boolean spatialInterpolationDefined = true;
        boolean spatialInterpolationTypeDefined = true;

        // The first entry is the reference, and each later one can only turn a "defined" flag off.
        // Palettes are compared with sameAs rather than by identity.
        for (int i = 1; i < curveStyles.size(); i++) {
            ColorMapCurve curve = (ColorMapCurve) curveStyles.get(i);
            PlotStyle style = curve.getStyle();
            if (!paletteFirst.sameAs(curve.getColorMap())) {
                paletteDefined = false;
            }
            if (!interpolationFirst.equals(style.getString("color_interpolation"))) {
                interpolationDefined = false;
            }
            if (levelsFirst != style.getInt("color_interpolation_levels")) {
                levelsDefined = false;
            }
            if (spatialInterpolationFirst != style.getBoolean("image_interpolation")) {
                spatialInterpolationDefined = false;
            }
            if (!spatialInterpolationTypeFirst.equals(style.getString("image_interpolation_type"))) {
                spatialInterpolationTypeDefined = false;
            }
        }

        if (paletteDefined) {
            paletteCombo.setColorMap(paletteFirst);
        } else {
            paletteCombo.setColorMap(null);
        }
        if (interpolationDefined) {
            // "off" maps to Discrete (0), "smooth" to Smooth (1), and any other value to Manual
            // levels (2).
            interpolationCombo.setSelectedIndex(
                    "off".equals(interpolationFirst) ? 0
                            : "smooth".equals(interpolationFirst) ? 1
                            : 2 /*levels*/);
        } else {
            interpolationCombo.setSelectedItem(null);
        }
        if (levelsDefined) {
            // The spinner shows the first map's level count whether or not the counts agree.
            levelsSpinner.setValue(levelsFirst);
        } else {
            levelsSpinner.setValue(levelsFirst);
        }
        spatialInterpolationCheck.setSelected(spatialInterpolationDefined && spatialInterpolationFirst);
        // When the spatial types differ, the type combo keeps its previous selection.
        if (spatialInterpolationTypeDefined) {
            interpolationTypeCombo.setSelectedItem(spatialInterpolationTypeFirst);
        }

        // Recomputes the enabled states, because the interpolation index and the spatial checkbox
        // may just have changed.
        updateColorMapEnabled();
    }

    private void loadTextProperties() {
        boolean bold = false;
        String fontName = "", name2;
        boolean fontNameDefined = true;
        float size = 0, size2;
        boolean sizeDefined = true;
        Color color = null;
        boolean colorDefined = true;
        boolean italic = false;
        boolean oblique = false;
        boolean underline = false;
        int align = 0;
        boolean alignDefined = true;
        // set first selected value as default
        int i = 0;
        // The first selected TextLabel sets the references. Later labels are compared starting
        // after it. Bold, italic, oblique and underline are shown ticked only if every text label
        // has them.
        while (i < getSelectedDrawables().size()) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if (item instanceof TextLabel) {
                Font font = props.getFont("font");
                fontName = font.getFamily();
                size = font.getSize2D();
                color = props.getColor("t_color");
                bold = font.isBold();
                italic = font.isItalic();
                oblique = ((TextLabel) item).isOblique();
                underline = ((TextLabel) item).isUnderline();
                align = props.getInt("text_hor_align");
                break;
            }
            i++;
        }
        for (int j = i + 1; j < getSelectedDrawables().size(); j++) {
            PlotItem item = getSelectedDrawables().get(j);
            if (item instanceof TextLabel) {
                GraphicObject props = item.getProperties();
                Font font = props.getFont("font");
                name2 = font.getFamily();
                if (fontNameDefined && !name2.equals(fontName)) {
                    fontNameDefined = false;
                }
                size2 = font.getSize2D();
                if (sizeDefined && size2 != size) {
                    sizeDefined = false;
                }
                if (bold && !font.isBold()) {
                    bold = false;
                }
                if (italic && !font.isItalic()) {
                    italic = false;
                }
                if (oblique && !((TextLabel) item).isOblique()) {
                    oblique = false;
                }
                if (underline && !((TextLabel) item).isUnderline()) {
                    underline = false;
                }
                // Alignment is compared only for items whose type name is "text". Other TextLabel
                // kinds do not make the alignment mixed.
                if (alignDefined && "text".equals(props.getTypeName()) && align != props.getInt("text_hor_align")) {
                    alignDefined = false;
                }
            }
        }

        // Controls are updated only when at least one TextLabel was found. Otherwise they keep
        // their previous values.
        if (i < getSelectedDrawables().size()) {
            if (fontNameDefined) {
                fontCombo.setSelectedItem(fontName);
            } else {
                fontCombo.setSelectedItem(null);
            }

            if (sizeDefined) {
                // Whole sizes are shown as integer strings, so 14.0 appears as "14" and 10.5 as
                // "10.5".
                sizeCombo.setSelectedItem(size - Math.round(size) == 0 ? (int) size + "" : size + "");
            } else {
                sizeCombo.setSelectedItem(null);
            }

            if (colorDefined) {
                textColorButton.setColor(color);
            }

            boldButton.setSelected(bold);
            italicButton.setSelected(italic);
            obliqueButton.setSelected(oblique);
            underlineButton.setSelected(underline);
            if (alignDefined) {
                setTextAlignmentButtons(align);
            } else {
                // 100 matches no alignment code, so setTextAlignmentButtons clears the group to
                // show mixed alignment.
                setTextAlignmentButtons(100);
            }
        }
    }

    private void loadCanvasChoices() {
        // Rebuilt on each refresh: "Canvas" first, then "Axes 1" up to "Axes n" for the canvas's n
        // views.
        relativeToCombo.removeAllItems();
        relativeToCombo.addItem("Canvas");
        for (int i = 0; i < graphPage.getViewCount(); i++) {
            relativeToCombo.addItem("Axes " + (i + 1));
        }
    }

    private void loadOpacityProperties() {
        double opacity = 1.0;
        boolean opacityDefined = true;
        // set first selected value as default
        int i = 0;
        // The first selected image sets the opacity, and the loop stops at the first image that
        // differs. A fraction is shown as a one-decimal percentage: 0.755 gives round(755)/10 =
        // 75.5.
        while (i < getSelectedDrawables().size()) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if (item instanceof ImageEntity) {
                opacity = props.getDouble("opacity");
                break;
            }
            i++;
        }
        for (i = i + 1; i < getSelectedDrawables().size(); i++) {
            PlotItem item = getSelectedDrawables().get(i);
            GraphicObject props = item.getProperties();
            if (item instanceof ImageEntity) {
                if (opacityDefined && opacity != props.getDouble("opacity")) {
                    opacityDefined = false;
                    break;
                }
            }
        }
        updatingUi = true;
        if (opacityDefined) {
            opacityCombo.setSelectedItem(Math.round(opacity * 1000) / 10.);
        } else {
            opacityCombo.setSelectedItem(null);
        }
    }

    void refreshFormulaFields() {
        // For a computed-table command, the button shows the command's label and a shortcut
        // tooltip, and the editor is emptied. A plain or missing formula goes through
        // showPlainFormula. With no columns, the button text and editor are cleared.
        autoRecalcToggle.setSelected(FormulaDialog.isAutoRecalc(selectedFormulas));
        if (!selectedFormulas.isEmpty()) {
            ComputedTable command = ((Column) selectedFormulas.get(0)).getFormula();
            if (command != null && !(command instanceof ColumnFormula)) {
                formulaDialogButton.setText(command.getLabel());
                // The tooltip joins the shortcut name to "F2" with "+" except on a Mac.
                formulaDialogButton.setToolTipText(ResultsDialog.getActionLabel(command) + " (" + Platform.getShortcutKeyName() + (Platform.isMac() ? "" : "+") + "F2)");
                formulaEditor.setText("");
            } else {
                showPlainFormula();
            }
        } else {
            formulaDialogButton.setText("");
            formulaEditor.setText("");
        }
        updateFormulaButtons();
        repaint();
    }

    private void showPlainFormula() {
        formulaDialogButton.setText("");
        formulaDialogButton.setToolTipText("Open Set Column Formula dialog (" + Platform.getShortcutKeyName() + (Platform.isMac() ? "" : "+") + "F2)");
        // The label shows the selected column titles from FormulaDialog.columnsTitle. The editor
        // shows the common formula on one line, or nothing when the formulas differ or are
        // missing.
        columnLabel.setText("Col(" + FormulaDialog.columnsTitle(selectedFormulas) + ")=");
        String formula = FormulaDialog.commonFormula(selectedFormulas);
        formulaEditor.setText(formula != null ? stripLineBreaks(formula) : "");
        // The caret is moved to the start only when the editor does not have focus, so someone
        // typing keeps their caret position.
        if (!formulaEditor.hasFocus()) {
            formulaEditor.setCaretPosition(0);
        }
    }

    void rebindSelection() {
        // unbind listeners from previously selected items
        for (PlotItem item : selectedDrawables) {
            // Listeners are detached from the old list before it is replaced. A color bar's map
            // that is also a selected curve keeps its item and style listeners here.
            item.getProperties().removeListener((ElementListener) drawingListener);
            if (item instanceof AxesElement) {
                ((AxesElement) item).getAxes().removeListener((SelectionListener4) drawingListener);
            }
            if (item instanceof ColorBarElement && !selectedCurves.contains(((ColorBarElement) item).getColorMap())) {
                ((ColorBarElement) item).getColorMap().removeItemListener((PlotItemListener) drawingListener);
                ((ColorBarElement) item).getColorMap().getStyle().removeListener((SelectionListener4) drawingListener);
            }
        }
        // Any crop mode on the previous selection is ended before the new selection is read.
        setCropping(false);
        cropToggle.setSelected(false);
        if (graphPage != null) {
            List list = graphPage.getSelectedEntities();
            if (list != null) {
                // Groups are flattened before binding, so each member's properties, and the axes
                // style or color-map style where present, get the handler.
                selectedDrawables = expandGroups(list);
                // bind listeners to the currently selected items
                for (PlotItem item : selectedDrawables) {
                    item.getProperties().addListener((ElementListener) drawingListener);
                    if (item instanceof AxesElement) {
                        ((AxesElement) item).getAxes().addListener((SelectionListener4) drawingListener);
                    }
                    if (item instanceof ColorBarElement) {
                        ((ColorBarElement) item).getColorMap().addItemListener((PlotItemListener) drawingListener);
                        ((ColorBarElement) item).getColorMap().getStyle().addListener((SelectionListener4) drawingListener);
                    }
                }
            } else {
                // A canvas that reports no selection list is treated the same as an empty
                // selection.
                selectedDrawables = Collections.emptyList();
            }
        } else {
            selectedDrawables = Collections.emptyList();
        }
    }

    private static List expandGroups(List<PlotItem> drawables) {
        // Each Group is replaced by its members, skipping any member equal to the group itself.
        // Members that are groups are kept as they are, so only one level is expanded. The result
        // is unmodifiable.
        List newSelection = new ArrayList();
        for (PlotItem item : drawables) {
            if (item instanceof Group) {
                for (PlotItem subitem : (Iterable<PlotItem>) item) {
                    if (!item.equals(subitem)) {
                        newSelection.add(subitem);
                    }
                }
                continue;
            }
            newSelection.add(item);
        }

        return Collections.unmodifiableList(newSelection);
    }

    List<PlotItem> getSelectedDrawables() {
        return selectedDrawables;
    }

    void scheduleLayout() {
        // Coalesces layout requests: one ResetTask is queued until layoutPending is cleared.
        if (layoutPending) {
            return;
        }
        layoutPending = true;
        SwingUtilities.invokeLater(new ResetTask(this));
    }

    // reloads the selected columns of the data sheet
    void refreshFormulas() {
        // unbind listeners from previously selected columns
        for (Column column : (List<Column>) selectedFormulas) {
            column.removeListener((ColumnListener) drawingListener);
        }
        // The list is cleared after the old listeners are removed and before new columns are
        // collected.
        selectedFormulas.clear();
        // bind listeners to the currently selected columns
        if (editTarget instanceof GraphWorkspace) {
            // Only a GraphWorkspace target contributes columns, in the order its selected column
            // indexes are returned. Each new column gets the handler, then the mode and controls
            // are refreshed.
            GraphWorkspace editTarget_ = (GraphWorkspace) editTarget;
            for (int index : editTarget_.getSelectedColumnIndexes()) {
                selectedFormulas.add(editTarget_.getModel().getColumn(index));
            }
            for (Column column : (List<Column>) selectedFormulas) {
                column.addListener((ColumnListener) drawingListener);
            }
        }
        refreshSelection();
        mainWindow.getStyle().refresh();
    }

    public void focusFormulaEditor() {
        // Acts only when the formula panel is visible and not already focused. The caret is put at
        // the end of the text so typing continues the formula.
        if (formulaPanel.isVisible() && !formulaEditor.hasFocus()) {
            formulaEditor.setCaretPosition(formulaEditor.getDocumentText().length());
            formulaEditor.requestFocusInWindow();
        }
    }

    /**
     * Captured at the end of construction from the initial modeText row, and used to hold the
     * toolbar height steady across modes.
     */
    private Dimension preferredBaseSize;

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();

        // The width follows the current row, but the height stays at the base height once it has
        // been captured, so taller mode rows do not change the toolbar height.
        return new Dimension(preferredSize.width, preferredBaseSize != null ? preferredBaseSize.height : preferredSize.height);
    }

    public void refreshPalette() {
        // Refreshes the palette combo itself, without reloading the color-map selection.
        paletteCombo.refresh();
    }

}
