/*
 * Runs a modal dialog that previews a text table from files or the clipboard, parses it with
 * TableParser using the options shown, and adds the result to a project folder, optionally with a
 * Fit Plot or Figure. The constructor restores the saved options, builds the controls and then
 * runs refreshFiles, loadSource and updatePreview before it attaches listeners. Each later option
 * change goes back through updatePreview and updateFitPlots. These reparse into previewTable,
 * which the preview sheet, the column selector and the import all read. Accepting hides and
 * disposes the dialog, which saves the options, then calls performImport. In batch mode extra tabs
 * pick a template table and read values from file names into a summary table, and the static
 * OPEN_WIZARDS map keeps one wizard per plot model.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** Dialog for importing text tables from files or the clipboard, also used for batch processing; F5 to refresh */
public final class WindowHelper extends JDialog implements ActionListener {
    
    /** Text for default encoding in the encoding combo box */
    static String DEFAULT_ENCODING_LABEL = "<System default>";

    /**
     * First entry of linesOnlyCombo; readControls turns this label into an empty prefix before it
     * reaches the parser.
     */
    private static String AUTO_DETECT_LINES = "Auto detect";

    /**
     * parseTable and applyColumnNames compare the selected delimiter text with this label to
     * choose parser mode 1 (auto detect) instead of mode 2 (regular expression).
     */
    private static String AUTO_DETECT_DELIMITER = "Auto detect";
    /**
     * Fixed delimiter labels; delimiterFromLabel and applyColumnNames match the exact label text,
     * so changing a label also changes what a previously saved delimiter setting maps to.
     */
    private static String TAB_LABEL = "Tab";
    private static String COMMA_LABEL = "Comma (,)";
    private static String SEMICOLON_LABEL = "Semicolon (;)";
    private static String SPACE_LABEL = "Space";
    
    /** Wizard windows opened for each model */
    private static Map OPEN_WIZARDS = new HashMap();

    /**
     * Owner window: supplies the parent frame, the plot model used as the OPEN_WIZARDS key, the
     * controller tree and the window passed to every sheet and plot built here.
     */
    PlotWindow window;
    
    /**
     * Set once in the constructor; decides the tabs, the bottom radio buttons, the preview layout,
     * which settings are saved and whether the preview sheet allows column renaming.
     */
    boolean batchMode = false;
    /**
     * Null means the source is the clipboard; otherwise fileCombo lists these in the same order,
     * and selectSource indexes this array with the combo's selected index, so both must be rebuilt
     * together.
     */
    ImportedTable[] importedFiles;
    /**
     * Values read from the selected template table's name with the current pattern; they fill row
     * 0 of the summary table.
     */
    private ArrayList templateValues = new ArrayList(); // String values
    /**
     * Row 0 describes the template and each further row one imported file; column 0 holds the name
     * and columns 1..valueCount the values read from file names.
     */
    Table summaryTable = new Table(1, 1);
    /**
     * Number of %f and %s placeholders found in the file name pattern by rebuildValues; equals the
     * size of valueTypes and the number of value columns and sort entries.
     */
    private int valueCount = 0;
    /**
     * One entry per placeholder, in the order the placeholders appear; parseValues reads entry k
     * for capture group 2k+2.
     */
    ArrayList valueTypes = new ArrayList(); // "text" | "numeric"

    /** File currently selected for preview or <code>null</code> if from clipboard */
    File currentFile = null;
    /**
     * Rebuilt by selectSource on every load, always with the charset in effect at that moment.
     */
    TextSource currentSource = null;
    /**
     * Raised while fileCombo is cleared, refilled or reselected from code in refreshFiles,
     * addFiles and sortFiles.
     */
    boolean suppressSelection = false;
    /**
     * Raised while refreshSortCombo empties and refills sortCombo.
     */
    boolean updatingColumnBox = false;
    /**
     * Used for every TextSource built by selectSource; it changes when the user picks an encoding
     * or when loadSource detects one.
     */
    Charset charset; // for main import text
    /**
     * When true, saveSettings does not store the charset, so an encoding detected in one file does
     * not become the default for later files.
     */
    boolean charsetDetected = false; // whether a charset was detected in the source
    /**
     * Charset detection in loadSource runs only while this is false; addFiles clears it again when
     * the previously shown file is no longer in the list.
     */
    boolean sourceLoaded = false;

    /** The last import result (from loading main text from the current file or clipboard). */
    Table previewTable;
    /**
     * Kept from the last parseTable call; its line count limits the column names row spinner.
     */
    ImportResult lastImport;
    /**
     * Null unless a plot option is on and the selected columns fit previewTable; updateFitPlots
     * rebuilds the preview layout when this changes between null and non-null.
     */
    FitPlot fitPlot;
    /**
     * updatePreview reads this from the spinner as an absolute value; the initial 3 only serves as
     * the spinner default when no setting is stored.
     */
    private int excludeHeaderCount = 3;
    private int columnNamesRow = 0; // "Get column names from line" control, 0-based index
    
    /**
     * Index in linesReadCombo: 0 reads all lines, 1 ignores lines starting with the prefix, 2
     * reads only lines starting with it.
     */
    private int linesReadOption = 0;
    /**
     * Index in decimalCombo: 0 auto detect, 1 dot, 2 comma; passed to both the table parser and
     * the names-row parser.
     */
    private int decimalSeparatorOption = 0;
    /** "Read lines starting from" prefix */
    private String linesOnlyPrefix;
    
    /** Column type names carried over to the next parse */
    String[] columnTitles = null;
    /** Title row for carry over (when user change column names) */
    ArrayList carriedColumnNames = null;
    /** Whether first import after selecting a new file has been done */
    private boolean firstImportDone = false;

    /** Wizard tabs (batch mode) */
    JTabbedPane tabs = new JTabbedPane();
    
    /** Holds the file combo or the clipboard controls */
    private Box sourceBox = Box.createVerticalBox();
    private JButton openButton = new JButton();
    private JButton clipboardButton = new JButton();
    /** Shows file name if from file, from clipboard then text field for clipboardName */
    JComboBox fileCombo = new NumericComboBox();
    /**
     * Its text names the table, folder and plots imported from the clipboard; clipboardTitle falls
     * back to "Pasted" when it is empty.
     */
    private JTextField clipboardName = new JTextField("Pasted");
    /** Contains previewText */
    JScrollPane previewScroll;
    /**
     * Shows at most 256 source lines, read-only, with tabs drawn as arrows when the font has that
     * glyph.
     */
    private JTextArea previewText = new JTextArea();
    /**
     * Row header for previewText holding one number per preview line; it uses the same font and
     * line breaks so the numbers line up with the text.
     */
    private JTextArea lineNumbers = new JTextArea();

    private JCheckBox excludeHeaderCheck = new JCheckBox("Exclude header lines:");
    JSpinner excludeHeaderSpinner = new JSpinner();
    
    private JComboBox linesReadCombo = new NumericComboBox();
    private JComboBox linesOnlyCombo = new NumericComboBox();

    private JComboBox decimalCombo = new NumericComboBox();
    
    private JLabel encodingLabel = new JLabel("Encoding:");
    JComboBox encodingCombo = new NumericComboBox();
    
    JCheckBox columnNamesCheck = new JCheckBox("Get column names from line:");
    private JLabel separateNamesLabel = new JLabel("Separate names by:");
    private JRadioButton delimiterRadio = new JRadioButton("Delimiter");
    private JRadioButton widthRadio = new JRadioButton("Column width");
    /**
     * Shows a 1-based line number; applyColumnNames and parseTable subtract 1 to get the 0-based
     * row they read names from.
     */
    JSpinner columnNamesRowSpinner = new JSpinner();
    
    private JLabel delimiterLabel = new JLabel("Column delimiter or reg. expr.:");
    /**
     * Editable: any text that is not one of the fixed labels is used as a regular expression, with
     * a typed "\t" turned into a tab.
     */
    private JComboBox delimiterCombo = new JComboBox();
    
    JCheckBox fitPlotCheck = new JCheckBox("Fit Plot(s)");
    JCheckBox figureCheck = new JCheckBox("Figure");
    /**
     * Its index is the plotType passed to applyStyle: 0 line, 1 marker, 2 line and marker.
     */
    private JComboBox plotTypeCombo = new NumericComboBox();
    /**
     * X index 0 means the table's index column and X index n means column n-1, while the Y and Y
     * error indices refer to columns directly; createFitPlot and performImport both follow this
     * rule.
     */
    ColumnSelectorPanel xyColumnSelector = new ColumnSelectorPanel();
    
    /**
     * Exactly one of the two radios is selected; saveSettings stores the second one's state as
     * batch_clone_folders.
     */
    private JRadioButton addToTemplateRadio = new JRadioButton("Add new tables to Template Table folder");
    JRadioButton newFolderRadio = new JRadioButton("Create new folder for each file");

    JButton importButton = new JButton("Import"); // batch mode: "Batch Processing"
    private JButton cancelButton = new JButton("Cancel");
    private JButton backButton = new JButton("< Back");
    private JButton nextButton = new JButton("Next >");

    /** Shows the number of resulting columns and rows */
    private JLabel statusLabel = new JLabel();
        
    /** Bottom panel with the imported table preview */
    private JPanel previewPanel;
    private JSplitPane mainSplit;
    /** Contains importedSheet and plotView */
    private JSplitPane previewSplit;
    /**
     * Preview sheet over previewTable; it is still null during the first updatePreview in the
     * constructor, which is why updatePreview checks it.
     */
    private GraphWorkspace importedSheet;
    
    private SheetPanel plotView;
    /**
     * Only created in batch mode; refreshSummaryTable and rebuildValues read its selected table
     * and dispose refreshes its tree when it exists.
     */
    CloneTablePanel templatePanel;
    private GraphWorkspace summarySheet;
    JCheckBox fileValuesCheck = new JCheckBox("Get values from file names");
    private JLabel patternLabel = new JLabel("File name pattern:");
    private UndoableEditorPane patternPane = new UndoableEditorPane();
    private JLabel patternSyntaxLabel = new JLabel("Pattern syntax:");
    private JLabel skipFloatHint = new JLabel("%f = read number, %*f = skip number");
    private JLabel textHint = new JLabel("%s = read text, %*s = skip text, %% = %");
    private JLabel exampleLabel = new JLabel("Example: Spec1,5T_H2O.txt \u2192 Spec%fT_%s.txt");
    
    private JLabel decimalLabel = new JLabel("Decimal separators:");
    private DelayedActionTextField decimalField = new DelayedActionTextField(5);
    private JLabel sortLabel = new JLabel("Sort files by:");
    private NumericComboBox sortCombo = new NumericComboBox();
    private JCheckBox reverseCheck = new JCheckBox("Reverse files order");
    /**
     * Red text that rebuildValues sets when the pattern has placeholders but no file name matches
     * it.
     */
    private JLabel warningLabel = new JLabel("");

    /** Folder to import data into. Default &mdash; current model root. */
    private final FolderItem targetFolder;
    /** Set while controls are changed from code */
    boolean updatingProgrammatically = false;
    
    // -- constructor
    
    /** Creates an import wizard dialog */
    WindowHelper(PlotWindow window, File[] files, FolderItem folder) {
        // Delegates to the main constructor with batch mode off, as used by openWizard and
        // importQuietly.
        this(window, files, folder, false);
    }

    /**
     * Wraps each file in an ImportedTable at the same index; a null array stays null so the wizard
     * keeps treating the source as the clipboard.
     */
    static ImportedTable[] toImportedTables(File[] files) {
        if (files == null)
            return null;
        ImportedTable[] tables = new ImportedTable[files.length];
        for (int i = 0; i < files.length; i++)
            tables[i] = new ImportedTable(files[i]);
        return tables;
    }
    
    /** Creates an import wizard dialog */
    WindowHelper(PlotWindow window, File[] files, FolderItem folder, boolean batch) {
        // Modal dialog owned by the window's frame; the next line narrows the modality so only
        // windows of the same document are blocked.
        super(window.getFrame(), true);
        // Imports go into the given folder, or into the plot model root when none is given.
        this.targetFolder = folder != null ? folder : window.getPlotModel();
        setModalityType(ModalityType.DOCUMENT_MODAL);
        this.window = window;
        batchMode = batch;
        // Registers this wizard under the plot model so openWizard can send further files to it;
        // dispose removes the entry.
        OPEN_WIZARDS.put(window.getPlotModel(), this);
        importedFiles = toImportedTables(files);
        
        // Closing the window does nothing by itself; the window listener added below and the
        // Escape binding handle it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        DialogKeys.installCloseOnEscape(this);
        
        // plot preview
        plotView = new SheetPanel(window, false);
        
        // -- appearance, tooltips
        openButton.setIcon(IconLibrary.openIcon);
        clipboardButton.setIcon(IconLibrary.autoRecalculateIcon);
        addWindowListener(new WindowCloseAdapter(this));
        // listen to buttons
        cancelButton.addActionListener(new CloseAction2(this));
        importButton.addActionListener(new OpenSelectedListener(this));

        // default encoding of all preview text sources
        try {
            // Reads the saved default encoding; an unknown or malformed charset name throws, and
            // the catch falls back to the platform default.
            charset = Charset.forName(Settings2.getSettings().getStringOrDefault("file_open_charset", Charset.defaultCharset().name()));
        } catch (Exception e) {
            charset = Charset.defaultCharset();
        }
        encodingCombo = new JComboBox();
        encodingCombo.setMaximumRowCount(12);
        encodingCombo.setToolTipText("System default is " + Charset.defaultCharset().name());
        encodingCombo.addItem(DEFAULT_ENCODING_LABEL);
        for (Charset cs : Charset.availableCharsets().values())
            encodingCombo.addItem(cs.name());
        // The platform default is shown as the placeholder label rather than by name, so the saved
        // name and the label stay distinct entries.
        if (Charset.defaultCharset().equals(charset))
            encodingCombo.setSelectedItem(DEFAULT_ENCODING_LABEL);
        else
            encodingCombo.setSelectedItem(charset.name());
        
        // Editable combo: the fixed entries map to plain delimiters, anything else typed is
        // treated as a regular expression.
        delimiterCombo.setToolTipText("You can enter a regular expression here. '\\t' is tab character");
        delimiterCombo.addItem(AUTO_DETECT_DELIMITER);
        delimiterCombo.addItem(TAB_LABEL);
        delimiterCombo.addItem(SEMICOLON_LABEL);
        delimiterCombo.addItem(COMMA_LABEL);
        delimiterCombo.addItem(SPACE_LABEL);
        delimiterCombo.setEditable(true);
        
        ButtonGroup group = new ButtonGroup();
        group.add(delimiterRadio);
        group.add(widthRadio);
        
        // read the settings from previous session
        Settings3 settings = AppSettings.getSettings();
        clipboardName.setText(settings.getStringOrDefault("import_clipboard_name", "Pasted"));
        excludeHeaderCheck.setSelected(settings.getBooleanOrDefault("import_exclude_header_lines", false));
        columnNamesCheck.setSelected(settings.getBooleanOrDefault("import_read_column_names", false));
        delimiterCombo.setSelectedItem(settings.getStringOrDefault("import_column_delimiter", AUTO_DETECT_DELIMITER));
        // A saved delimiter text containing "any" or "auto" is normalized to the auto detect entry
        // before it is looked up.
        validateDelimiter();
        // If the restored delimiter is custom text, it is added as an item so it stays in the list
        // after the selection changes.
        String delimiter = delimiterCombo.getSelectedItem().toString();
        boolean found = false;
        for (int i1 = 0; i1 < delimiterCombo.getItemCount(); i1++) {
            if (delimiter.equals(delimiterCombo.getItemAt(i1))) {
                found = true;
                break;
            }
        }
        if (!found)
            delimiterCombo.addItem(delimiter); // custom delimiter or regex
        
        // The two radios share a group, so exactly one is set from the stored flag.
        delimiterRadio.setSelected(!settings.getBoolean("import_column_names_by_width"));
        widthRadio.setSelected(settings.getBoolean("import_column_names_by_width"));
        // Both spinners accept 0..9999 in steps of 1; parseTable later lowers the names-row
        // maximum to the parsed line count.
        excludeHeaderSpinner.setModel(new SpinnerNumberModel(
            settings.getIntOrDefault("import_exclude_header_number", excludeHeaderCount), 0, 9999, 1));
        columnNamesRowSpinner.setModel(new SpinnerNumberModel(
            settings.getIntOrDefault("import_column_names_row", columnNamesRow + 1), 0, 9999, 1));
        
        linesReadCombo.addItem("Read all lines");
        linesReadCombo.addItem("Ignore lines starting with:");
        linesReadCombo.addItem("Read only lines starting with:");
        linesReadCombo.setSelectedIndex(settings.getIntOrDefault("import_lines_read_option", linesReadOption));

        linesOnlyCombo.addItem(AUTO_DETECT_LINES);
        // Offers TableParser's known comment markers as prefixes; the combo is editable, so any
        // other prefix can be typed.
        for (String prefix : (ArrayList<String>) TableParser.commentMarkers)
            linesOnlyCombo.addItem(prefix);
        linesOnlyCombo.setEditable(true);
        linesOnlyCombo.setSelectedItem(settings.getStringOrDefault("import_lines_only", AUTO_DETECT_LINES));
        linesOnlyCombo.setMaximumRowCount(12);
        
        decimalCombo.addItem("Auto detect (. or ,)");
        decimalCombo.addItem("Dot (.)");
        decimalCombo.addItem("Comma (,)");
        // Restores the saved index for 0 auto, 1 dot, 2 comma.
        decimalCombo.setSelectedIndex(settings.getIntOrDefault("import_decimal_separator_option", decimalSeparatorOption));
        
        fitPlotCheck.setSelected(settings.getBooleanOrDefault("import_create_graph", false));
        figureCheck.setSelected(settings.getBooleanOrDefault("import_create_plot", false));
        plotTypeCombo.addItem("Line");
        plotTypeCombo.addItem("Marker");
        plotTypeCombo.addItem("Line & Marker");
        plotTypeCombo.setSelectedIndex(settings.getIntOrDefault("import_plot_type", 0));
        
        // The two plot checks get their own listeners.
        fitPlotCheck.addActionListener(new ExclusiveToggleAListener(this));
        figureCheck.addActionListener(new ExclusiveToggleBListener(this));
        // The column selector and plot view start enabled only when at least one plot option is
        // selected.
        xyColumnSelector.setEnabled(fitPlotCheck.isSelected() || figureCheck.isSelected());
        plotView.setEnabled(fitPlotCheck.isSelected() || figureCheck.isSelected());
        
        // -- layout
        setTitle(batchMode ? "Batch Processing" : "Import Text Table(s)");
        openButton.setToolTipText("Open other file(s)");
        clipboardButton.setToolTipText("Update from clipboard (F5)");
        importButton.setToolTipText("Import with current settings (" + Platform.getShortcutKeyName() + "+" + IconLibrary.getEnterKeyName() + ")");
        clipboardName.setToolTipText("Enter name for created Folder, Table and Figure or Fit Plot if any");
        fitPlotCheck.setToolTipText("Create Fit Plot for every imported table");
        figureCheck.setToolTipText("Create one Figure with data from all imported tables");

        // controlsBox left panel
        linesReadCombo.setMaximumSize(linesReadCombo.getPreferredSize());
        decimalCombo.setMaximumSize(decimalCombo.getPreferredSize());
        excludeHeaderSpinner.setMaximumSize(excludeHeaderSpinner.getPreferredSize());
        columnNamesRowSpinner.setMaximumSize(columnNamesRowSpinner.getPreferredSize());
        plotTypeCombo.setMaximumSize(plotTypeCombo.getPreferredSize());
        
        // Create Fit Plot / Figure - inner box
        Box box = Box.createVerticalBox();
        // The "Create" row: figure and fit plot checks, the plot type and below it the X/Y column
        // selector.
        ComponentRows.addRow(box, new Component[]{ new JLabel("Create:"), figureCheck, fitPlotCheck, plotTypeCombo });
        box.add(Box.createVerticalStrut(3));
        box.add(xyColumnSelector);
        
        // Parsing options - inner box
        Box box1 = Box.createVerticalBox();
        box1.setBorder(new LabeledSeparatorBorder("File Format"));
        ComponentRows.addRow(box1, new Component[]{ encodingLabel, encodingCombo });
        box1.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box1, new Component[]{ linesReadCombo, linesOnlyCombo });
        box1.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(box1, new Component[]{ excludeHeaderCheck, excludeHeaderSpinner });
        box1.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(box1, new Component[]{ columnNamesCheck, columnNamesRowSpinner });
        box1.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(box1, new Component[]{ separateNamesLabel, delimiterRadio, widthRadio });
        box1.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(box1, new Component[]{ delimiterLabel, delimiterCombo });
        box1.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(box1, new Component[]{ new JLabel("Decimal separator: "), decimalCombo });
        box1.add(Box.createVerticalStrut(3));
        
        Box box2 = Box.createVerticalBox();
        box2.setBorder(new LabeledSeparatorBorder("Table Reading"));
        
        Box box6 = Box.createVerticalBox();
        box6.setBorder(new LabeledSeparatorBorder("In Project"));
        box6.add(box);
        box6.add(Box.createVerticalStrut(3));
        
        // controlsBox top, controls left panel
        Box box3 = Box.createVerticalBox();
        box3.add(box1);
        // The "In Project" box with the plot options only appears outside batch mode.
        if (!batchMode)
            box3.add(box6);
        // Fixing minimum and maximum to the preferred size keeps the option column at a constant
        // width when the dialog resizes.
        box3.setMinimumSize(box3.getPreferredSize());
        box3.setMaximumSize(box3.getPreferredSize());
        
        // left panel
        Box box4 = Box.createVerticalBox();
        box4.add(box3);
        box4.add(Box.createVerticalGlue());

        // Open File / From Clipboard panel
        JPanel panel = new JPanel(new BorderLayout());
        // The arrow hint only appears when the font can draw the arrow, matching loadPreview,
        // which only replaces tabs in that case.
        panel.setBorder(new LabeledSeparatorBorder("Text Input Preview (first 256 lines"
            + (getFont().canDisplay('\u2192') ? ", \u2192 = tab)" : ")"), new Insets(0, 5, 5, 5)));
        
        fileCombo.setEditable(false);
        fileCombo.setPrototypeDisplayValue("Filename");
        fileCombo.setMaximumRowCount(12);
        // The file combo may grow without limit in width but keeps its minimum height.
        fileCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, fileCombo.getMinimumSize().height));
        clipboardName.setMaximumSize(new Dimension(Integer.MAX_VALUE, clipboardName.getPreferredSize().height));
        openButton.setFocusable(false);
        openButton.setMargin(new Insets(2, 2, 2, 2));
        openButton.setOpaque(false);
        clipboardButton.setFocusable(false);
        clipboardButton.setMargin(new Insets(2, 2, 2, 2));
        clipboardButton.setOpaque(false);
        
        Box box7 = Box.createHorizontalBox();
        box7.add(Box.createHorizontalStrut(3));
        box7.add(openButton);
        // Fills sourceBox with either the file combo or the clipboard name row, depending on
        // whether importedFiles is null.
        refreshFileSourceBox(); // fill sourceBox
        
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(sourceBox, BorderLayout.CENTER);
        panel1.add(box7, BorderLayout.EAST);
        Box box8 = Box.createVerticalBox();
        box8.add(panel1);
        box8.add(Box.createVerticalStrut(3));
        panel.add(box8, BorderLayout.NORTH);
        
        // main import text preview
        previewText.setFont(new Font("Monospaced", Font.PLAIN, getContentPane().getFont().getSize() + 1));
        previewText.setLineWrap(false);
        previewText.setEditable(false);
        previewText.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        previewScroll = new JScrollPane(previewText, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        
        // line numbers
        lineNumbers.setBorder(new CompoundBorder(new MatteBorder(0, 0, 0, 1,
            BorderColors.getBorderColor()), new EmptyBorder(previewText.getInsets())));
        // Same font as the preview text so each number sits on the height of its line.
        lineNumbers.setFont(previewText.getFont());
        lineNumbers.setBackground(getBackground());
        lineNumbers.setLineWrap(false);
        lineNumbers.setEditable(false);
        // As the row header, the numbers scroll vertically with the text but stay in place
        // horizontally.
        previewScroll.setRowHeaderView(lineNumbers);
        // Listens for changes of the row header viewport.
        previewScroll.getRowHeader().addChangeListener(new ViewportSyncListener(this));
        
        panel.add(previewScroll, BorderLayout.CENTER);
        // Preferred size is set to the minimum so the split pane can make the text preview small.
        panel.setPreferredSize(panel.getMinimumSize());
        
        // top part: text preview and options
        Box box5 = Box.createHorizontalBox();
        box5.add(panel);
        box5.add(LabeledSeparatorBorder.createVerticalSeparator(), BorderLayout.EAST);
        box5.add(box4);
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(box5, BorderLayout.CENTER);
        
        // Options at bottom
        Box box18 = Box.createHorizontalBox();
        box18.add(Box.createHorizontalStrut(5));
        // In batch mode the bottom row chooses where cloned tables go, restored from
        // batch_clone_folders; otherwise it shows the status label.
        if (batchMode) {
            ButtonGroup group1 = new ButtonGroup();
            group1.add(addToTemplateRadio);
            group1.add(newFolderRadio);
            addToTemplateRadio.setSelected(!Settings2.getSettings().getBooleanOrDefault("batch_clone_folders", false));
            newFolderRadio.setSelected(Settings2.getSettings().getBooleanOrDefault("batch_clone_folders", false));
            
            box18.add(addToTemplateRadio);
            box18.add(Box.createHorizontalStrut(5));
            box18.add(newFolderRadio);
        } else {
            box18.add(statusLabel);
        }
        
        box18.add(Box.createHorizontalStrut(15));
        box18.add(Box.createHorizontalGlue());

        // Back and Next only exist in batch mode, where they step through the tabs.
        if (batchMode) {
            box18.add(backButton);
            box18.add(Box.createHorizontalStrut(5));
            box18.add(nextButton);
            box18.add(Box.createHorizontalStrut(5));
        }
        box18.add(importButton);
        box18.add(Box.createHorizontalStrut(5));
        box18.add(cancelButton);
        box18.add(Box.createHorizontalStrut(5));

        // -- events
        
        if (batchMode) {
            // Must exist before refreshFiles below, because in batch mode refreshFiles calls
            // rebuildValues, which reads the selected template table.
            templatePanel = new CloneTablePanel(window);
        }

        // refresh GUI components and get columns
        refreshFiles();
        loadSource();
        updatePreview();

        // could be out of preview size
        xyColumnSelector.setXColumn(settings.getIntOrDefault("import_graph_column_x", -1));
        xyColumnSelector.setYColumn(settings.getIntOrDefault("import_graph_column_y", -1));
        xyColumnSelector.setYErrColumn(settings.getIntOrDefault("import_graph_column_y_err", -1));
        
        // previewSplit shows the preview sheet and plot side by side; rebuildPreviewLayout sets
        // both sides again whenever it is used.
        previewSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, importedSheet, plotView);
        previewSplit.setContinuousLayout(Settings2.getSettings().getBooleanOrDefault("continuous_layout", false));
        previewPanel = new JPanel(new BorderLayout());
        previewPanel.setBorder(new LabeledSeparatorBorder(batchMode
            ? "Imported Columns Preview" : "Preview (you can rename columns here)", new Insets(0, 5, 5, 5)));
        previewPanel.add(previewSplit, BorderLayout.CENTER); // or importedSheet
        
        // Vertical split: text preview and options on top, the parsed table preview below.
        mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, box5, previewPanel);
        mainSplit.setContinuousLayout(Settings2.getSettings().getBooleanOrDefault("continuous_layout", false));
        // Resize weight 0 gives all extra height of the main split to the lower preview, and the
        // side-by-side split shares extra width equally.
        previewSplit.setResizeWeight(0.5);
        mainSplit.setResizeWeight(0);
        
        // The preview sheet is built here, after the first parse, from the table that parse
        // produced.
        importedSheet = new GraphWorkspace(window, previewTable);
        importedSheet.setEditable(false);
        importedSheet.setCompactMode(true);
        // Only outside batch mode can columns be renamed in the preview, and only then is a change
        // listener attached to the sheet.
        if (!batchMode) {
            importedSheet.setSheetEditable(true);
            importedSheet.addListener(new ProjectChangeListener(this));
        }
        // updateFitPlots only rebuilds the layout when a plot appears or vanishes, so the explicit
        // rebuild after it puts the sheet into the panel even when no plot was created.
        updateFitPlots();
        rebuildPreviewLayout();
        
        // Listeners are attached after all initial values are set, so the programmatic selections
        // above send no events to them.
        fileCombo.addActionListener(new SelectedFileListener(this));
        // Reading option controls route to actionPerformed, which resets name-row detection before
        // reparsing.
        excludeHeaderCheck.addActionListener(this);
        // Spinner changes reach the parse through a forwarding listener.
        excludeHeaderSpinner.addChangeListener(new ForwardChangeListener(this));
        RefreshAction2 namesModeListener = new RefreshAction2(this);
        // Toggling "Get column names" also goes to actionPerformed but does not reset detection,
        // so the chosen names row is kept.
        columnNamesCheck.addActionListener(this);
        columnNamesRowSpinner.addChangeListener(new SelectionChangeListener(this));
        delimiterRadio.addActionListener(namesModeListener);
        widthRadio.addActionListener(namesModeListener);
        linesReadCombo.addActionListener(this);
        delimiterCombo.addActionListener(new ReloadAction(this));
        encodingCombo.addActionListener(new CharsetChangeAction(this));
        linesOnlyCombo.addActionListener(this);
        decimalCombo.addActionListener(this);
        xyColumnSelector.addActionListener(new UpdateAction(this));
        plotTypeCombo.addActionListener(new RedrawAction2(this));
        openButton.addActionListener(new ImportAction(this, window));
        clipboardButton.addActionListener(new ReloadDataAction(this));
        backButton.addActionListener(new PreviousTabAction(this));
        nextButton.addActionListener(new NextTabAction(this));
        tabs.addChangeListener(new TabSelectionListener(this));

        // F5 = refresh, Ctrl+Enter = import
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Key bindings on the root pane for WHEN_IN_FOCUSED_WINDOW work whichever control inside
        // the dialog has focus.
        ActionMap actionMap = getRootPane().getActionMap();
        // The platform menu shortcut modifier, Ctrl or Cmd, is combined with Enter for the import
        // shortcut.
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // F5 is bound to a refresh action under its action name.
        Action action = new WaitCursorAction(this, "Refresh");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), action.getValue(Action.NAME));
        actionMap.put(action.getValue(Action.NAME), action);
        // The menu shortcut plus Enter is bound to the import action under its action name.
        Action action1 = new RunAction(this, "Import");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, menuShortcutKeyMask), action1.getValue(Action.NAME));
        actionMap.put(action1.getValue(Action.NAME), action1);

        // -- layout
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(mainSplit, BorderLayout.CENTER);
        
        // Batch mode wraps the import options in the first of three tabs, next to the template and
        // file order tabs.
        if (batchMode) {
            importButton.setText("Batch Processing");
            tabs.addTab("Import Options", panel3);
            tabs.addTab("Processing Template", templatePanel);
            tabs.addTab("Files Order & Values", buildSummaryPanel());
            contentPane.add(tabs, BorderLayout.CENTER);
            importButton.setEnabled(false); // requires selected template table
            // The template listener is attached after the import button is disabled.
            templatePanel.addTemplateListener(new EnableOnSelectionListener(this));
        } else {
            contentPane.add(panel3, BorderLayout.CENTER);
        }
        
        Box box19 = Box.createVerticalBox();
        box19.add(Box.createVerticalStrut(5));
        box19.add(box18);
        box19.add(Box.createVerticalStrut(5));
        contentPane.add(box19, BorderLayout.SOUTH);
        
        // pack computes component sizes; the size set next then overrides the packed size, and a
        // stored size replaces it in turn.
        pack();
        
        setSize(700, 650);
        setMinimumSize(getMinimumSize());
        
        // Restores a stored dialog size under a per-mode key, with 700x650 as the default.
        if (batchMode)
            WindowUtils.restoreSize(this, "import_wizard", new Dimension(700, 650));
        else
            WindowUtils.restoreSize(this, "batch_processing_wizard", new Dimension(700, 650));
        
        // update the preview splitter
        validate();
        // The top part gets only its minimum height, leaving the rest to the table preview.
        mainSplit.setDividerLocation(mainSplit.getMinimumDividerLocation());
        // Centers the divider: with a split width of 700, divider size 10 and left inset 0 the
        // location is 350 - 5 - 0 = 345.
        previewSplit.setDividerLocation(previewSplit.getSize().width / 2 - previewSplit.getDividerSize() / 2
            - previewSplit.getInsets().left);
        // Sets Back and Next for the initially selected tab.
        updateNavButtons();
        
        // focus import button or clipboard name
        if (!batchMode) {
            // With files, Enter-ready focus goes to Import; for the clipboard the name field gets
            // focus with its text selected so typing replaces it.
            if (files != null)
                importButton.requestFocus();
            else {
                clipboardName.selectAll();
                clipboardName.requestFocus();
            }
        } else {
            nextButton.requestFocus();
        }
    }

    /**
     * Builds the third batch tab: the summary table draft on the left and the file name pattern
     * and sorting controls on the right.
     */
    private JPanel buildSummaryPanel() {
        summarySheet = new GraphWorkspace(window, summaryTable);
        summarySheet.setEditable(false);
        summarySheet.setSheetEditable(true);
        // Toggling "Get values from file names" triggers an update.
        fileValuesCheck.addActionListener(new UpdateListener(this)); // update on click "Get values from file names"
        
        // pattern panel
        StyleConstants.setForeground(new SimpleAttributeSet(), new Color(0, 0, 220)); // dark blue
        // Colors every placeholder token (%f, %*f, %s, %*s and %%) in the pattern editor; each
        // token is quoted so its characters match literally.
        HighlightEditorKit2 highlightKit = new HighlightEditorKit2();
        highlightKit.addHighlight(Pattern.compile("("
            + Pattern.quote("%f") + "|"
            + Pattern.quote("%*f") + "|"
            + Pattern.quote("%s") + "|"
            + Pattern.quote("%*s") + "|"
            + Pattern.quote("%%") + ")"),
            new Color(0, 35, 190));
        patternPane.setEditorKit(highlightKit);
        // Enter in the pattern editor triggers the update at once through the action map, rather
        // than waiting for the timer.
        Action action = new RefreshAction3(this, "Update pattern");
        patternPane.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), action.getValue(Action.NAME));
        patternPane.getActionMap().put(action.getValue(Action.NAME), action);
        // delayed update after typing, Enter updates at once
        Timer timer = new Timer(700, new RefreshListener(this));
        timer.setRepeats(false);
        // The pattern editor's key listener is given the timer to drive.
        patternPane.addKeyListener(new TimerKeyListener(this, timer));

        patternPane.setupBorder();
        patternPane.setFont(summarySheet.getFont());

        // sorting
        sortCombo.addActionListener(new TimerTickListener(this));
        reverseCheck.addActionListener(new TickListener(this));
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new LabeledSeparatorBorder("Summary Table Draft", new Insets(0, 5, 5, 5)));
        panel.add(summarySheet, BorderLayout.CENTER);
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(panel, BorderLayout.CENTER);
        panel1.add(LabeledSeparatorBorder.createVerticalSeparator(), BorderLayout.EAST);

        Box box = Box.createVerticalBox();
        ComponentRows.addRow(box, new Component[]{ fileValuesCheck });
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{ patternLabel });
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{ patternPane });
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{ sortLabel, sortCombo });
        box.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(box, new Component[]{ reverseCheck });
        box.add(Box.createVerticalStrut(5));
        box.add(Box.createVerticalGlue());

        Box box1 = Box.createVerticalBox();
        warningLabel.setForeground(Color.red);
        ComponentRows.addRow(box1, new Component[]{ warningLabel });
        box1.add(Box.createVerticalStrut(10));
        ComponentRows.addRow(box1, new Component[]{ patternSyntaxLabel });
        box1.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(box1, new Component[]{ skipFloatHint });
        box1.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(box1, new Component[]{ textHint });
        box1.add(Box.createVerticalStrut(10));
        ComponentRows.addRow(box1, new Component[]{ exampleLabel });
        box1.add(Box.createVerticalStrut(5));

        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.setBorder(new LabeledSeparatorBorder("File Names Parsing and Sorting"));
        panel2.add(box, BorderLayout.NORTH);
        panel2.add(box1, BorderLayout.SOUTH);

        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(panel1, BorderLayout.CENTER);
        panel3.add(panel2, BorderLayout.EAST);
        
        // Requires importedFiles to be non-null with at least one file, because the pattern is
        // derived from the first file name.
        setPatternFromFirstFile();
        // The checkbox state is restored before the dependent controls are enabled and the values
        // are built.
        fileValuesCheck.setSelected(Settings2.getSettings().getBooleanOrDefault("read_values_from_file_names", false));
        updateFileNameControls();
        // Builds the values and summary rows once; summarySheet now exists, so the columns are
        // auto-fitted as well.
        rebuildValues();
        return panel3;
    }

    /** Fills the summary table with data set names and values parsed from the file names */
    private void refreshSummaryTable() {
        summaryTable.detachChild(valueCount + 1);
        // One row for the template plus one per imported file.
        summaryTable.resizeRows2(importedFiles.length + 1);
        // row 0 is the template, then one row per imported file
        summaryTable.getColumn(0).setTextMode(true);
        summaryTable.getColumn(0).setName("Data Set");
        for (int i = 0; i < valueCount; i++) {
            // Columns of %f values hold numbers; all others, including %s values, hold text.
            summaryTable.getColumn(i + 1).setTextMode(!"numeric".equals(valueTypes.get(i)));
            summaryTable.getColumn(i + 1).setName("Value " + (i + 1));
        }
        // use template name
        Table template = templatePanel.getSelectedTable();
        // Row 0 shows the template's label marked as the template, or a reminder when no template
        // table is selected.
        String templateName = template != null ? template.getLabel() + " [Template]" : "[Template Table is not set!]";
        for (int i = 0; i < importedFiles.length + 1; i++) {
            // Row i > 0 belongs to importedFiles[i-1] and shows its file name without extension.
            String name = i > 0 ? TableParser.stripExtension(importedFiles[i - 1].getFile().getName()) : templateName;
            summaryTable.setChars(0, i, name.toCharArray());
            for (int i1 = 0; i1 < valueCount; i1++) {
                // File values come from the lines stored by rebuildValues, template values from
                // templateValues; both lists have valueCount entries because parseValues pads
                // them.
                String value = i > 0 ? importedFiles[i - 1].getLine(i1) : (String) templateValues.get(i1);
                if ("numeric".equals(valueTypes.get(i1))) {
                    // An empty numeric value becomes NaN, and a comma becomes a dot before
                    // parsing, so "1,5" is stored as 1.5.
                    summaryTable.setValue(i1 + 1, i,
                        value.length() > 0 ? Double.parseDouble(value.replace(',', '.')) : Double.NaN);
                } else
                    summaryTable.setChars(i1 + 1, i, value.toCharArray());
            }
        }
        // Collects every column index so all columns are auto-fitted.
        int[] columns = new int[summaryTable.getColumnCount()];
        for (int i = 0; i < columns.length; i++)
            columns[i] = i;
        // summarySheet is still null when refreshFiles runs this before buildSummaryPanel has
        // built it.
        if (summarySheet != null)
            summarySheet.autoFitColumns(columns, false);
    }

    /** Update values from current pattern and templateValues, align with imports */
    void rebuildValues() {
        // Starts from zero values so the counts, types and warning match the current pattern only.
        valueCount = 0;
        valueTypes.clear();
        // Existing file values are cleared before reparsing; templateValues is replaced below only
        // when the checkbox is on.
        warningLabel.setText("");
        // clear values of files only
        for (int i = 0; i < importedFiles.length; i++)
            importedFiles[i].clearLines();
        // With the checkbox off, valueCount stays 0 and the summary keeps only the name column.
        if (fileValuesCheck.isSelected()) {
            // pattern -> regex: literal parts quoted, values in even groups
            String regex = "(\\Q" + patternPane.getText().replace("%s%f", "%m%f") + "\\E.*)"; // %s directly before %f = %m
            // Each %f closes the quoted literal and inserts a capture group for an optionally
            // signed number with an optional fraction after '.', ',' or '_' and an optional
            // exponent, then opens a new quoted literal.
            String numberGroup = "\\E)([+-]?[0-9]+(?:[.,_][0-9]+)?(?:[eE][0-9]+)?)(\\Q"; // %f
            // %s becomes a greedy capture group for any non-empty text.
            String textGroup = "\\E)(.+)(\\Q"; // %s
            // %m captures only non-digit text, so in "H%s%f" applied to "Spec_abc12" the text
            // group stops where the digits begin.
            String nonNumericGroup = "\\E)([^0-9]+)(\\Q"; // %s before %f 
            // Each pass replaces the leftmost remaining placeholder and moves i past the inserted
            // group, so values are numbered left to right and inserted group text is not scanned
            // again.
            int i = 0;
            while (i >= 0 && i < regex.length()) {
                // Finds the next %f, %s and %m from position i; %m counts as a text placeholder
                // when it comes before %s.
                int indexOf = regex.indexOf("%f", i);
                int indexOf1 = regex.indexOf("%s", i);
                int indexOf2 = regex.indexOf("%m", i);
                // If %m comes first, or there is no %s, the text placeholder to replace is the %m.
                if (indexOf2 >= 0 && (indexOf2 < indexOf1 || indexOf1 < 0))
                    indexOf1 = indexOf2;
                // A number placeholder that comes before any text placeholder is replaced first
                // and counted as numeric.
                if (indexOf >= 0 && (indexOf <= indexOf1 || indexOf1 < 0)) {
                    regex = regex.substring(0, indexOf) + numberGroup + regex.substring(indexOf + "%f".length());
                    i += numberGroup.length();
                    valueCount++;
                    valueTypes.add("numeric");
                } else if (indexOf1 >= 0 && (indexOf1 < indexOf || indexOf < 0)) {
                    // Plain %s gets the greedy text group; %m gets the non-digit group and
                    // advances by that group's length.
                    if (indexOf2 != indexOf1) {
                        regex = regex.substring(0, indexOf1) + textGroup + regex.substring(indexOf1 + "%s".length());
                        i += textGroup.length();
                    } else {
                        // The %m token is also two characters long, so the same cut position is
                        // used as for %s.
                        regex = regex.substring(0, indexOf1) + nonNumericGroup + regex.substring(indexOf1 + "%m".length());
                        i += nonNumericGroup.length();
                    }
                    // Both kinds of text placeholder count as one text value.
                    valueCount++;
                    valueTypes.add("text");
                } else
                    break;
            }
            // Skip placeholders become non-capturing groups, so they add no groups and leave the
            // values in the even groups; %% turns into a literal %. For "Spec%fT_%s" the groups
            // are "Spec", the number, "T_", the text and the tail, so the values sit in groups 2
            // and 4.
            Pattern pattern = Pattern.compile(regex.replace("%*f", "\\E(?:[+-]?[0-9]+(?:[.,_][0-9]+)?(?:[eE][0-9]+)?)\\Q")
                .replace("%*s", "\\E(?:.+)\\Q").replace("%%", "%"));
            // The template table's name is matched with the same pattern, giving row 0 of the
            // summary.
            Table template = templatePanel.getSelectedTable();
            // With no template table selected an empty name is matched.
            templateValues = parseValues(pattern, template != null ? template.getName() : "");
            boolean matchesAny = false;
            // Each file name is matched without its extension, and its values are stored as lines
            // of that ImportedTable in placeholder order.
            for (int i1 = 0; i1 < importedFiles.length; i1++) {
                ImportedTable imported = importedFiles[i1];
                for (String value : (ArrayList<String>) parseValues(pattern, TableParser.stripExtension(imported.getFile().getName()))) {
                    imported.addLine(value);
                    // parseValues pads non-matching names with empty strings, so any non-empty
                    // value shows that at least one file name matched.
                    if (value.length() > 0)
                        matchesAny = true;
                }
            }
            // A pattern without placeholders never warns, since there is nothing to match.
            if (!matchesAny && valueCount > 0)
                warningLabel.setText("Warning: File names does not match the pattern!");
        }
        // Summary rows are refreshed before the sort combo because both depend on the new
        // valueCount.
        refreshSummaryTable();
        // The sort entries are rebuilt because the number of value columns may have changed.
        refreshSortCombo(); // columns may change
    }
    
    /** Matches pattern with the name and returns values (formatted number or text) */
    private ArrayList parseValues(Pattern pattern, String name) {
        ArrayList list = new ArrayList();
        Matcher matcher = pattern.matcher(name);
        // Only a full match of the name yields values; otherwise the list is filled with empty
        // strings below.
        if (matcher.matches()) {
            int i = 0;
            // Capture groups alternate literal, value, literal, so value k (counting from 0) is
            // group 2k+2, and i tracks k for the type lookup.
            for (int i1 = 2; i1 <= matcher.groupCount(); i1 += 2) { // even groups hold the values
                String group = matcher.group(i1);
                // For numeric values '_' and ',' become '.', so "1_5" and "1,5" both parse as 1.5;
                // a null group or an unparsable text gives NaN.
                if ("numeric".equals(valueTypes.get(i))) {
                    Double d = Double.NaN;
                    if (group != null) {
                        String normalized = group.replace('_', '.').replace(',', '.');
                        try {
                            d = Double.parseDouble(normalized);
                        } catch (NumberFormatException e) { /*ok*/ }
                    }
                    // Numbers are returned as text formatted by NumberFormatter, which
                    // refreshSummaryTable later parses back.
                    list.add(NumberFormatter.getInstance().format2(d.doubleValue()));
                } else
                    list.add(group);
                i++;
            }
        }
        // Pads to valueCount entries, so a name that does not match gives valueCount empty values
        // rather than a short list.
        while (list.size() < valueCount)
            list.add(""); // expand
        return list;
    }
    
    /**
     * Enables the pattern, hint, decimal and sort controls only while "Get values from file names"
     * is checked.
     */
    void updateFileNameControls() {
        boolean selected = fileValuesCheck.isSelected();
        patternLabel.setEnabled(selected);
        patternPane.setEnabled(selected);
        patternSyntaxLabel.setEnabled(selected);
        skipFloatHint.setEnabled(selected);
        textHint.setEnabled(selected);
        exampleLabel.setEnabled(selected);
        decimalLabel.setEnabled(selected);
        decimalField.setEnabled(selected);
        sortLabel.setEnabled(selected);
        sortCombo.setEnabled(selected);
    }

    /** Builds the initial pattern from the first file name */
    private void setPatternFromFirstFile() {
        // Requires at least one imported file.
        patternPane.setText(toPattern(TableParser.stripExtension(importedFiles[0].getFile().getName())));
    }

    /**
     * Escapes % first so literal percent signs survive as %%, then replaces each number with %f;
     * "Spec1,5T_H2O" becomes "Spec%fT_H%fO".
     */
    private String toPattern(String name) {
        return name.replace("%", "%%")
            .replaceAll("[+-]?[0-9]+(?:[.,_][0-9]+)?(?:[eE][0-9]+)?", "%f");
    }

    /** Enables back and next buttons */
    void updateNavButtons() {
        // Back is enabled on all but the first tab and Next on all but the last; with a single tab
        // both are disabled.
        backButton.setEnabled(tabs.getSelectedIndex() > 0);
        nextButton.setEnabled(tabs.getSelectedIndex() < tabs.getTabCount() - 1);
    }
    
    /** Fills sourceBox with components depending on null=clipboard */
    private void refreshFileSourceBox() {
        // Glue above and below centers the single row vertically inside sourceBox.
        sourceBox.removeAll();
        sourceBox.add(Box.createVerticalGlue());
        if (importedFiles != null)
            sourceBox.add(fileCombo);
        else {
            Box box = Box.createHorizontalBox();
            box.add(Box.createHorizontalStrut(3));
            box.add(new JLabel("From clipboard:"));
            box.add(Box.createHorizontalStrut(5));
            box.add(clipboardName);
            box.add(Box.createHorizontalStrut(5));
            box.add(clipboardButton);
            sourceBox.add(box);
        }
        // Encoding controls are enabled only when reading from files.
        encodingLabel.setEnabled(importedFiles != null);
        encodingCombo.setEnabled(importedFiles != null);
        sourceBox.add(Box.createVerticalGlue());
        // Contents change after the dialog may already be shown, so the box is laid out and
        // painted again.
        sourceBox.validate();
        sourceBox.repaint();
    }
    
    /** Merges the given files into the file list, sorted */
    private void addFiles(File[] files) {
        // The list keeps the order of current files followed by new ones, and the set skips files
        // already present, so each file appears once.
        ArrayList list = new ArrayList();
        Set set = new HashSet();
        // Files already in the wizard are collected first.
        for (ImportedTable imported : importedFiles) {
            if (imported.getFile() != null) {
                list.add(imported.getFile());
                set.add(imported.getFile());
            }
        }
        for (File file : files) {
            if (!set.contains(file)) {
                list.add(file);
                set.add(file);
            }
        }
        // Sorts the merged list with File's natural ordering, which compares the path names.
        Collections.sort(list);
        // Every entry is wrapped in a new ImportedTable, so values read from file names earlier
        // are not carried over.
        importedFiles = toImportedTables((File[]) list.toArray(new File[list.size()]));
        // Refills the file combo and source box for the merged list.
        refreshFiles();
        // reselect the current file if it is still listed
        if (list.contains(currentFile)) {
            suppressSelection = true;
            fileCombo.setSelectedIndex(list.indexOf(currentFile));
            suppressSelection = false;
        } else {
            // Otherwise the preview starts over from the new selection, with charset detection
            // allowed again.
            sourceLoaded = false;
            loadSource();
            updatePreview();
            updateFitPlots();
        }
    }
    
    /** Opens wizard for the file(s); if a non-batch wizard is open for the model, adds the file(s) there */
    public static void openWizard(PlotWindow w, File[] files, FolderItem itemFolder) {
        // Only a non-batch wizard already open for the same plot model takes the new files;
        // otherwise a new wizard is opened.
        if (OPEN_WIZARDS.containsKey(w.getPlotModel()) && !((WindowHelper) OPEN_WIZARDS.get(w.getPlotModel())).batchMode) {
            ((WindowHelper) OPEN_WIZARDS.get(w.getPlotModel())).addFiles(files);
            return;
        }
        // The modal dialog's setVisible(true) returns only when the dialog closes.
        new WindowHelper(w, files, itemFolder).setVisible(true);
    }

    /** Opens the wizard later on the event dispatch thread */
    public static void openDialog(PlotWindow win, FolderItem folder, boolean batchMode) {
        // Defers creating and showing the wizard to the event dispatch thread.
        SwingUtilities.invokeLater(new OpenDialogTask(win, batchMode, folder));
    }

    /** Opens the wizard later on the event dispatch thread */
    public static void openWindow(PlotWindow w, FolderItem folder) {
        // Same deferral, with a task built from the window and the target folder.
        SwingUtilities.invokeLater(new OpenWindowTask(w, folder));
    }

    /**
     * Builds the dialog without showing it, so the previous session's options are applied and the
     * files are parsed by the constructor.
     */
    public static void importQuietly(PlotWindow window, File[] files) {
        WindowHelper helper = new WindowHelper(window, files, null);
        // Imports the constructor's preview result at once, with no user interaction.
        helper.performImport();
        // Disposing unregisters the wizard from OPEN_WIZARDS and saves the options again.
        helper.dispose();
    }

    /**
     * Handles events from the reading option controls and direct calls with a null event; options
     * that change which lines are read reset name-row detection before the reparse.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // reading options changed: detect column names row again
        if (event != null && (linesReadCombo.equals(event.getSource())
            || excludeHeaderSpinner.equals(event.getSource())
            || excludeHeaderCheck.equals(event.getSource())
            || linesOnlyCombo.equals(event.getSource())
            || decimalCombo.equals(event.getSource())))
            firstImportDone = false;
        // Reparses first, then rebuilds the plot from the new previewTable.
        updatePreview();
        updateFitPlots();
    }

    /** Changes "any symbol" to "auto detect" */
    void validateDelimiter() {
        // Lowercased text containing "any" or "auto" anywhere, such as "Auto detect" itself,
        // selects the auto detect entry.
        if (Pattern.matches(".*(any|auto).*", delimiterCombo.getSelectedItem().toString().toLowerCase())) {
            delimiterCombo.setSelectedItem(AUTO_DETECT_DELIMITER);
        }
    }

    /** Fills file combo with file names or the clipboard entry */
    void refreshFiles() {
        // Values are reset here because the file list they belong to is about to change.
        valueCount = 0;
        // Selection events while the combo is emptied and refilled are flagged as coming from
        // code.
        suppressSelection = true;
        fileCombo.removeAllItems();
        if (importedFiles != null) {
            for (ImportedTable imported : importedFiles)
                fileCombo.addItem(imported.getFile().getName());
        } else {
            fileCombo.addItem("<Clipboard>");
        }
        refreshFileSourceBox();
        // In batch mode the pattern is derived from the new first file and all values are read
        // again.
        if (importedFiles != null && batchMode) {
            setPatternFromFirstFile();
            rebuildValues();
        }
        suppressSelection = false;
        // For several files this note stays in the status label, since updatePreview only writes
        // column and row counts for one file or the clipboard.
        if (importedFiles != null && importedFiles.length > 1) {
            statusLabel.setText("The same import settings will be used for all "
                + importedFiles.length + " files.");
        }
    }
    
    /** Fill sortCombo columns */
    private void refreshSortCombo() {
        // Flagged while the combo is emptied and refilled from code.
        updatingColumnBox = true;
        // Keeps the previous choice when it still exists: with "Value 2" (index 2) selected and a
        // pattern that now has one value there are 2 items, so index 0, "File name", is used.
        int selectedIndex = sortCombo.getSelectedIndex();
        sortCombo.removeAllItems();
        sortCombo.addItem("File name");
        for (int i = 0; i < valueCount; i++)
            sortCombo.addItem("Value " + (i + 1));
        updatingColumnBox = false;
        if (selectedIndex >= 0 && selectedIndex < sortCombo.getItemCount())
            sortCombo.setSelectedIndex(selectedIndex);
        else
            sortCombo.setSelectedIndex(0);
    }
    
    /** Sorts files and values by sortCombo, refreshes fileCombo and values */
    void sortFiles() {
        // First sorts by name, then by the chosen column; Arrays.sort on objects is stable, so
        // files with equal values stay in name order.
        Arrays.sort(importedFiles, new NameComparator(this));
        // Index 0 ("File name") and the case where file-name values are off both give column -1.
        int sortColumn = fileValuesCheck.isSelected()
            ? sortCombo.getSelectedIndex() - 1 // first item is the file name
            : -1;
        Arrays.sort(importedFiles, new ColumnComparator(this, sortColumn));
        // Reverses in place by swapping from both ends: with 5 files, 0↔4 and 1↔3 are swapped and
        // the middle entry stays.
        if (reverseCheck.isSelected()) {
            for (int i1 = 0; i1 < importedFiles.length / 2; i1++) {
                ImportedTable tmp = importedFiles[i1];
                importedFiles[i1] = importedFiles[importedFiles.length - i1 - 1];
                importedFiles[importedFiles.length - i1 - 1] = tmp;
            }
        }
        // restore file combo
        suppressSelection = true;
        // The selection is remembered by name and restored by name, so the preview stays on the
        // same file after reordering.
        String selected = fileCombo.getSelectedItem().toString();
        fileCombo.removeAllItems();
        if (importedFiles != null) {
            for (ImportedTable imported : importedFiles)
                fileCombo.addItem(imported.getFile().getName());
        }
        fileCombo.setSelectedItem(selected);
        suppressSelection = false;
        // Summary rows follow the new file order.
        refreshSummaryTable();
    }
    
    /** Creates File or TextSource for current selection */
    private void selectSource() {
        // The combo index maps straight into importedFiles, which holds as long as both are filled
        // in the same order.
        if (importedFiles != null) { // from file
            currentFile = importedFiles[fileCombo.getSelectedIndex()].getFile();
            // The source reads the file with the current charset, so it has to be built again
            // after the charset changes.
            currentSource = new TextSource(currentFile, charset);
        } else { // from Clipboard
            currentFile = null;
            // With no files, a TextSource built without a file is used for the clipboard.
            currentSource = new TextSource();
        }
    }
    
    /**
     * Builds the source for the current selection, detects its encoding on the first load and
     * fills the text preview.
     */
    void loadSource() {
        selectSource();
        // Clears carried column types so the new source is parsed without them.
        columnTitles = null;
        
        // Detection runs only on the first load after sourceLoaded was cleared; later selection
        // changes keep the charset already chosen.
        if (!sourceLoaded) {
            sourceLoaded = true;
            // A null result means no encoding was detected in the source.
            Charset detected = currentSource.detectCharset();
            charsetDetected = (detected != null);
            // A detected encoding replaces the current one only when it differs, and the combo is
            // updated to show it.
            if (detected != null && !detected.equals(charset)) {
                charset = detected;
                // The flag marks this combo change as coming from code.
                updatingProgrammatically = true;
                encodingCombo.setSelectedItem(charset.name());
                updatingProgrammatically = false;
                // Rebuilds the source so it reads with the detected charset.
                selectSource();
            }
        }
        // The preview always reflects the source as finally selected.
        loadPreview();
    }
    
    /** Loads first 256 lines to preview pane */
    private void loadPreview() {
        // Fills the text preview and the line numbers from the same loop, so both have the same
        // number of lines.
        try {
            LimitedLineReader reader = currentSource.openReader();
            StringBuilder builder = new StringBuilder();
            StringBuilder numbersBuilder = new StringBuilder();
            int i = 0;
            String line;
            try {
            while ((line = reader.readLine()) != null) {
                if (i++ >= 256)
                    break;
                // Lines are joined with CRLF so there is no trailing break; the numbers get the
                // same separators to stay aligned.
                if (i > 1) {
                    builder.append("\r\n");
                    numbersBuilder.append("\r\n");
                }
                // Tabs are drawn as arrows only when the font has the glyph, as the panel title
                // states.
                if (previewText.getFont().canDisplay('\u2192'))
                    line = line.replace('\t', '\u2192');
                builder.append(line);
                numbersBuilder.append(i);
            }
            } finally {
                // The reader is closed in the finally block even when reading fails.
                reader.close();
            }
            previewText.setText(builder.toString());
            lineNumbers.setText(numbersBuilder.toString());
            // The caret is placed at the start of both areas so the view opens at the top.
            previewText.setCaretPosition(0);
            lineNumbers.setCaretPosition(0);
            // A new text means the names row must be detected again on the next parse.
            firstImportDone = false;
        } catch (IOException e) {
            // On a read error both areas are emptied.
            previewText.setText("");
            lineNumbers.setText("");
        }
    }
    
    /** Reads values from controls to fields, updates controls states */
    void readControls() {
        // Name-row controls are enabled only while "Get column names" is checked, and the header
        // spinner only while its check is on.
        columnNamesRowSpinner.setEnabled(columnNamesCheck.isSelected());
        separateNamesLabel.setEnabled(columnNamesCheck.isSelected());
        delimiterRadio.setEnabled(columnNamesCheck.isSelected());
        widthRadio.setEnabled(columnNamesCheck.isSelected());
        excludeHeaderSpinner.setEnabled(excludeHeaderCheck.isSelected());

        // Parsing reads linesReadOption and linesOnlyPrefix from fields, so this has to run before
        // each parse.
        linesReadOption = linesReadCombo.getSelectedIndex();
        // The prefix combo only matters for options 1 and 2.
        linesOnlyCombo.setEnabled(linesReadOption == 1 || linesReadOption == 2);
        linesOnlyPrefix = linesOnlyCombo.getSelectedItem().toString();
        // The auto detect label is passed to the parser as an empty prefix.
        if (AUTO_DETECT_LINES.equals(linesOnlyPrefix))
            linesOnlyPrefix = "";
    }

    /** Updates preview table */
    void updatePreview() {
        // Shows a busy cursor during parsing; it is reset at the end of this method.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        readControls();
        // The decimal option is read here before parsing.
        decimalSeparatorOption = decimalCombo.getSelectedIndex();
        // The absolute value of the spinner is used, so the count is never negative.
        excludeHeaderCount = Math.abs(((SpinnerNumberModel) excludeHeaderSpinner.getModel()).getNumber().intValue());
        
        // reload preview
        previewTable = parseTable(currentFile, currentSource);
        // The sheet does not exist yet during the constructor's first call.
        if (importedSheet != null)
            importedSheet.setModel(previewTable);
        // The selector is given the new table's columns.
        xyColumnSelector.setTable(previewTable);
        // Column and row counts only describe one table, so they are shown for a single file or
        // the clipboard.
        if (importedFiles == null || importedFiles.length == 1)
            statusLabel.setText("Columns: " + previewTable.getColumnCount() + "; rows: " + previewTable.getRowCount());
        setCursor(Cursor.getDefaultCursor());
    }

    /** Converts a delimiter combo label to a regular expression */
    private static String delimiterFromLabel(String label) {
        // Maps the fixed labels to plain delimiters and passes any other text through as a regular
        // expression.
        String delimiter;
        if (TAB_LABEL.equals(label)) {
            delimiter = "\t";
        } else if (COMMA_LABEL.equals(label)) {
            delimiter = ",";
        } else if (SEMICOLON_LABEL.equals(label)) {
            delimiter = ";";
        } else if (SPACE_LABEL.equals(label)) {
            // Space maps to " +", so runs of spaces count as one delimiter.
            delimiter = " +";
        } else { // custom text, "\t" means tab
            // A typed backslash-t pair becomes a real tab character; everything else is kept as
            // regex text.
            delimiter = label.replace("\\t", "\t");
        }
        return delimiter;
    }
    
    /** Parses using current GUI delimiter and exclude header settings */
    Table parseTable(File file, TextSource source) {
        // Parses the source with the current options into a table, sets up the names-row spinner
        // and applies column names; on any error it reports it and returns an empty table.
        String delimiter = delimiterCombo.getSelectedItem().toString();
        int i;
        // Parser mode 1 detects the delimiter itself; mode 2 uses the regular expression from the
        // label.
        if (AUTO_DETECT_DELIMITER.equals(delimiter)) {
            i = 1; // auto detect
        } else {
            i = 2; // regular expression
            delimiter = delimiterFromLabel(delimiter);
        }
        
        try {
            // The header count only applies while its check is on; columnTitles carries column
            // types from a previous preview into this parse.
            lastImport = TableParser.readTable(source, excludeHeaderCheck.isSelected() ? excludeHeaderCount : 0,
                linesReadOption, linesOnlyPrefix, decimalSeparatorOption, i, delimiter, columnTitles);
            // The table is named after the file without extension, or after the clipboard title.
            lastImport.getTable().setName(file != null ? TableParser.stripExtension(file.getName()) : clipboardTitle());
            int lineCount = lastImport.getLineCount();
            // The spinner's maximum becomes the line count; on a fresh parse it is also set to
            // lineCount, the 1-based form of index lineCount - 1.
            if (lineCount >= 0) {
                updatingProgrammatically = true;
                ((SpinnerNumberModel) columnNamesRowSpinner.getModel()).setMaximum(lineCount);
                // The default row is only set before the first import, leaving a user choice alone
                // later.
                if (!firstImportDone)
                    columnNamesRowSpinner.setValue(lineCount - 1 + 1);
                updatingProgrammatically = false;
            }

            // Sets column names and marks the first import done, so the next step sees
            // firstImportDone as true.
            applyColumnNames(source, lastImport);
            
            // firstImportDone is already true here after applyColumnNames, so only the checkbox
            // decides whether the spinner row is passed on as the names line.
            if (firstImportDone && columnNamesCheck.isSelected())
                lastImport.setColumnNamesLine(((Integer) columnNamesRowSpinner.getValue()).intValue() - 1);
            
            // The import result is completed before its table is returned.
            lastImport.finish();
            return lastImport.getTable();
        } catch (Exception e) {
            WindowManager.showError("Cannot open: " + e.getLocalizedMessage());
            e.printStackTrace();
            return new Table(0, 0); // ensure not null
        }
    }
    
    /** Updates "Get column names..." and ImportResult with read values */
    void applyColumnNames(TextSource source, ImportResult result) {
        // Repeats the delimiter mapping for splitting the names line, except that Space maps to a
        // single space.
        String delimiter = delimiterCombo.getSelectedItem().toString();
        int i;
        int gotoRow;
        {
            if (AUTO_DETECT_DELIMITER.equals(delimiter)) {
                i = 1; // auto detect
            } else {
                i = 2; // regular expression
                if (TAB_LABEL.equals(delimiter)) {
                    delimiter = "\t";
                } else if (COMMA_LABEL.equals(delimiter)) {
                    delimiter = ",";
                } else if (SEMICOLON_LABEL.equals(delimiter)) {
                    delimiter = ";";
                } else if (SPACE_LABEL.equals(delimiter)) {
                    // Unlike delimiterFromLabel, Space is a single space here.
                    delimiter = " ";
                } else { // custom text, "\t" means tab
                    delimiter = delimiter.replace("\\t", "\t");
                }
            }
        }
        
        // Names are cleared first so names from a previous parse never remain on columns the new
        // names line does not cover.
        Table table = result.getTable();
        // reset titles to default
        for (int i1 = 0; i1 < table.getColumnCount(); i1++)
            table.getColumn(i1).setName("");
        // Converts the 1-based spinner value to a 0-based line index.
        gotoRow = ((Integer) columnNamesRowSpinner.getValue()).intValue() - 1;
        // Parser mode 0 splits the names line by column width when that radio is selected;
        // otherwise it uses the table's delimiter mode.
        int i2 = widthRadio.isSelected() ? 0 : i; // 0 = by column width
        // A separate parser with the same filters and decimal option is used only to split a
        // single line.
        TableParser parser = new TableParser(source);
        parser.setFilterMode(linesReadOption);
        parser.setFilterPrefix(linesOnlyPrefix);
        parser.setParseMode(decimalSeparatorOption);
        parser.setDelimiterMode(i2);
        parser.setDelimiter(delimiter);
        // Before the first import the row is always read so it can be checked; later only when
        // names are wanted and the row lies within the line count.
        if (!firstImportDone ||
            (columnNamesCheck.isSelected() && gotoRow < result.getLineCount())) {
            // Splits the chosen line into fields using the parsed result.
            List list = parser.splitFields(result, TableParser.readLineAt(source, gotoRow));
            // on first import look upwards for a row with as many names as columns
            if (!firstImportDone && list.size() != result.getTable().getColumnCount()) {
                // When no line matches, gotoRow and the original fields are kept; either way the
                // spinner then shows the row.
                int i3 = gotoRow;
                while (i3 >= 0) {
                    i3--;
                    List candidate = parser.splitFields(result, TableParser.readLineAt(source, i3));
                    if (candidate.size() == result.getTable().getColumnCount()) {
                        gotoRow = i3;
                        list = candidate;
                        break;
                    }
                }
                // The spinner change is flagged as coming from code.
                updatingProgrammatically = true;
                columnNamesRowSpinner.setValue(gotoRow + 1);
                updatingProgrammatically = false;
            }

            // Names are only assigned when requested, up to the smaller of field count and column
            // count.
            if (columnNamesCheck.isSelected()) {
                for (int i3 = 0; i3 < list.size()
                    && i3 < result.getTable().getColumnCount(); i3++)
                    result.getTable().getColumn(i3).setName((String) list.get(i3));
            }
        }
        // From now on the spinner row is taken as chosen and not searched again until a reading
        // option or the source changes.
        firstImportDone = true;
        // Names the user typed in the preview override the parsed names for as many columns as
        // both have.
        if (carriedColumnNames != null)
            for (int i3 = 0; i3 < table.getColumnCount() && i3 < carriedColumnNames.size(); i3++)
                table.getColumn(i3).setName((String) carriedColumnNames.get(i3)); // carry over titles
        
        // Column indices from the previous preview are copied onto the same positions, so settings
        // tied to them survive a reparse.
        if (previewTable != null) {
            for (int i3 = 0; i3 < previewTable.getColumnCount() && i3 < table.getColumnCount(); i3++)
                table.getColumn(i3).setIndex(previewTable.getColumn(i3).getIndex()); // carry over indices
        }
    }

    /** Updates visible, recreates fitPlot on combo selection. Uses values from previewTable. */
    void updateFitPlots() {
        // Rebuilds the preview plot from previewTable when a plot option is active and adjusts the
        // layout if the plot appeared or vanished.
        boolean isCreated = fitPlot != null;
        // A plot is wanted when either option is both enabled and selected.
        boolean visible = (fitPlotCheck.isEnabled() && fitPlotCheck.isSelected())
            || (figureCheck.isEnabled() && figureCheck.isSelected());
        xyColumnSelector.setEnabled(visible);
        plotTypeCombo.setEnabled(visible);
        
        // The plot is built again on each call, so it follows the current table and column choice;
        // invalid columns give null.
        if (visible)
            fitPlot = createFitPlot(previewTable);
        else
            fitPlot = null;
        
        if (fitPlot != null) {
            plotView.setSheet(fitPlot);
            // Preview styling: fixed major tick counts, no legend and a hidden sum curve.
            fitPlot.getLayout().putInt("h_major_num_val", 4);
            fitPlot.getLayout().putInt("v_major_num_val", 5);
            fitPlot.getLayout().putBoolean("legend", false);
            fitPlot.getSumCurve().setVisible(false);
            plotView.refreshView();
        }
        plotView.setEnabled(fitPlot != null);
        
        boolean nowCreated = fitPlot != null;
        // The layout is only rebuilt when plot existence changes, so the divider is not reset on
        // every update.
        if (nowCreated != isCreated)
            rebuildPreviewLayout();
    }

    /**
     * Puts either the preview sheet alone or the sheet and plot side by side into the preview
     * panel.
     */
    private void rebuildPreviewLayout() {
        previewPanel.removeAll();
        // Batch mode never shows the plot next to the sheet.
        if (batchMode || fitPlot == null) {
            previewPanel.add(importedSheet, BorderLayout.CENTER);
            previewPanel.validate();
            previewPanel.repaint();
        } else {
            // Both sides are set again each time the split is shown, so the sheet always sits on
            // the left.
            previewPanel.add(previewSplit, BorderLayout.CENTER);
            previewSplit.setLeftComponent(importedSheet);
            previewSplit.setRightComponent(plotView);
            previewSplit.validate();
            previewSplit.repaint();
            previewPanel.validate();
            previewPanel.repaint();
            // The proportional location puts the divider in the middle of the current width.
            previewSplit.setDividerLocation(0.5);
        }
    }
    
    /** Creates a fit plot for the selected columns or returns null if they are not valid.
     * @param table the table with the data columns */
    FitPlot createFitPlot(Table table) {
        // Stays null unless the X and Y columns fit the table.
        FitPlot plot = null;
        // X uses the selector's offset rule, where 0 is the index column.
        int xColumn = xyColumnSelector.getXColumn();
        int yColumn = xyColumnSelector.getYColumn();
        int yErrColumn = xyColumnSelector.getYErrColumn();
        // X may equal the column count because it is offset by one: with 3 columns X may be 0..3
        // while Y must be 0..2.
        if (xColumn >= 0 && yColumn >= 0 
            && xColumn <= table.getColumnCount()
            && yColumn < table.getColumnCount()) {
            // X index 0 plots against the table's index column, otherwise column X-1.
            Column xData = xColumn > 0
                ? table.getColumn(xColumn - 1)
                : table.getIndexColumn();
            Column yData = table.getColumn(yColumn);
            plot = new FitPlot(window, xData, yData);
            // An error column in range sets symmetric error bars, the same column for plus and
            // minus; an out-of-range one is ignored.
            if (yErrColumn >= 0 && yErrColumn < table.getColumnCount()) {
                Column errData = table.getColumn(yErrColumn);
                plot.getDataSpec().setYErrorPlus(errData);
                plot.getDataSpec().setYErrorMinus(errData);
            }
            // The preview curve always takes the first palette color and the selected plot type.
            applyStyle(plot.getDataCurve(), Palette.COLORS[0], plotTypeCombo.getSelectedIndex());
        }
        return plot;
    }
    
    /** Closes dialog without importing */
    void discard() {
        // Dropping the table before closing keeps this path from importing anything.
        previewTable = null;
        setVisible(false);
        dispose();
    }

    /**
     * Unregisters the wizard and saves the options before the window is released, then releases
     * the plot view and preview sheet; in batch mode the template tree is refreshed.
     */
    @Override
    public void dispose() {
        // Frees the model's slot so openWizard opens a new wizard next time.
        OPEN_WIZARDS.remove(window.getPlotModel());
        // Options are saved before super.dispose.
        saveSettings();
        super.dispose();
        // Disposes the plot view and closes the preview sheet.
        plotView.dispose();
        importedSheet.onClose();
        // Only batch mode has a template panel.
        if (templatePanel != null) // for batchMode
            templatePanel.refreshTree();
    }

    /** Closes the dialog and performs the import */
    void acceptImport() {
        // Refreshes the preview sheet before the table is imported.
        importedSheet.refresh();
        // With no plot option selected, any preview plot is dropped.
        if (!fitPlotCheck.isSelected() && !figureCheck.isSelected())
            fitPlot = null;
        // The dialog is hidden and disposed first, which saves the options; the import then still
        // uses the fields and previewTable kept by this object.
        setVisible(false);
        dispose();
        // The import runs after the dialog has closed.
        performImport();
    }
    
    private String clipboardTitle() {
        // Falls back to "Pasted" for an empty name field.
        String title = clipboardName.getText();
        if (title.length() == 0)
            title = "Pasted";
        return title;
    }

    /** Imports the selected file(s) or clipboard text into the target folder */
    public void performImport() {
        // A plot option counts only when selected and enabled, as in updateFitPlots.
        boolean fitPlots = fitPlotCheck.isSelected() && fitPlotCheck.isEnabled();
        boolean createFigure = figureCheck.isSelected() && figureCheck.isEnabled();
        int plotType = plotTypeCombo.getSelectedIndex();
        int xColumn = xyColumnSelector.getXColumn();
        int yColumn = xyColumnSelector.getYColumn();
        int yErrColumn = xyColumnSelector.getYErrColumn();

        // The preview's column types become columnTitles, which parseTable passes to the parser
        // for further files, so they are read with the same column types.
        columnTitles = new String[previewTable.getColumnCount()];
        for (int i4 = 0; i4 < previewTable.getColumnCount(); i4++)
            columnTitles[i4] = previewTable.getColumn(i4).getTypeName();
        
        FolderItem folder = targetFolder;
        // For one file or the clipboard the table already parsed for the preview is imported as
        // is.
        if (importedFiles == null || importedFiles.length == 1) {
            // The list holds the table, then an optional fit plot and an optional figure.
            List list = new ArrayList(3);
            String name = importedFiles != null ? importedFiles[0].getFile().getName() : clipboardTitle();
            // The preview table object itself is added, so column renames from the preview are
            // kept.
            Table table = previewTable;
            table.setName(TableParser.stripExtension(name));
            list.add(table);
            // createFitPlot returns null for invalid columns, and then no plot is added.
            if (fitPlots) {
                FitPlot plot = createFitPlot(table);
                if (plot != null)
                    list.add(plot);
            }
            // Same bounds check as createFitPlot: X may equal the column count because X is offset
            // by one.
            if (createFigure && xColumn >= 0 && yColumn >= 0
                && xColumn <= table.getColumnCount()
                && yColumn < table.getColumnCount()) {
                Figure figure = new Figure();
                list.add(figure);
                // The curve pairs X (index column when 0, otherwise column X-1) with column Y.
                CurveItem curve = new CurveItem(new ColumnPair("",
                    xColumn > 0 ? table.getColumn(xColumn - 1) : table.getIndexColumn(), table.getColumn(yColumn)));
                if (yErrColumn >= 0 && yErrColumn < table.getColumnCount()) {
                    Column errColumn = table.getColumn(yErrColumn);
                    curve.getColumnPair().setYErrorPlus(errColumn);
                    curve.getColumnPair().setYErrorMinus(errColumn);
                }
                // A fresh Palette gives the curve its first color, and plotType sets line and
                // marker flags.
                applyStyle(curve, new Palette().next(), plotType);
                figure.getAxis(0).addChild(curve);
                // The page is refreshed before the label mode is set, and the figure is then named
                // after the curve's label.
                figure.refreshPage(0);
                curve.setLabelMode(LabelMode.TABLE_NAME);
                figure.setName(curve.getLabel3().toString());
            }
            // A single undoable edit adds every item to the target folder.
            AddComponentsEdit edit = new AddComponentsEdit(folder, list);
            edit.setName("Import '" + name + "'");
            edit.execute();
            // Selects the last added item in the tree: the figure if made, else the fit plot, else
            // the table.
            window.getController().getTree().selectNode((Item) list.get(list.size() - 1));
        } else {
            // Several files are loaded by a background task behind a blocking progress pane, using
            // the options captured above.
            BlockingProgressPane progress = new BlockingProgressPane(window.getFrame(),
                "Loading...", null);
            // The task receives the plot choices, column indices, plot type and target folder
            // captured above.
            progress.runWithProgress(new FileLoadingTask(this, createFigure, progress, fitPlots, xColumn, yColumn, yErrColumn, plotType, folder));
        }
    }
    
    /** Runs batch processing with the template table in the background */
    void runBatch(Table templateTable, List list, boolean connectedPaste) {
        // Batch processing runs behind a blocking progress pane.
        BlockingProgressPane progress = new BlockingProgressPane(window.getFrame(),
            "Processing...", null);
        // Empty containers handed to the batch task together with the template table and the paste
        // mode.
        UniqueList uniqueList = new UniqueList();
        ArrayList list1 = new ArrayList();
        ArrayList list2 = new ArrayList();
        ArrayList list3 = new ArrayList();
        ArrayList list4 = new ArrayList();
        // Column types come from the preview, so every file is parsed with the same column types.
        columnTitles = new String[previewTable.getColumnCount()];
        for (int i = 0; i < previewTable.getColumnCount(); i++)
            columnTitles[i] = previewTable.getColumn(i).getTypeName();
        
        // The task receives the template table, the given list and the containers created above.
        progress.runWithProgress(new BatchImportTask(this, list, list1, list2, uniqueList, list3, list4, templateTable, progress,
            connectedPaste));
    }
    
    /** Adds curves cloned for every imported file to the template figures and creates cloned plots.
     * @param cloners - one cloner per imported file
     * @param templateFigures - figures that get the cloned curves added
     * @param templatePlots - figures whose curves are cloned on their copies
     * @param fitPlotSeriesList - lists of original and cloned curves used for series mapping
     */
    void addClonedCurves(ComponentCopier[] cloners, List templateFigures, List templatePlots, List fitPlotSeriesList) {
        // For each template figure, one list per axis collects the curves cloned for all files, so
        // they can be colored and added together at the end.
        Map map = new HashMap(); // Figure -> list of cloned curves per axis
        
        // Each template figure gets one empty list per axis.
        for (Iterator j = templateFigures.iterator(); j.hasNext();) {
            Figure figure = (Figure) j.next();
            List list = new ArrayList();
            for (int i = 0; i < figure.getAxesCount(); i++)
                list.add(new ArrayList());
            map.put(figure, list);
        }
        
        // All additions go into one compound edit so they can be undone as one step.
        CompoundEdit edit = new CompoundEdit("Adding Cloned Curves to Figures");
        
        // cloners[i] belongs to importedFiles[i], so cloners must have at least as many entries as
        // there are files.
        for (int i = 0; i < importedFiles.length; i++) {
            ComponentCopier cloner = cloners[i];
            // For each fit series list, maps each original curve's function to the function of the
            // copy made for this file.
            Map seriesMap = new HashMap(); // series data -> (original series -> cloned series)
            for (Iterator j = fitPlotSeriesList.iterator(); j.hasNext();) {
                FitSeriesList seriesList = (FitSeriesList) j.next();
                Map map2 = new HashMap();
                // Each selection entry is an array with the original at index 0 and the copy for
                // file i at index i+1.
                for (int i1 = 0; i1 < seriesList.getSelection().size(); i1++) {
                    Curve original = ((Curve[]) seriesList.getSelection().get(i1))[0];
                    Curve copy = ((Curve[]) seriesList.getSelection().get(i1))[i + 1];
                    // Entries lacking either the original or the copy are skipped.
                    if (original != null && copy != null)
                        map2.put(original.getFunction(), copy.getFunction());
                }
                seriesMap.put(seriesList.getSeriesData(), map2);
            }
            // Cloned curves are named from the file name without extension.
            String fileName = TableParser.stripExtension(importedFiles[i].getFile().getName());
            for (Iterator i1 = templateFigures.iterator(); i1.hasNext();) {
                Figure figure = (Figure) i1.next();
                // Cloned curves for a template figure come back as one list per axis and are
                // collected rather than added at once.
                List list = cloner.collectCopiedLinks(figure, figure, seriesMap, fileName, false);
                // Collected per figure and per axis in the map built above.
                List list1 = (List) map.get(figure);
                for (int i2 = 0; i2 < figure.getAxesCount(); i2++)
                    ((List) list1.get(i2)).addAll((Collection) list.get(i2));
            }
            
            // For template plots the figure's copy for this file gets its own clone edit, after
            // every axis of the copy is marked pending.
            for (Iterator i1 = templatePlots.iterator(); i1.hasNext();) {
                Figure figure = (Figure) i1.next();
                // Every axis of the copy is marked pending.
                for (Iterator i2 = ((Figure) cloner.getCopy(figure)).getAxes().iterator(); i2.hasNext();)
                    ((Axes2) i2.next()).markPending();
                // Collects the copied links of the template figure into its copy and adds them per
                // axis.
                edit.add(createCloneEdit((Figure) cloner.getCopy(figure),
                    cloner.collectCopiedLinks(figure, (Figure) cloner.getCopy(figure),
                    seriesMap, fileName, true)));
            }
        }
        
        // After all files, the collected curves are colored and added to each template figure
        // axis.
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            Figure figure = (Figure) i.next();
            for (int i1 = 0; i1 < figure.getAxesCount(); i1++) {
                // Each axis' palette assigns colors in turn, so the cloned curves of one axis get
                // successive palette colors.
                Palette palette = figure.getData(i1);
                for (Iterator i2 = ((List) ((List) map.get(figure)).get(i1)).iterator(); i2.hasNext();)
                    ((CurveSeries) i2.next()).getDataSource().setColor(palette.next());
                // One add edit per figure axis, with all files' curves for that axis.
                edit.add(new AddComponentsEdit(figure.getAxis(i1), (List) ((List) map.get(figure)).get(i1)));
            }
        }
        
        // Executes only when something was collected.
        if (edit.size() > 0)
            edit.execute();
    }
    
    /** Creates an edit that adds the cloned curves to each axis of the figure */
    private static CompoundEdit createCloneEdit(Figure figure, List list) {
        CompoundEdit edit = new CompoundEdit("Cloning Curves on Figure");
        // List entry i holds the curves for axis i of the figure.
        for (int i = 0; i < list.size(); i++)
            edit.add(new AddComponentsEdit(figure.getAxis(i),
                (List) list.get(i)));
        return edit;
    }

    /**
     * Sets the curve color and, for plot type 0, 1 or 2, the line and marker flags; any other type
     * only changes the color.
     */
    public static void applyStyle(CurveItem curve, Color color, int plotType) {
        curve.getSettings().setColor(color);
        if (plotType == 0) {
            curve.getSettings().putBoolean("line", true);
            curve.getSettings().putBoolean("mark", false);
        } else if (plotType == 1) {
            curve.getSettings().putBoolean("line", false);
            curve.getSettings().putBoolean("mark", true);
        } else if (plotType == 2) {
            curve.getSettings().putBoolean("line", true);
            curve.getSettings().putBoolean("mark", true);
        }
    }
    
    /** Saves window bounds and import options */
    private void saveSettings() {
        // Saves the dialog bounds under a per-mode key.
        WindowUtils.saveBounds(this, batchMode ? "import_wizard" : "batch_processing_wizard");
        
        Settings3 settings = AppSettings.getSettings();
        settings.setString("import_clipboard_name", clipboardName.getText());
        // A detected encoding is not stored, so it does not become the default for later files.
        if (!charsetDetected)
            settings.setString("file_open_charset", charset.name());
        settings.setBoolean("import_read_column_names", columnNamesCheck.isSelected());
        // The delimiter is stored as displayed, either a fixed label or custom text, and matched
        // as text when restored.
        settings.setString("import_column_delimiter", delimiterCombo.getSelectedItem().toString());
        settings.setBoolean("import_column_names_by_width", widthRadio.isSelected());
        settings.setBoolean("import_exclude_header_lines", excludeHeaderCheck.isSelected());
        settings.setInt("import_exclude_header_number", excludeHeaderCount);
        
        settings.setInt("import_lines_read_option", linesReadOption);
        settings.setString("import_lines_only", linesOnlyCombo.getSelectedItem().toString());
        settings.setInt("import_decimal_separator_option", decimalSeparatorOption);
        
        settings.setBoolean("import_create_graph", fitPlotCheck.isSelected());
        settings.setBoolean("import_create_plot", figureCheck.isSelected());
        settings.setInt("import_plot_type", plotTypeCombo.getSelectedIndex());
        settings.setInt("import_graph_column_x", xyColumnSelector.getXColumn());
        settings.setInt("import_graph_column_y", xyColumnSelector.getYColumn());
        settings.setInt("import_graph_column_y_err", xyColumnSelector.getYErrColumn());

        // Batch-only options are stored only by a batch wizard, so the import wizard leaves them
        // unchanged.
        if (batchMode) {
            settings.setBoolean("read_values_from_file_names", fileValuesCheck.isSelected());
            settings.setBoolean("batch_clone_folders", newFolderRadio.isSelected());
        }
    }
    
}
