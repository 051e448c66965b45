/*
 * Runs one project window. It builds the Swing frame with its menu bar, project tree, document
 * toolbar and status bar, and wires menu items and keyboard shortcuts to Actions and listeners
 * that call back into this object. It keeps menu contents and enabled states in step with the
 * active document. The fields project, frame and activeDocument are the state most methods read;
 * setActiveDocument changes the active document and then refreshes the table menu, the actions,
 * the export label and the floating tool dialogs. Opening goes through openProjectFile, openFile,
 * recoverAutoSave and loadProject, saving through saveProject, saveProjectAs and saveProjectNow,
 * and closing through promptSave, tryClose, closeWindow2 and tryExit.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Acts as its own MessageHandler, so the status bar shows messages sent by other parts of the
 * program. It is also a Task whose run method is invoked when the licence state changes. One
 * instance exists per open project window.
 */
public final class MainWindow extends PlotWindow implements MessageHandler, Task {
    /**
     * One menu bar instance serves every frame this window builds. buildFrame attaches it to each
     * new JFrame, showImagePreview detaches it while the preview is shown, and disposeFrame
     * removes it.
     */
    private JMenuBar menuBar = new JMenuBar();
    private JMenu projectMenu = new JMenu("Project");
    // ----- Project menu
    private JMenuItem newFolderMenuItem = new JMenuItem("New Folder");
    private JMenuItem newTableMenuItem = new JMenuItem("New Table");
    JMenuItem newPlotMenuItem = new JMenuItem("New Plot");
    private JMenuItem newFigureMenuItem = new JMenuItem("New Figure");
    private JMenuItem newProjectMenuItem = new JMenuItem("New Project");
    private JMenuItem openProjectMenuItem = new JMenuItem("Open Project...");
    JMenu openRecentMenu = new JMenu("Open Recent Project");
    JMenuItem clearRecentListMenuItem = new JMenuItem("Clear Recent List");
    JMenuItem closeProjectMenuItem = new JMenuItem("Close Project");
    JMenuItem saveProjectMenuItem = new JMenuItem("Save Project");
    private JMenuItem saveProjectAsMenuItem = new JMenuItem("Save Project As...");
    private JMenuItem importTextTableMenuItem = new JMenuItem("Import Text Table...");
    private JMenuItem importClipboardMenuItem = new JMenuItem("Import Table from Clipboard...");
    private JMenuItem importBatchMenuItem = new JMenuItem("Import with Batch Processing...");
    private JMenu importMenu = new JMenu("Import");
    private JMenuItem printMenuItem = new JMenuItem("Print...");
    private JMenuItem imagePreviewMenuItem = new JMenuItem("Image Preview");
    private JMenuItem exportMenuItem = new JMenuItem("Export...");
    private JMenuItem preferencesMenuItem = new JMenuItem("DorviRa Preferences");
    private JMenuItem closeAllMenuItem = new JMenuItem("Close All and Exit");
    // ----- Edit menu
    private JMenu editMenu = new JMenu("Edit");
    JMenuItem undoMenuItem = new JMenuItem("Undo");
    JMenuItem redoMenuItem = new JMenuItem("Redo");
    private JMenuItem historyMenuItem = new JMenuItem("History");
    JMenuItem cutMenuItem = new JMenuItem("Cut");
    JMenuItem copyMenuItem = new JMenuItem("Copy");
    JMenuItem copyRasterMenuItem = new JMenuItem("Copy as Raster Image");
    JMenuItem copyVectorMenuItem = new JMenuItem("Copy as Vector Image");
    JMenuItem pasteMenuItem = new JMenuItem("Paste");
    JMenuItem clearSelectedMenuItem = new JMenuItem("Clear Selected");
    JMenuItem plotPropertiesMenuItem = new JMenuItem("Plot Properties");
    // ----- View menu
    private JMenu viewMenu = new JMenu("View");
    private JMenu checkerboardMenu = new JMenu("Transparency Checkerboard");
    private JRadioButtonMenuItem lightGrayItem = new JRadioButtonMenuItem("Light Gray");
    private JRadioButtonMenuItem mediumGrayItem = new JRadioButtonMenuItem("Medium Gray");
    private JRadioButtonMenuItem darkGrayItem = new JRadioButtonMenuItem("Dark Gray");
    JCheckBoxMenuItem crosshairItem = new JCheckBoxMenuItem("Crosshair Cursor");
    JCheckBoxMenuItem denotePointItem = new JCheckBoxMenuItem("Denote Point under Cursor");
    JCheckBoxMenuItem curveLabelsItem = new JCheckBoxMenuItem("Show Curves Control Labels");
    JCheckBoxMenuItem antialiasingItem = new JCheckBoxMenuItem("Curves Antialiasing");
    // ----- Table menu
    private JMenu tableMenu = new JMenu("Table");
    private JMenuItem setColumnFormulaItem = new JMenuItem("Set Column Formula...");
    private JMenu evaluatorMenu = new JMenu("Evaluator");
    private JMenuItem changeParametersItem = new JMenuItem("Change Parameters...");
    JCheckBoxMenuItem autoRecalculateItem = new JCheckBoxMenuItem("Auto Recalculate");
    private JMenuItem recalculateItem = new JMenuItem("Recalculate");
    private JMenuItem removeFormulaItem = new JMenuItem("Remove Formula");

    private JMenu createFitPlotMenu = new JMenu("Create Fit Plot");
    private JMenu createFigureMenu = new JMenu("Create Figure");
    private JMenu addToAxesMenu = new JMenu("Add to Selected Axes");

    private JMenuItem transposeItem = new JMenuItem("Transpose Table");
    private JMenuItem sortTableItem = new JMenuItem("Sort Table...");

    private JMenu setColumnTypeMenu = new JMenu("Set Column Type");
    private ButtonGroup columnTypeGroup = new ButtonGroup();
    private JRadioButtonMenuItem numericItem = new JRadioButtonMenuItem("Numeric");
    private JRadioButtonMenuItem textItem = new JRadioButtonMenuItem("Text");

    private JMenu insertMenu = new JMenu("Insert");
    private JMenuItem insertColumnsLeftItem = new JMenuItem("Columns Left...");
    private JMenuItem insertColumnsRightItem = new JMenuItem("Columns Right...");
    private JMenuItem insertRowsAboveItem = new JMenuItem("Rows Above...");
    private JMenuItem insertRowsBelowItem = new JMenuItem("Rows Below...");

    private JMenu deleteMenu = new JMenu("Delete");
    private JMenuItem deleteColumnsItem = new JMenuItem("Columns");
    private JMenuItem deleteRowsItem = new JMenuItem("Rows");
    private JMenuItem deleteCellsItem = new JMenuItem("Cells in Columns");
    private JMenuItem fitColumnWidthsItem = new JMenuItem("Fit Column Widths");
    private JMenuItem equalizeColumnWidthsItem = new JMenuItem("Equalize Column Widths");

    // ----- Processing menu
    private JMenu processingMenu = new JMenu("Processing");
    /**
     * The processing items are created without text because createAnalysisAction later calls
     * setAction, and that copies the name from the action.
     */
    JMenuItem smoothItem = new JMenuItem();
    JMenuItem integrateItem = new JMenuItem();
    JMenuItem differentiateItem = new JMenuItem();
    JMenuItem fastFourierItem = new JMenuItem();
    JMenuItem phaseCorrectionItem = new JMenuItem();
    JMenuItem convolutionItem = new JMenuItem();
    JMenuItem deconvolutionItem = new JMenuItem();
    JMenuItem correlationItem = new JMenuItem();
    JMenuItem histogramItem = new JMenuItem();
    // ----- Tools Menu
    private JMenu toolsMenu = new JMenu("Tools");
    private JMenuItem calculatorItem = new JMenuItem("Calculator");
    private JMenuItem greekLettersItem = new JMenuItem("Greek Letters & Math");
    /**
     * Like the processing items, these tool items get their label only when the constructor
     * assigns their ActionWrapper through setAction.
     */
    private JMenuItem quickPlotItem = new JMenuItem();
    private JMenuItem descriptiveStatisticsItem = new JMenuItem();
    private JMenuItem createTableFromCurvesItem = new JMenuItem();
    private JMenuItem drawingDimensionsItem = new JMenuItem();
    JMenu helpMenu = new JMenu("Help");
    JMenuItem onlineHelpItem = new JMenuItem("Online Help \u00bb");
    JMenuItem keyboardShortcutsItem = new JMenuItem("Keyboard Shortcuts");
    JMenuItem checkVersionItem = new JMenuItem("Check for New Version \u00bb");
    JMenuItem buyProItem = new JMenuItem("Buy or Try DorviRa Pro \u00bb");
    JMenuItem deactivateLicenseItem = new JMenuItem("Deactivate License Key...");
    /**
     * The About label is built once from AppSettings.getProgramName when the field is initialised.
     */
    JMenuItem aboutItem = new JMenuItem("About " + AppSettings.getProgramName());
 
    // Actions
    private Action nextTabAction;
    /**
     * All of these actions are created in the constructor. installShortcuts binds them to
     * keystrokes using each action's NAME value as the map key, so two actions with the same NAME
     * would replace each other's bindings.
     */
    private Action prevTabAction;
    private Action newProjectAction;
    private Action newFolderAction;
    private Action newTableAction;
    private Action openProjectAction;
    private Action saveProjectAction;
    private Action saveProjectAsAction;
    private Action importTextTableAction;
    private Action importBatchAction;
    private Action importClipboardAction;
    private Action exportAction;
    private Action printAction;
    private Action imagePreviewAction;
    private Action preferencesAction;
    private Action plotPropertiesAction;
    Action closeWindowAction;
    private Action closeAllAction;
    private Action undoAction;
    private Action redoAction;
    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    private Action copyRasterAction;
    private Action copyVectorAction;
    private Action historyAction;
    private Action transposeAction;
    private Action sortTableAction;
    private Action smoothAction;
    private Action integrateAction;
    private Action differentiateAction;
    private Action fastFourierAction;
    private Action phaseCorrectionAction;
    private Action convolutionAction;
    private Action deconvolutionAction;
    private Action correlationAction;
    private Action histogramAction;
    private Action calculatorAction;
    private Action descriptiveStatisticsAction;
    private Action quickPlotAction;
    private Action createTableFromCurvesAction;
    private Action drawingDimensionsAction;

    /**
     * Set to null by closeWindow2 when the window closes. closeWindow2 and updateTitle test for
     * null so that a second call does nothing.
     */
    Project project;
    /**
     * Replaced by buildFrame each time the frame is rebuilt, so don't keep a reference to an old
     * frame across a rebuild.
     */
    JFrame frame;
    ExplorerPanel projectTree;
    /**
     * Kept in a final field so that disposeFrame can detach exactly the listener that buildFrame
     * attached to the frame.
     */
    private final WindowListener windowListener;
    private JPanel contentPanel;

    PlotPanel documentToolBar;
    private JTextField leftStatusField = new JTextField(12);
    private JTextField rightStatusField = new JTextField(12);
    private LinePreviewPanel progressIndicator = new LinePreviewPanel(false);
    /**
     * Marker settings shown by the status bar indicator while no document is shown. initComponents
     * creates them with line and mark switched off, and refresh, showStatus and showDocument hand
     * them to the indicator.
     */
    private MarkerTypes plotSettings;
    private JTextField messageField = new JTextField();
    private JTextField savedStateField = new JTextField(12);
    /**
     * Created on demand by openToolWindow; it stays null until the first request.
     */
    private HistoryDialog toolWindow = null;

    /**
     * The document whose menus and tools are currently active, or null. Most menu updates branch
     * on its runtime type, such as GraphWorkspace, ControllerPanel, FitPlotPanel or
     * FigureLayoutPanel.
     */
    DrawingPanel activeDocument = null;
    private JLabel gcLabel = new JLabel("gc");
    private ObjectToolBar treeToolBar = null;
    /**
     * Created lazily by showLogWindow and reused afterwards.
     */
    private PlotHost auxWindow = null;
    /**
     * The three floating tool dialogs stay null until their update method finds the matching
     * settings flag on. buildFrame and closeWindow2 dispose them.
     */
    DimensionsDialog dimensionsToolBar = null;
    StatisticsDialog statisticsToolBar = null;
    QuickPlotDialog quickViewToolBar = null;
    ShortcutsDialog shortcutsDialog = null;
    GreekLettersDialog greekLettersDialog = null;
    /**
     * Written outside this method body during a save; saveProjectNow clears it before starting and
     * returns the value it holds once runWithProgress returns.
     */
    boolean saveSucceeded = false;
    /**
     * Stopped in closeWindow2 before the project is closed.
     */
    private final AutoSaver autoSaver;
    
    /**
     * The order of steps matters. Actions must exist before the menu items take them through
     * setAction. The document toolbar must exist before initComponents adds it to the content
     * panel. buildFrame needs the content panel from initComponents. The frame that
     * updateSaveState and the final menu updates use exists only after buildFrame.
     */
    public MainWindow() {
        project = new Project();
        // Registers this window with the new project before any menu or component can act on it.
        project.setFitter(this);
        windowListener = new WindowCloseListener5(this);
        // Each action gets this window and its display name. The name also serves as the key used
        // by bindKey in the input and action maps.
        nextTabAction = new ShowAction(this, "NextTab");
        prevTabAction = new ClearModifiedAction(this, "PrevTab");
        undoAction = new DeleteAction(this, "Undo");
        redoAction = new ExecuteAction(this, "Redo");
        cutAction = new CutAction(this, "Cut");
        copyAction = new CopyAction(this, "Copy");
        pasteAction = new PasteAction(this, "Paste");
        // Some actions are wrapped in ActionWrapper before being stored; the menu items and key
        // bindings use the wrapper, not the inner action.
        copyRasterAction = new ActionWrapper(new RunTaskAction(this, "Copy as Raster Image"));
        copyVectorAction = new ActionWrapper(new ExportAction(this, "Copy as Vector Image"));
        historyAction = new OpenToolWindowAction(this, "History...");
        plotPropertiesAction = new SelectItemAction(this, "Plot Properties");
        calculatorAction = new ShowLogWindowAction(this, "Calculator");
        newProjectAction = new OpenNewWindowAction(this, "New Project");
        newTableAction = new RefreshProjectTreeAction(this, "New Table");
        newFolderAction = new ModelAction(this, "New Folder");
        openProjectAction = new OpenProjectAction(this, "Open Project...");
        saveProjectAction = new ConditionalAction(this, "Save Project");
        saveProjectAsAction = new SaveProjectAsAction(this, "Save Project As...");
        importTextTableAction = new PrintSelectedAction(this, "Import Text Table...");
        importClipboardAction = new HelperAction(this, "Import Table from Clipboard...");
        importBatchAction = new ActionWrapper(new PrintPreviewAction(this, "Import with Batch Processing..."));
        exportAction = new ExportSelectedAction(this, "Export...", IconLibrary.exportIcon);
        imagePreviewAction = new ShowImagePreviewAction(this, "Image Preview");
        printAction = new ActionWrapper(new PrintActiveAction(this, "Print"));
        preferencesAction = new ShowPreferencesAction(this, "DorviRa Preferences");
        // On macOS the quit command is labelled "Close All and Quit", matching platform wording.
        // The same action serves both platforms.
        closeAllAction = new TryExitAction(this, (Platform.isMac() ? "Close All and Quit" : "Close All and Exit"));
        closeWindowAction = new SetFalseAction(this, "Close Window");
        transposeAction = new ActionWrapper(new TransposeTableAction(this, "Transpose Table"));
        sortTableAction = new ActionWrapper(new OpenPropertiesAction(this, "Sort Table..."));
        // Uneditable text fields
        messageField.setEditable(false);
        messageField.setOpaque(false);
        messageField.setBorder(BorderFactory.createEmptyBorder());
        messageField.setFocusable(false);
        savedStateField.setEditable(false);
        savedStateField.setOpaque(false);
        savedStateField.setBorder(BorderFactory.createEmptyBorder());
        savedStateField.setFocusable(false);
        // The saved-state and status fields are capped at their preferred size so the horizontal
        // Box in initComponents can't stretch them. messageField has no cap, so it takes the
        // remaining width of the status bar.
        savedStateField.setMaximumSize(savedStateField.getPreferredSize());
        leftStatusField.setEditable(false);
        leftStatusField.setOpaque(false);
        leftStatusField.setBorder(BorderFactory.createEmptyBorder());
        leftStatusField.setFocusable(false);
        leftStatusField.setMaximumSize(leftStatusField.getPreferredSize());
        rightStatusField.setEditable(false);
        rightStatusField.setOpaque(false);
        rightStatusField.setBorder(BorderFactory.createEmptyBorder());
        rightStatusField.setFocusable(false);
        rightStatusField.setMaximumSize(rightStatusField.getPreferredSize());
        // -----
        menuBar.add(projectMenu);
        projectMenu.add(newFolderMenuItem);
        projectMenu.add(newTableMenuItem);
        projectMenu.add(newPlotMenuItem);
        projectMenu.add(newFigureMenuItem);
        projectMenu.addSeparator();
        importMenu.add(importTextTableMenuItem);
        importMenu.add(importClipboardMenuItem);
        importMenu.add(importBatchMenuItem);
        projectMenu.add(importMenu);
        projectMenu.addSeparator();
        projectMenu.add(newProjectMenuItem);
        projectMenu.add(openProjectMenuItem);
        projectMenu.add(openRecentMenu);
        // The Open Recent submenu is refreshed by a listener on the whole project menu, so its
        // entries are rebuilt whenever that menu is opened.
        projectMenu.addMenuListener(new RecentFilesMenuListener(this));
        clearRecentListMenuItem.addActionListener(new SaveAllListener(this));
        projectMenu.addSeparator();
        projectMenu.add(saveProjectMenuItem);
        projectMenu.add(saveProjectAsMenuItem);
        projectMenu.add(closeProjectMenuItem);
        projectMenu.addSeparator();
        projectMenu.add(imagePreviewMenuItem);
        projectMenu.add(printMenuItem);
        projectMenu.addSeparator();
        projectMenu.add(exportMenuItem);
        closeProjectMenuItem.addActionListener(new RefreshListener2(this));
        // On macOS the Preferences and Quit commands are left out of the project menu. Their
        // actions still work through the keyboard bindings made in installShortcuts.
        if (!Platform.isMac()) {
            projectMenu.addSeparator();
            projectMenu.add(preferencesMenuItem);
            projectMenu.addSeparator();
            projectMenu.add(closeAllMenuItem);
        }
        // -----
        menuBar.add(editMenu);
        // The edit menu listener runs when the menu is opened, which lets the enabled state of its
        // items follow the current focus.
        editMenu.addMenuListener(new EditMenuListener(this));
        editMenu.add(undoMenuItem);
        editMenu.add(redoMenuItem);
        editMenu.add(historyMenuItem);
        editMenu.addSeparator();
        editMenu.add(cutMenuItem);
        editMenu.add(copyMenuItem);
        editMenu.add(pasteMenuItem);
        editMenu.add(clearSelectedMenuItem);
        editMenu.addSeparator();
        editMenu.add(copyVectorMenuItem);
        editMenu.add(copyRasterMenuItem);
        editMenu.addSeparator();
        editMenu.add(plotPropertiesMenuItem);
        copyVectorMenuItem.setToolTipText("Pasting of vector images gives full image quality");
        copyRasterMenuItem.setToolTipText("Use this command only if you have a trouble with pasting vector images to other software");
        antialiasingItem.setToolTipText("Antialiasing slows down redrawing of large data sets");
        // -----
        menuBar.add(viewMenu);
        viewMenu.add(antialiasingItem);
        viewMenu.add(crosshairItem);
        viewMenu.add(denotePointItem);
        viewMenu.add(curveLabelsItem);
        // Grouping the three checkerboard items makes them mutually exclusive. updateViewMenu
        // selects the one that matches the stored transparency_color value.
        ButtonGroup group = new ButtonGroup();
        group.add(lightGrayItem);
        group.add(mediumGrayItem);
        group.add(darkGrayItem);
        checkerboardMenu.add(lightGrayItem);
        checkerboardMenu.add(mediumGrayItem);
        checkerboardMenu.add(darkGrayItem);
        viewMenu.add(checkerboardMenu);
        // -----
        setColumnTypeMenu.add(numericItem);
        setColumnTypeMenu.add(textItem);
        // The column type radio items share columnTypeGroup so that updateTableMenu can clear both
        // at once when the selected columns have mixed types.
        columnTypeGroup.add(numericItem);
        columnTypeGroup.add(textItem);
        
        insertMenu.add(insertColumnsLeftItem);
        insertMenu.add(insertColumnsRightItem);
        insertMenu.addSeparator();
        insertMenu.add(insertRowsAboveItem);
        insertMenu.add(insertRowsBelowItem);
        
        deleteMenu.add(deleteColumnsItem);
        deleteMenu.add(deleteRowsItem);
        deleteMenu.add(deleteCellsItem);
        // Menu icons
        createFitPlotMenu.setIcon(IconLibrary.newFitplotIcon);
        createFigureMenu.setIcon(IconLibrary.newFigureIcon);
        evaluatorMenu.setIcon(IconLibrary.tableFormulaIcon);
        setColumnFormulaItem.setIcon(IconLibrary.tableFormulaIcon);
        autoRecalculateItem.setIcon(IconLibrary.autoRecalculateIcon);
        removeFormulaItem.setIcon(IconLibrary.tableRemoveFormulaIcon);
        // The table menu is added empty here; updateTableMenu fills it, and it rebuilds the menu
        // from scratch on every change of active document.
        menuBar.add(tableMenu);
        // ----- 
        processingMenu.addMenuListener(new SelectionMenuListener(this));
        // The processing menu listener is added before the menu is filled, so it reacts to every
        // later opening.
        menuBar.add(processingMenu);
        processingMenu.add(smoothItem);
        processingMenu.addSeparator();
        processingMenu.add(integrateItem);
        processingMenu.add(differentiateItem);
        processingMenu.addSeparator();
        processingMenu.add(fastFourierItem);
        processingMenu.add(phaseCorrectionItem);
        processingMenu.addSeparator();
        processingMenu.add(convolutionItem);
        processingMenu.add(deconvolutionItem);
        processingMenu.addSeparator();
        processingMenu.add(correlationItem);
        processingMenu.addSeparator();
        processingMenu.add(histogramItem);
        // -----
        menuBar.add(toolsMenu);
        toolsMenu.add(calculatorItem);
        toolsMenu.add(greekLettersItem);
        toolsMenu.addSeparator();
        toolsMenu.add(quickPlotItem);
        toolsMenu.addSeparator();
        toolsMenu.add(descriptiveStatisticsItem);
        toolsMenu.add(createTableFromCurvesItem);
        toolsMenu.addSeparator();
        toolsMenu.add(drawingDimensionsItem);
        // -----
        menuBar.add(helpMenu);
        // Hand cursors mark the help items that open web pages.
        buyProItem.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        onlineHelpItem.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        buyProItem.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        checkVersionItem.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        helpMenu.addMenuListener(new LicenseMenuListener(this));
        // Actions and icons
        newFolderMenuItem.setAction(newFolderAction);
        // Each icon is set after setAction because setAction copies the action's properties,
        // including its icon, onto the item and would replace an icon set earlier.
        newFolderMenuItem.setIcon(IconLibrary.newFolderIcon);
        newTableMenuItem.setAction(newTableAction);
        newTableMenuItem.setIcon(IconLibrary.newTableIcon);
        newPlotMenuItem.setIcon(IconLibrary.newFitplotIcon);
        newPlotMenuItem.addActionListener(new ResetViewListener2(this));
        newFigureMenuItem.setIcon(IconLibrary.newFigureIcon);
        newFigureMenuItem.addActionListener(new FlushListener(this));
        printMenuItem.setAction(printAction);
        newProjectMenuItem.setAction(newProjectAction);
        newProjectMenuItem.setIcon(IconLibrary.newIcon);
        openProjectMenuItem.setAction(openProjectAction);
        openProjectMenuItem.setIcon(IconLibrary.openIcon);
        saveProjectMenuItem.setAction(saveProjectAction);
        saveProjectMenuItem.setIcon(IconLibrary.saveIcon);
        saveProjectAsMenuItem.setAction(saveProjectAsAction);
        importTextTableMenuItem.setAction(importTextTableAction);
        importTextTableMenuItem.setIcon(IconLibrary.importIcon);
        importClipboardMenuItem.setAction(importClipboardAction);
        importBatchMenuItem.setAction(importBatchAction);
        exportMenuItem.setAction(exportAction);
        exportMenuItem.setIcon(IconLibrary.exportIcon);
        imagePreviewMenuItem.setAction(imagePreviewAction);
        imagePreviewMenuItem.setIcon(IconLibrary.printPreviewIcon);
        preferencesMenuItem.setAction(preferencesAction);
        closeAllMenuItem.setAction(closeAllAction);
        undoMenuItem.setAction(undoAction);
        undoMenuItem.setIcon(IconLibrary.undoIcon);
        redoMenuItem.setAction(redoAction);
        redoMenuItem.setIcon(IconLibrary.redoIcon);
        historyMenuItem.setAction(historyAction);
        plotPropertiesMenuItem.setAction(plotPropertiesAction);
        copyRasterMenuItem.setAction(copyRasterAction);
        copyVectorMenuItem.setAction(copyVectorAction);
        // Cut, Copy, and Paste processed differently
        cutMenuItem.setActionCommand((String)TransferHandler.getCutAction().getValue(Action.NAME));
        copyMenuItem.setActionCommand((String)TransferHandler.getCopyAction().getValue(Action.NAME));
        pasteMenuItem.setActionCommand((String)TransferHandler.getPasteAction().getValue(Action.NAME));
        // Cut, Copy and Paste have no Action of their own. Each carries the standard
        // TransferHandler action name as its command and passes it to the shared FocusDispatcher,
        // which is also the listener registered for the focused-component changes further down.
        cutMenuItem.addActionListener(FocusDispatcher.getInstance());
        copyMenuItem.addActionListener(FocusDispatcher.getInstance());
        pasteMenuItem.addActionListener(FocusDispatcher.getInstance());
        // ---
        clearSelectedMenuItem.addActionListener(new ExportListener3(this));
        // Sets the View menu check boxes and the checkerboard radio item from the stored settings
        // before their listeners are attached.
        updateViewMenu();
        crosshairItem.addActionListener(new CrosshairToggleListener(this));
        denotePointItem.addActionListener(new StickToggleListener(this));
        curveLabelsItem.addActionListener(new ControlPointLabelsListener(this));
        lightGrayItem.addActionListener(new TransparencyColorZeroListener(this));
        mediumGrayItem.addActionListener(new TransparencyColorOneListener(this));
        darkGrayItem.addActionListener(new TransparencyColorTwoListener(this));
        // ----- Table menu actions
        setColumnFormulaItem.addActionListener(new ProcessListener(this));
        changeParametersItem.addActionListener(new RepeatProcessListener(this));
        recalculateItem.addActionListener(new SecondaryProcessListener(this));
        autoRecalculateItem.addActionListener(new DisplayToggleListener(this));
        removeFormulaItem.addActionListener(new ReloadDataListener(this));
        transposeItem.setAction(transposeAction);
        sortTableItem.setAction(sortTableAction);
        
        insertRowsAboveItem.addActionListener(new DisableFeatureAction(this));
        insertRowsBelowItem.addActionListener(new EnableFeatureAction(this));

        deleteRowsItem.addActionListener(new ResetViewAction(this));
        deleteCellsItem.addActionListener(new ApplyViewAction(this));
        
        numericItem.addActionListener(new NumericModeAction(this));
        textItem.addActionListener(new TextModeAction(this));
        
        insertColumnsLeftItem.addActionListener(new ShowGridAction(this));
        insertColumnsRightItem.setIcon(IconLibrary.tableAddColumnIcon);
        insertColumnsRightItem.addActionListener(new HideGridAction(this));
        deleteColumnsItem.addActionListener(new ClearViewAction(this));
        
        fitColumnWidthsItem.addActionListener(new DisableWaitCursorAction(this));
        equalizeColumnWidthsItem.addActionListener(new EnableWaitCursorAction(this));
        
        antialiasingItem.addActionListener(new AntialiasingAction(this));
        // Each processing command pairs a display name with the ComputedTable that performs it.
        // createAnalysisAction wraps the pair in an action and assigns it to the matching item.
        smoothAction = createAnalysisAction("Smooth...", smoothItem, new OtherFunctionFactory());
        integrateAction = createAnalysisAction("Integrate...", integrateItem, new IntegralDerivativeOperation("Integral"));
        differentiateAction = createAnalysisAction("Differentiate...", differentiateItem, new IntegralDerivativeOperation("Derivative"));
        fastFourierAction = createAnalysisAction("Fast Fourier Transform...", fastFourierItem, new FftOperation());
        phaseCorrectionAction = createAnalysisAction("Phase Correction...", phaseCorrectionItem, new PhaseCorrectionOperation());
        convolutionAction = createAnalysisAction("Convolution...", convolutionItem, new ConvolutionTable("Convolution"));
        deconvolutionAction = createAnalysisAction("Deconvolution...", deconvolutionItem, new ConvolutionTable("Deconvolution"));
        correlationAction = createAnalysisAction("Correlation...", correlationItem, new ConvolutionTable("Correlation"));
        histogramAction = createAnalysisAction("Histogram...", histogramItem, new HistogramOperation());
        // --- Tools menu actions
        descriptiveStatisticsAction = new ActionWrapper(new StatisticsToolbarAction(this, "Descriptive Statistics"));
        // The tool dialogs are opened through wrapped actions, so the menu items and any other
        // holder of these actions share one enabled state.
        quickPlotAction = new ActionWrapper(new QuickViewToolbarAction(this, "Quick Plot"));
        createTableFromCurvesAction = new ActionWrapper(new ToggleViewAction(this, "Create Table from Curves..."));
        drawingDimensionsAction = new ActionWrapper(new DimensionsToolbarAction(this, "Drawing Dimensions"));
        calculatorItem.setAction(calculatorAction);
        greekLettersItem.addActionListener(new OpenHelpWindowAction(this));
        descriptiveStatisticsItem.setAction(descriptiveStatisticsAction);
        quickPlotItem.setAction(quickPlotAction);
        createTableFromCurvesItem.setAction(createTableFromCurvesAction);
        drawingDimensionsItem.setAction(drawingDimensionsAction);
        drawingDimensionsItem.setIcon(IconLibrary.dimensionsIcon);
        // --- Help menu actions
        onlineHelpItem.setToolTipText("<html>Open online help page:<br/>" + AppSettings.getInstance().getProperty("wiki_page"));
        // The tooltip set above shows the wiki_page property from AppSettings; this listener
        // handles the click.
        onlineHelpItem.addActionListener(new OpenWikiAction(this));
        checkVersionItem.addActionListener(new OpenUpdatePageAction(this));
        buyProItem.addActionListener(new OpenBuyPageAction(this));
        keyboardShortcutsItem.addActionListener(new OpenSecondaryWindowAction(this));
        aboutItem.setIcon(IconLibrary.logo16Icon);
        aboutItem.addActionListener(new RedrawAction(this));
        deactivateLicenseItem.addActionListener(new RepaintAction(this));
        // Listeners
        getSettings().addListener(new WindowStateListener(this));
        // The autosave timer is created after the settings listener and is the object returned by
        // getAutosaveTimer.
        autoSaver = new AutoSaver(this);
        // Menu item accelerators
        int metaMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        // getMenuShortcutKeyMaskEx gives Command on macOS and Ctrl elsewhere. These menu
        // accelerators match the key bindings installed later by installShortcuts.
        newTableMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, metaMask));
        newFolderMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, metaMask| KeyEvent.SHIFT_DOWN_MASK));
        newProjectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, metaMask));
        openProjectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, metaMask));
        saveProjectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, metaMask));
        saveProjectAsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, metaMask| KeyEvent.SHIFT_DOWN_MASK));
        importTextTableMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, metaMask));
        importClipboardMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, metaMask| KeyEvent.SHIFT_DOWN_MASK));
        importBatchMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, metaMask));
        exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, metaMask));
        printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, metaMask));
        imagePreviewMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, metaMask| KeyEvent.SHIFT_DOWN_MASK));
        preferencesMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, metaMask));
        closeAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, metaMask));
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, metaMask));
        redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, metaMask| KeyEvent.SHIFT_DOWN_MASK));
        historyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, metaMask| KeyEvent.SHIFT_DOWN_MASK));
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, metaMask));
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, metaMask));
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, metaMask));
        plotPropertiesMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK));
        calculatorItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, metaMask));
        setColumnFormulaItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, metaMask));
        // setColumnFormulaItem and changeParametersItem share Ctrl/Command+F2. updateTableMenu
        // puts only one of them in the menu at a time: the formula item for a plain column and the
        // parameters item for a column whose formula passes ResultsDialog.isValidFunction.
        changeParametersItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, metaMask));
        recalculateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, metaMask));
        insertColumnsRightItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, metaMask| KeyEvent.SHIFT_DOWN_MASK));
        // ----- Create auxiliary objects
        documentToolBar = new PlotPanel(this);
        // The document toolbar reads its saved tool setting here; saveWindowLayout writes it back.
        documentToolBar.loadToolSetting();
        // ---
        initComponents();
        // Builds the first JFrame. frame is null at this point, so buildFrame takes its screen
        // from the active frame of WindowManager, if there is one.
        buildFrame();
        updateSaveState();
        FocusDispatcher.getInstance().addListener(new ModelChangeListener2(this));
        AppSettings.getInstance().addListener(this);
        updateTableMenu();
        updateActions();
        updateExportAction();
        // Keeps the frame at least 500 by 400 pixels so the tree and status bar stay usable.
        frame.setMinimumSize(new Dimension(500, 400));
    }

    /**
     * Rebuilds the whole Table menu for the current activeDocument. All table commands require a
     * GraphWorkspace. Column-type, insert, delete and width commands also require at least one
     * selected column. The formula part depends on whether exactly one column is selected and
     * whether that column carries a formula. Call it after any change of active document or of
     * table selection.
     */
    void updateTableMenu() {
        boolean isGraph = activeDocument instanceof GraphWorkspace;
        boolean hasColumn = isGraph && ((GraphWorkspace) activeDocument).hasSelectedColumn();
        // The menu is cleared and then refilled in a fixed order, so the same item instances can
        // be added again without duplicates.
        tableMenu.removeAll();

        // With exactly one selected column that has a formula, the formula submenu replaces Set
        // Column Formula and is labelled with the formula's own label. With one column and no
        // formula, Set Column Formula is shown enabled. With any other selection it is shown
        // disabled.
        if (isGraph && ((GraphWorkspace) activeDocument).hasSingleColumnSelected()) {
            GraphWorkspace graph = (GraphWorkspace) activeDocument;
            ComputedTable formula = graph.getModel().getColumn(graph.getSelectedColumnIndex()).getFormula();
            if (formula != null) {
                tableMenu.add(evaluatorMenu);
                evaluatorMenu.setText(formula.getLabel());
                evaluatorMenu.removeAll();
                // Change Parameters is offered only for formulas that ResultsDialog accepts, and
                // its label comes from ResultsDialog.getActionLabel for that formula.
                if (ResultsDialog.isValidFunction(formula)) {
                    evaluatorMenu.add(changeParametersItem);
                    changeParametersItem.setText(ResultsDialog.getActionLabel(formula));
                }
                // The check box mirrors the formula's stored auto-recalculation flag each time the
                // menu is rebuilt.
                autoRecalculateItem.setSelected(formula.isAutoRecalc());
                evaluatorMenu.add(recalculateItem);
                evaluatorMenu.add(autoRecalculateItem);
                evaluatorMenu.addSeparator();
                evaluatorMenu.add(removeFormulaItem);
            } else {
                setColumnFormulaItem.setEnabled(true);
                tableMenu.add(setColumnFormulaItem);
            }
        } else {
            setColumnFormulaItem.setEnabled(false);
            tableMenu.add(setColumnFormulaItem);
        }

        if (isGraph) {
            GraphWorkspace graph = (GraphWorkspace) activeDocument;
            // A GraphWorkspace fills the three submenus itself. When no graph is active they are
            // emptied and validated so that no entries for the previous document remain.
            graph.fillAxesMenu(MenuHelper.create(createFitPlotMenu));
            graph.fillFigureMenu(MenuHelper.create(createFigureMenu), null);
            graph.fillFiguresMenu(addToAxesMenu);
        } else {
            createFitPlotMenu.removeAll();
            createFigureMenu.removeAll();
            addToAxesMenu.removeAll();
            createFitPlotMenu.validate();
            createFigureMenu.validate();
            addToAxesMenu.validate();
        }
        tableMenu.addSeparator();
        tableMenu.add(createFigureMenu);
        tableMenu.add(addToAxesMenu);
        tableMenu.addSeparator();
        tableMenu.add(createFitPlotMenu);

        tableMenu.addSeparator();
        if (isGraph && hasColumn) {
            Table model = ((GraphWorkspace) activeDocument).getModel();
            int selection[] = ((GraphWorkspace) activeDocument).getSelectedColumnIndexes();
            // check that column types are uniform
            String type = model.getColumn(selection[0]).getTypeName();
            // For the radio items, the type name of the first selected column is compared with the
            // others, and the loop stops at the first mismatch. Example: selected columns [0, 2]
            // with types "numeric" and "numeric" select Numeric; "numeric" and "text" clear both
            // items. A shared type other than "numeric" or "text" leaves the previous selection as
            // it was.
            boolean same = true;
            for (int i = 1; i < selection.length && same; i++) {
                same = type.equals(model.getColumn(selection[i]).getTypeName());
            }
            if (same) {
                if ("numeric".equals(type)) {
                    numericItem.setSelected(true);
                } else if ("text".equals(type)) {
                    textItem.setSelected(true);
                }
            } else {
                columnTypeGroup.clearSelection();
            }
        }
        tableMenu.add(setColumnTypeMenu);
        tableMenu.add(insertMenu);
        tableMenu.add(deleteMenu);
        tableMenu.add(fitColumnWidthsItem);
        tableMenu.add(equalizeColumnWidthsItem);

        tableMenu.addSeparator();
        tableMenu.add(transposeItem);
        tableMenu.add(sortTableItem);

        // Enabled states are set after the menu is rebuilt. isGraph governs whole-table commands,
        // and hasColumn governs commands that act on selected columns.
        createFitPlotMenu.setEnabled(isGraph);
        createFigureMenu.setEnabled(isGraph);
        addToAxesMenu.setEnabled(isGraph);
        transposeItem.setEnabled(isGraph);
        sortTableItem.setEnabled(isGraph);

        setColumnTypeMenu.setEnabled(hasColumn);
        insertMenu.setEnabled(hasColumn);
        deleteMenu.setEnabled(hasColumn);

        fitColumnWidthsItem.setEnabled(hasColumn);
        equalizeColumnWidthsItem.setEnabled(hasColumn);
    }

    /**
     * Wraps an ItemAction for the given formula in an ActionWrapper and installs it on the button.
     * The name passed in becomes the button's text through setAction.
     */
    private Action createAnalysisAction(String name, AbstractButton button, ComputedTable formula) {
        Action action = new ActionWrapper(new ItemAction(this, name, formula));
        button.setAction(action);
        return action;
    }

    /**
     * Opens a new preferences dialog on each call; no dialog is kept between calls.
     */
    public void showPreferences() {
        PreferencesDialog dialog = new PreferencesDialog(this);
        dialog.setVisible(true);
    }

    /**
     * Asks for confirmation, closes every project window, asks a second time through
     * confirmAndDeactivate, and only then changes the licence state. Any cancelled save prompt
     * along the way stops the whole process.
     */
    public void deactivateLicense() {
        // When the preferences manager is loaded but cannot write, a licence key installed for all
        // users cannot be removed by this user, so the method stops with an error before anything
        // is closed.
        boolean adminRequired = AppSettings.getInstance().getPreferencesManager().isLoaded() && !AppSettings.getInstance().getPreferencesManager().checkWritable();
        if (adminRequired) {
            WindowManager.showError("<html><b>Cannot deactivate license key.</b><br/><br/>"
                    + "Administrator rights are required to deactivate license key "
                    + "that is installed for all users.<br/>"
                    + "Please run the program with <b>administrator rights</b> and try again.");
            return;
        }
        Object deactivateOption = "Deactivate License Key";
        Object cancelOption = "Cancel";
        // The default button is Cancel, so pressing Enter or closing the dialog leaves everything
        // unchanged; pane.getValue then does not equal deactivateOption.
        JOptionPane pane = new JOptionPane("<html><b>Deactivate DorviRa Pro license key on this computer?</b><br/>\nAll opened projects will be closed.",
                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                new Object[]{deactivateOption, cancelOption}, cancelOption);
        JDialog dialog = pane.createDialog(frame, AppSettings.getProgramName());
        // Document-modal: the dialog blocks input to this frame and the windows it owns while
        // setVisible(true) waits for an answer.
        dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setVisible(true);
        dialog.dispose();
        if (deactivateOption.equals(pane.getValue())) {
            // Iterates over a separate ArrayList, so windows that closeWindow2 removes from
            // WindowManager during the loop don't change the list being walked.
            ArrayList<MainWindow> windows = new ArrayList();
            windows.addAll(WindowManager.getInstance().getWindows());
            for (MainWindow window : windows) {
                // Other windows are closed first. With more than one window open, tryClose(true)
                // closes them fully; if the user cancels any save prompt, the method returns and
                // nothing is deactivated.
                if (!equals(window) && !window.tryClose(true)) {
                    return;
                }
            }
            // This window goes last. Being the only window left, tryClose(true) keeps the frame
            // open and just resets its project.
            if (!tryClose(true)) {
                return;
            }
            confirmAndDeactivate();
        }
    }

    /**
     * Second confirmation. If it succeeds, the licence change is followed by an application exit;
     * if it fails, an error about administrator rights is shown.
     */
    private void confirmAndDeactivate() {
        Object deactivateOption = "Deactivate License Key";
        Object cancelOption = "Cancel";
        // The buttons are listed Cancel first here, the reverse of the first dialog, and Cancel is
        // again the default.
        JOptionPane pane = new JOptionPane("Do you really want to deactivate DorviRa Pro license key?",
                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                new Object[]{cancelOption, deactivateOption}, cancelOption);
        JDialog dialog = pane.createDialog(frame, AppSettings.getProgramName());
        dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setVisible(true);
        dialog.dispose();
        if (deactivateOption.equals(pane.getValue())) {
            boolean result = false;
            // Any Throwable from startTrial counts as failure, so the error dialog is shown
            // instead of letting the exception propagate out of the event handler.
            try {
                result = AppSettings.getInstance().startTrial();
            } catch (Throwable ex) {
                result = false;
            }
            if (result) {
                JOptionPane.showMessageDialog(frame, 
                    "<html><b>License key was successfully deactivated. "
                        + "Application will exit now.</b><br/>\n"
                        + "Thank you for choosing DorviRa!", 
                    AppSettings.getProgramName(),
                        JOptionPane.INFORMATION_MESSAGE, IconLibrary.logo32Icon);
                AppSettings.exitApp();
            } else {
                 WindowManager.showError("<html>Cannot deactivate license key.<br/>"
                         + "Administrator rights are required to deactivate license key for all users.");
            }
        }
    }

    /**
     * Shows program, runtime, licence and credits information in a document-modal dialog, and
     * offers a button that opens the licence dialog. Heap usage is shown in the status bar while
     * the dialog is open and cleared afterwards.
     */
    public void showAboutDialog() {
        LicenseManager license = AppSettings.getInstance().getLicenseManager();
        String expires = "";
        // The expiry date is formatted only for licences that are not lifetime. It goes both into
        // the licence text and into the trial line below, and stays empty otherwise.
        if (!license.isLifetime()) {
            // getExpiryDay is treated as a day count since the epoch, and ISO_LOCAL_DATE formats
            // it as year-month-day.
            LocalDate expiresOnDate = LocalDate.ofEpochDay(license.getExpiryDay());
            expires = DateTimeFormatter.ISO_LOCAL_DATE.format(expiresOnDate);
        }
        String licenseString = "";
        if (license.isActive()) {
            licenseString = "<b>" + license.describe() + "</b>";
            String owner = license.getOwner();
            // The owner line is added only for a non-empty owner string.
            if (owner.length() > 0) {
                licenseString = licenseString + "<br/>License for: <b>" + owner + "</b>";
            }
            if (!license.isLifetime()) {
                licenseString = licenseString + "<br/>Last valid day: <b>" + expires + "</b>";
            }
        }
        Runtime runtime = Runtime.getRuntime();
        // Sizes are in decimal megabytes with integer division at each step. For example,
        // 268435456 bytes of total heap become 268435456 / 1000 / 1000 = 268 MB. Used memory is
        // total memory minus free memory.
        String memoryStatus = "Heap memory usage: " + ((runtime.totalMemory() - runtime.freeMemory()) / 1000 / 1000) + " of " + (runtime.totalMemory() / 1000 / 1000) + " MB (" + (runtime.maxMemory() / 1000 / 1000) + " MB max)";
        showStatus(memoryStatus);
        Object viewOption = "View License";
        Object closeOption = "Close";
        // The dialog body is one HTML label. The trial line, the licence type and the
        // install-scope line each appear only when the corresponding licence check is true; the
        // rest is static text.
        JOptionPane pane = new JOptionPane(new JLabel("<html><b><font size=+1>" + AppSettings.getProgramName() + " " + AppSettings.getProgramVersion() + "</font><br/>Investigate with pleasure!</b><br/><br/>"
                + "Java runtime: " + System.getProperty("java.vm.vendor") + " " + System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version") + "<br/>"
                + "Available processors: " + Runtime.getRuntime().availableProcessors()
                + (license.isTrialValid() ? "<br/><br/><b>Trial period, expires on: " + expires + "</b>" : "")
                + (licenseString.length() > 0 ? "<br/><br/>License type: " + licenseString + "</b>" : "")
                + (license.isActive() ? (AppSettings.getInstance().getPreferencesManager().isLoaded()
                ? "<br/>License key is installed for: <b>All users</b>" : "<br/>License key is installed for: <b>Current user only</b>") : "")
                + "<br/><br/><b>\u00a9 2021, Example Labs Inc.<br/>www.vendor.example<br/>support@vendor.example</b>"
                + "<br/><br/><b>Developer</b><br/>John Doe"
                + "<br/><b>Testing & Ideas</b> (in alphabetical order)<br/>Alex Brown, Chris Green, Dana White,<br/>Pat Black, Sam Gray"
                + "<br/><b>Hat Logo by</b><br/>Jane Roe"
                + "<br/><br/><b>Open Source Libraries</b> (click 'View License' for more info)"
                + "<p style=\"font-size: 90%;\">JAMA Package (math.nist.gov/javanumerics/jama, public domain)"
                + "<br/>Colt Package, partially (dst.lbl.gov/ACSSoftware/colt, Colt license)"
                + "<br/>JFFTPack (jfftpack.sourceforge.net, public domain)"
                + "<br/>FreeHEP VectorGraphics (java.freehep.org, Apache 2.0 license)"
                + "<br/>FlatLaf Look and Feel (formdev.com/flatlaf, Apache 2.0 license)"
                + "<br/>SVG Salamander, fork by FormDev (github.com/JFormDesigner/svgSalamander, BSD license)"
                + "<br/>Chart colors from Apache OpenOffice (openoffice.org, Apache 2.0 license)" 
                + "<br/>Color maps from Matplotlib (matplotlib.org, public domain)" 
                + "<br/>Java Runtime: AdoptOpenJDK build of OpenJDK (adoptopenjdk.net, GPL v2 with Classpath exception)" 
                + "<br/>Launch4j exe wrapper (launch4j.sourceforge.net, MIT license)" 
                + "<br/>TheInfiniteKind appbundler (github.com/theinfinitekind/appbundler, GPL v2 with Classpath exception)"
                + "<br/><p/>"
                + "<br/><b>Thanks to</b><br/>NetBeans IDE (netbeans.org)"),
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, IconLibrary.logo128Icon,
                new Object[]{viewOption, closeOption}, closeOption);
        JDialog dialog = pane.createDialog(frame, "About " + AppSettings.getProgramName());
        dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setVisible(true);
        dialog.dispose();
        // Only the View License button opens the licence dialog. Close, or closing the window,
        // ends the method after the status is cleared.
        if (viewOption.equals(pane.getValue())) {
            LicenseDialog.showLicenseDialog(frame);
        }
        showStatus("");
    }

    /**
     * Opens a ResultsDialog that applies the given computation to the active document's record. It
     * does nothing without an active document, and only warns when the record has nothing
     * processable.
     */
    void runProcess(ComputedTable process) {
        if (activeDocument != null) {
            Item record = activeDocument.getRecord();
            if (!hasProcessableData(record)) {
                WindowManager.showWarning("Please, select table column or curve to process.");
                return;
            }
            if (record instanceof Table) {
                ResultsDialog  dialog = new ResultsDialog(this, (Table) record, process);
                dialog.setVisible(true);
            } else if (record instanceof FitPlot) {
                ResultsDialog  dialog = new ResultsDialog(this, (FitPlot) record, process);
                dialog.setVisible(true);
            } else if (record instanceof Figure) {
                ResultsDialog  dialog = new ResultsDialog(this, (Figure) record, process);
                dialog.setVisible(true);
            }
        }
    }

    /**
     * A table counts as processable when it has at least one column. A curve collection counts
     * when it has subtracted curves, or when it has no data curves but at least one fit curve.
     * Example: zero subtracted curves, two data curves and one fit curve give false. Every other
     * record type gives false.
     */
    boolean hasProcessableData(Item activeRecord) {
        if (activeRecord instanceof Table) {
            return ((Table) activeRecord).getColumnCount() > 0;
        } else if (activeRecord instanceof CurveCollection) {
            return ((CurveCollection) activeRecord).getSubtractedCurves().size() > 0
                    || (((CurveCollection) activeRecord).getDataCurves().isEmpty() 
                    && ((CurveCollection) activeRecord).getFitCurves().size() > 0);
        }
        return false;
    }

    /**
     * Binds undo, redo, cut, copy and paste with WHEN_IN_FOCUSED_WINDOW, so they fire whenever any
     * component in root's window has focus.
     */
    public void installEditShortcuts(JComponent root) {
        InputMap input = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actions = root.getActionMap();
        int metaMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_Z, metaMask), undoAction);
        // Redo is reachable both by Ctrl/Command+Y and by Ctrl/Command+Shift+Z.
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_Y, metaMask), redoAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_Z, metaMask| KeyEvent.SHIFT_DOWN_MASK), redoAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_X, metaMask), cutAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_C, metaMask), copyAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_V, metaMask), pasteAction);
    }

    /**
     * Installs the edit shortcuts and then all window-level shortcuts on root. buildFrame calls it
     * on the frame's layered pane, so the bindings survive the content pane swap in
     * showImagePreview.
     */
    public void installShortcuts(JComponent root) {
        InputMap input = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actions = root.getActionMap();
        int osCondition = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        installEditShortcuts(root);
        // Tab switching uses the Ctrl key on every platform instead of the menu shortcut mask.
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK), nextTabAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), prevTabAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_H, osCondition | KeyEvent.SHIFT_DOWN_MASK), historyAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK), plotPropertiesAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_T, osCondition), newTableAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_N, osCondition | KeyEvent.SHIFT_DOWN_MASK), newFolderAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_N, osCondition), newProjectAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_O, osCondition), openProjectAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_S, osCondition), saveProjectAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_S, osCondition | KeyEvent.SHIFT_DOWN_MASK), saveProjectAsAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_I, osCondition), importTextTableAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_I, osCondition | KeyEvent.SHIFT_DOWN_MASK), importClipboardAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_B, osCondition), importBatchAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_E, osCondition), exportAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_P, osCondition), printAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_P, osCondition | KeyEvent.SHIFT_DOWN_MASK), imagePreviewAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_U, osCondition), preferencesAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_Q, osCondition), closeAllAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_K, osCondition),calculatorAction);
        // The zoom and full-image actions are created anew on each call and are bound only here,
        // not to any menu item.
        RunAction2 zoomInAction = new RunAction2(this, "Image Zoom In");
        AltRunAction zoomOutAction = new AltRunAction(this, "Image Zoom Out");
        DeleteAction2 fullImageAction = new DeleteAction2(this, "View Full Image");
        // Zoom is bound both to numeric-keypad keys and to main-keyboard keys. Plus and minus can
        // arrive as VK_PLUS, VK_EQUALS or shift+VK_EQUALS depending on the keyboard layout.
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, osCondition), zoomInAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, osCondition), zoomOutAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, osCondition), fullImageAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, osCondition), zoomInAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, osCondition), zoomInAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, osCondition | KeyEvent.SHIFT_DOWN_MASK), zoomInAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, osCondition), zoomOutAction);
        // The 8 key with and without Shift, and 0, also show the full image, which covers
        // keyboards where * is typed as shift+8.
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_8, osCondition), fullImageAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_8, osCondition | KeyEvent.SHIFT_DOWN_MASK), fullImageAction);
        bindKey(input, actions, KeyStroke.getKeyStroke(KeyEvent.VK_0, osCondition), fullImageAction);
    }

    /**
     * The action's NAME is used as the key in both maps, so a keystroke finds its action through
     * that name. Binding a second action with the same NAME replaces the first in the ActionMap
     * for every keystroke that uses that name.
     */
    private static void bindKey(InputMap input, ActionMap actions, KeyStroke keyStroke, Action action) {
        input.put(keyStroke, action.getValue(Action.NAME));
        actions.put(action.getValue(Action.NAME), action);
    }

    /**
     * Shows the frame that buildFrame last created.
     */
    public void showWindow() {
        frame.setVisible(true);
    }

    /**
     * Closes the window fully: it saves the layout, stops autosave, closes and resets the project,
     * disposes the tool dialogs, disposes the frame and unregisters the window from WindowManager.
     * The project null check at the start makes a repeated call do nothing, because project is
     * nulled at the end.
     */
    public void closeWindow2() {
        if (project == null) {
            return;
        }
        // The layout is saved while the frame and toolbar still exist, before anything is
        // disposed.
        saveWindowLayout();
        // Autosave is stopped before the project is closed, so the timer can't write a project
        // that is being torn down.
        autoSaver.stop();
        project.close();
        project.resetProject();
        if (toolWindow != null) {
            toolWindow.setVisible(false);
            toolWindow.dispose();
        }
        if (dimensionsToolBar != null) {
            dimensionsToolBar.setVisible(false);
            dimensionsToolBar.dispose();
        }
        if (statisticsToolBar != null) {
            statisticsToolBar.setVisible(false);
            statisticsToolBar.dispose();
        }
        if (quickViewToolBar != null) {
            quickViewToolBar.setVisible(false);
            quickViewToolBar.dispose();
        }
        frame.setVisible(false);
        // closeWindow disposes the frame and the project tree; after that the window is removed
        // from WindowManager, so it no longer appears in window loops such as tryExit.
        closeWindow();
        WindowManager.getInstance().removeWindow(this);
        project = null;
    }

    /**
     * Shows "Saved" or "Modified" in the status bar. On macOS it also sets the root pane's
     * Window.documentModified property to the inverse of isAtSaved.
     */
    void updateSaveState() {
        savedStateField.setText(getSettings().isAtSaved() ? "Saved" : "Modified");
        if (Platform.isMac()) {
            frame.getRootPane().putClientProperty("Window.documentModified", !getSettings().isAtSaved());
        }
    }
    
    @Override
    public void onProjectChanged() {
        updateTitle();
    }
    
    /**
     * Builds the frame title from the project file name without its extension (or "Untitled"), the
     * program name and the version, then adds " (Unlicensed)" for an inactive licence and " -
     * owner" for a non-empty owner. Example: project file run.mppz with an active licence and no
     * owner gives "run - <name> <version>".
     */
    public void updateTitle() {
        if (project == null) {
            return;
        }
        String title;
        if (project.getFile() == null) {
            title = "Untitled" + " - " + AppSettings.getProgramName() + " " + AppSettings.getProgramVersion();
        } else {
            title = FileChooserDialog.stripExtension(project.getFile().getName()) + " - " + AppSettings.getProgramName() + " " + AppSettings.getProgramVersion();
        }
        // A null licence manager is tolerated here: no unlicensed suffix is added, and the owner
        // stays empty.
        if (AppSettings.getInstance().getLicenseManager() != null && !AppSettings.getInstance().getLicenseManager().isActive()) {
            title = title + " (Unlicensed)";
        }
        String owner = "";
        if (AppSettings.getInstance().getLicenseManager() != null) {
            owner = AppSettings.getInstance().getLicenseManager().getOwner();
        }
        if (owner.length() > 0) {
            title = title + " - " + owner;
        }
        frame.setTitle(title);
        if (Platform.isMac()) {
            // On macOS the root pane's Window.documentFile property receives the project file,
            // which may be null for an untitled project.
            frame.getRootPane().putClientProperty("Window.documentFile", project.getFile());
        }
    }
    
    /**
     * Shows the text in the message field and puts the indicator into its pressed state with the
     * default plotSettings. refresh does the same with empty text.
     */
    @Override
    public void showStatus(String text) {
        messageField.setText(text);
        progressIndicator.setPressed(true);
        progressIndicator.setItem(plotSettings);
    }

    /**
     * Shows the given settings in the indicator in its unpressed state; the message text is left
     * unchanged.
     */
    @Override
    public void showDocument(Settings settings) {
        progressIndicator.setPressed(false);
        progressIndicator.setItem(settings);
    }

    /**
     * Clears the message and returns the indicator to the default plotSettings. initComponents
     * calls it only after plotSettings has been created.
     */
    @Override
    public void refresh() {
        messageField.setText("");
        progressIndicator.setPressed(true);
        progressIndicator.setItem(plotSettings);
    }

    /**
     * Errors go to the left status field and warnings to the right one; each replaces the previous
     * text in its field.
     */
    @Override
    public void showError(String message) {
        leftStatusField.setText(message);
    }

    @Override
    public void showWarning(String message) {
        rightStatusField.setText(message);
    }

    /**
     * Informational messages are ignored by this window.
     */
    @Override
    public void showInfo(String message) {
    }

    /**
     * Reloads the view of every open FitPlotPanel in this window's project tree, showing a wait
     * cursor for the duration.
     */
    public void refreshCurves() {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        List<DrawingPanel> windows = projectTree.getOpenFrames();
        for (DrawingPanel window : windows) {
            if (window instanceof FitPlotPanel) {
                ((FitPlotPanel) window).getController().reloadView();
            }
        }
        frame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Reloads every open ControllerPanel and refreshes each quick plot dialog, in all project
     * windows rather than only this one.
     */
    public void refreshImages() {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // view options and preferences are shared, so every project window shows them again
        for (MainWindow main : WindowManager.getInstance().getWindows()) {
            main.updateViewMenu();
            List<DrawingPanel> windows = main.projectTree.getOpenFrames();
            for (DrawingPanel window : windows) {
                if (window instanceof ControllerPanel) {
                    ((ControllerPanel) window).getController().reloadView();
                }
            }
            if (main.quickViewToolBar != null) {
                main.quickViewToolBar.refreshPlot();
            }
        }
        frame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Reads the shared view settings into the View menu. The transparency value maps 0, 1 and 2 to
     * light, medium and dark gray; any other value leaves all three items unselected.
     */
    private void updateViewMenu() {
        antialiasingItem.setSelected(AppSettings.getSettings().getBooleanOrDefault("antialiasing", false));
        crosshairItem.setSelected(AppSettings.getSettings().getBooleanOrDefault("crosshair", false));
        denotePointItem.setSelected(AppSettings.getSettings().getBooleanOrDefault("stick", false));
        curveLabelsItem.setSelected(AppSettings.getSettings().getBooleanOrDefault("control_points_labels", false));
        int transparency = AppSettings.getSettings().getIntOrDefault("transparency_color", 0);
        lightGrayItem.setSelected(transparency == 0);
        mediumGrayItem.setSelected(transparency == 1);
        darkGrayItem.setSelected(transparency == 2);
    }

    /**
     * Calls refresh on every open document of this window. saveProjectNow runs it before saving.
     */
    public void refreshAll() {
        List<DrawingPanel> windows = projectTree.getOpenFrames();
        for (DrawingPanel window : windows) {
            window.refresh();
        }
    }
    
    /**
     * Shows or hides the dimensions dialog according to the dimensions_toolbar setting. The dialog
     * is created on first need and given the active canvas, or null when the active document is
     * not a ControllerPanel. When the flag is off, an existing dialog is only hidden, so it keeps
     * its state for the next show.
     */
    public void updateDimensionsToolBar() {
        boolean active = AppSettings.getSettings().getBooleanOrDefault("dimensions_toolbar", false);
        if (active) {
            if (dimensionsToolBar == null) {
                dimensionsToolBar = new DimensionsDialog(this);
                DrawingCanvas model = null;
                if (activeDocument instanceof ControllerPanel) {
                    model = ((ControllerPanel) activeDocument).getModel();
                }
                dimensionsToolBar.setSelection(model);
                dimensionsToolBar.addWindowListener(new DimensionsToolbarCloseListener(this));
            }
            dimensionsToolBar.setVisible(true);
        } else if (dimensionsToolBar != null) {
            // Hidden rather than disposed; buildFrame and closeWindow2 do the disposing.
            dimensionsToolBar.setVisible(false);
        }
    }
   
    /**
     * Same pattern as the dimensions dialog, driven by statistics_toolbar. The new dialog receives
     * the active document itself, which may be null.
     */
    public void updateStatisticsToolBar() {
        boolean active = AppSettings.getSettings().getBooleanOrDefault("statistics_toolbar", false);
        if (active) {
            if (statisticsToolBar == null) {
                statisticsToolBar = new StatisticsDialog(this);
                statisticsToolBar.setSelection(activeDocument);
                statisticsToolBar.addWindowListener(new StatisticsToolbarCloseListener(this));
            }
            statisticsToolBar.setVisible(true);
        } else if (statisticsToolBar != null) {
            statisticsToolBar.setVisible(false);
        }
    }
    
    /**
     * Same pattern, driven by quick_view_toolbar. When a table is active at creation, the dialog
     * receives that table, and the document toolbar is pointed at the dialog's plot panel.
     */
    public void updateQuickViewToolBar() {
        boolean active = AppSettings.getSettings().getBooleanOrDefault("quick_view_toolbar", false);
        if (active) {
            if (quickViewToolBar == null) {
                quickViewToolBar = new QuickPlotDialog(this);
                if (activeDocument instanceof GraphWorkspace) {
                    quickViewToolBar.setTable((GraphWorkspace) activeDocument);
                    documentToolBar.setDocument(quickViewToolBar.getPlotPanel());
                }
                quickViewToolBar.addWindowListener(new QuickViewCloseListener(this));
            }
            quickViewToolBar.setVisible(true);
        } else if (quickViewToolBar != null) {
            quickViewToolBar.setVisible(false);
        }
    }
    
    /**
     * Brings a visible history dialog to the front. If there is none, or the existing one is
     * hidden, a new HistoryDialog is created instead of showing the old one again.
     */
    void openToolWindow() {
        if (toolWindow != null && toolWindow.isVisible()) {
            toolWindow.toFront();
        } else {
            toolWindow = new HistoryDialog(this);
        }
    }
    
    /**
     * Opens the dialog for the folder selected in the project tree. printSelected and printPreview
     * differ only in the boolean passed to WindowHelper.openDialog.
     */
    public void printSelected() {
        WindowHelper.openDialog(this, projectTree.getSelectedFolder(), false);
    }

    public void printPreview() {
        WindowHelper.openDialog(this, projectTree.getSelectedFolder(), true);
    }

    /**
     * Exports the selected tables and images independently, so a selection of both runs both
     * exports. Example: one table and three images export the table through a file chooser and the
     * three images together through exportImages.
     */
    public void exportSelected() {
        List items = getSelectedItems();
        List tables = ItemUtils.filterByType(items, Table.class);
        List axes = ItemUtils.filterByType(items, AxesGroup.class);
        if (tables.size() == 1) {
            exportTable((Table) tables.get(0));
        } else if (tables.size() > 1) {
            exportTables(tables);
        }
        if (axes.size() == 1) {
            exportImage((AxesGroup) axes.get(0));
        } else if (axes.size() > 1) {
            exportImages(axes);
        }
    }

    /**
     * Returns the tree's selected nodes when the tree has focus, the active document's record when
     * there is an active document, and otherwise an empty list. So the export target follows
     * whichever part of the window the user last worked in.
     */
    private List getSelectedItems() {
        if (projectTree.getTree().equals(FocusDispatcher.getInstance().getFocusOwner())) {
            return projectTree.getTree().getSelectedNodeList();
        } else if (activeDocument != null) {
            return Collections.singletonList(activeDocument.getRecord());
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Builds the noun used in the export label. Example: two tables and one image give "Tables and
     * Image"; no tables and one image give "Image"; nothing exportable gives an empty string.
     */
    private String getSelectionLabel() {
        List items = getSelectedItems();
        int tables = ItemUtils.filterByType(items, Table.class).size();
        int axesGroups = ItemUtils.filterByType(items, AxesGroup.class).size();
        String tableString = "";
        if (tables == 1) {
            tableString = "Table";
        } else if (tables > 1) {
            tableString = "Tables";
        }
        String axesString = "";
        if (axesGroups == 1) {
            axesString = "Image";
        } else if (axesGroups > 1) {
            axesString = "Images";
        }
        return tableString.length() > 0 && axesString.length() > 0
                ? tableString + " and " + axesString
                : tableString + axesString;
    }

    /**
     * Asks for a text file named after the table and writes it. Returns true on success and false
     * when the chooser is cancelled. On an IOException it shows the error and calls itself again,
     * so the user can pick another file until writing succeeds or they cancel.
     */
    public boolean exportTable(Table table) {
        File file = FileChooserDialog.chooseFile(frame, "Export Table", "txt", false, new File(table.getLabel()));
        // The wait cursor is set only after the chooser closes, and every exit path restores the
        // default cursor.
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (file != null) {
            try {
                TableParser.writeTable(table, file);
                frame.setCursor(Cursor.getDefaultCursor());
                return true;
            } catch (IOException ex) {
                frame.setCursor(Cursor.getDefaultCursor());
                WindowManager.showError("<html><b>Cannot save file:</b><br/>\n" + ex.getMessage());
                return exportTable(table);
            }
        }
        frame.setCursor(Cursor.getDefaultCursor());
        return false;
    }

    /**
     * The chooser is used only to pick a folder: the chosen file name is ignored and its parent
     * directory receives all tables. Nothing happens when the parent is missing or is not a
     * directory.
     */
    private void exportTables(List tables) {
        File file = FileChooserDialog.chooseFile(frame, "Export Multiple Tables", "txt", false, new File("File name will be ignored"));
        if (file != null) {
            File directory = file.getParentFile();
            if (directory != null && directory.isDirectory()) {
                BlockingProgressPane progress = new BlockingProgressPane(frame, "Exporting Tables", new EmptyActionListener(this));
                progress.runWithProgress(new TableExporter(this, tables, progress, directory));
            }
        }
    }

    /**
     * A single image goes through the same path as several images.
     */
    public void exportImage(AxesGroup image) {
        exportImages(Collections.singletonList(image));
    }

    /**
     * Exports the active document's record only when it is an AxesGroup; otherwise nothing
     * happens.
     */
    public void exportCurrentImage() {
        if (activeDocument != null && activeDocument.getRecord() instanceof AxesGroup) {
            exportImage((AxesGroup) activeDocument.getRecord());
        }
    }
    
    private void exportImages(List images) {
        ItemListModel task = new ItemListModel(this, images);
        ImageExporter.exportImages(frame, task);
    }

    /**
     * Creates the auxiliary window once, then either brings it to the front or shows it again.
     */
    void showLogWindow() {
        if (auxWindow == null) {
            auxWindow = new PlotHost(this);
        }
        if (auxWindow.isVisible()) {
            auxWindow.toFront();
        } else {
            auxWindow.setVisible(true);
        }
    }
    
    /**
     * Toggles the full-window image preview. If the preview is already the content pane, it is
     * closed. Otherwise the content pane and menu bar are handed to RestoreWindowAction, the
     * preview takes over the frame and the tool dialogs are hidden. Nothing happens when the
     * active document has no canvas.
     */
    public void showImagePreview() {
        if (frame.getContentPane() instanceof PrintPreviewPanel) {
            ((PrintPreviewPanel) frame.getContentPane()).close();
            return;
        }
        DrawingCanvas image = null;
        if (activeDocument instanceof ControllerPanel) {
            image = ((ControllerPanel) activeDocument).getModel();
        }
        if (image != null) {
            Container contentPane = frame.getContentPane();
            JMenuBar menu = frame.getJMenuBar();
            PrintPreviewPanel preview = new PrintPreviewPanel(this, image, new RestoreWindowAction(this, contentPane, menu));
            // Document windows are closed before the content pane is replaced.
            projectTree.closeAllWindows();
            if (dimensionsToolBar != null) {
                dimensionsToolBar.setVisible(false);
            }
            if (statisticsToolBar != null) {
                statisticsToolBar.setVisible(false);
            }
            if (quickViewToolBar != null) {
                quickViewToolBar.setVisible(false);
            }
            frame.setTitle(AppSettings.getProgramName() + " Image Preview");
            // The menu bar is removed during the preview; RestoreWindowAction receives the
            // original menu bar so it can be put back.
            frame.setJMenuBar(null);
            frame.setContentPane(preview);
            preview.requestFocusInWindow();
            frame.validate();
            frame.repaint();
        }
    }

    /**
     * For a fit plot or figure, a new panel is built from the record and its model is printed,
     * with TaskRunner passed as the callback and given that panel. For a table, the table's
     * printable fits the page width and has a footer of the table label followed by " - Page n".
     * Any other document prints nothing.
     */
    void printActive() {
        if (activeDocument instanceof ControllerPanel) {
            Item tableItem = activeDocument.getRecord();
            ControllerPanel view = null;
            if (tableItem instanceof FitPlot) {
                view = new FitPlotPanel(this, (FitPlot) tableItem);
            } else if (tableItem instanceof Figure) {
                view = new FigureLayoutPanel(this, (Figure) tableItem);
            }
            if (view != null) {
                final ControllerPanel pane = view;
                PrintManager.getInstance().printWithCallback(pane.getModel(), tableItem.getLabel(), frame, false, new TaskRunner(this, pane));
            }
        } else if (activeDocument instanceof GraphWorkspace) {
            PrintManager.getInstance().print(((GraphWorkspace) activeDocument).getPrintable(JTable.PrintMode.FIT_WIDTH, null, new MessageFormat(activeDocument.getRecord().getLabel() + " - Page {0}")),
                    activeDocument.getRecord().getLabel(), frame, true);
        }
    }
    
    /**
     * Opens the properties dialog for a fit plot or a figure; other documents are ignored.
     */
    void showProperties() {
        if (activeDocument instanceof FitPlotPanel) {
            CreateTableDialog dialog = new CreateTableDialog(this, ((FitPlot) activeDocument.getRecord()));
            dialog.setVisible(true);
        }
        if (activeDocument instanceof FigureLayoutPanel) {
            CreateTableDialog dialog = new CreateTableDialog(this, ((Figure) activeDocument.getRecord()));
            dialog.setVisible(true);
        }
    }
    
    /**
     * Delegates to the project tree, which adds a new table in the selected folder.
     */
    public void refreshProjectTree() {
        projectTree.newTableInSelected();
    }
    
    /**
     * Transposes the active table, but rejects any table that has at least one text column and
     * shows an error instead.
     */
    public void transposeTable() {
        if (activeDocument instanceof GraphWorkspace) {
            Table table = ((GraphWorkspace) activeDocument).getModel();
            for (Column column : (List<Column>) table.getColumns()) {
                if (column.isTextMode()) {
                    WindowManager.showError("Transposing is not supported for tables with text columns.");
                    return;
                }
            }
            TransposeTableEdit.transpose(this, table);
        }
    }
    
    /**
     * Creates and shows another empty project window through WindowManager.
     */
    public void openNewWindow() {
        WindowManager.getInstance().createWindow().showWindow();
    }

    /**
     * Returns false when the user cancels the save prompt. If this is the only window and
     * deactivate is true, the window stays open with a closed and reset project and no active
     * document. In every other case the window is closed through closeWindow2.
     */
    boolean tryClose(boolean deactivate) {
        if (promptSave()) {
            if (WindowManager.getInstance().getWindows().size() == 1 && deactivate) {
                project.close();
                project.resetProject();
                updateTitle();
                activeDocument = null;
                // Asks the JVM to collect the discarded project's memory; the call is only a hint
                // to the runtime.
                System.gc();
            } else {
                closeWindow2();
            }
            return true;
        }
        return false;
    }

    /**
     * Lets the user pick a .mppz project file; cancelling does nothing.
     */
    public void openProject() {
        File file = FileChooserDialog.chooseFileWithFilter(frame, "Open Project", "mppz", "DorviRa Projects", true, new File(""));
        if (file != null) {
            openProjectFile(file);
        }
    }
    
    /**
     * Returns the window that shows the file. If any window already has this project open, that
     * window is restored and returned; canonical paths are compared, so different spellings of the
     * same path still match. An empty untitled window loads the file itself; otherwise a new
     * window is created and the file is opened there later on the event thread.
     */
    public MainWindow openProjectFile(File file) {
        try {
            // IOExceptions from resolving either path are ignored, so a path that can't be
            // resolved simply skips the duplicate check and the file is opened normally.
            File absolute = file.getCanonicalFile();
            for (MainWindow mainWindow : (ArrayList<MainWindow>) WindowManager.getInstance().getWindows()) {
                try {
                    File projectFile = mainWindow.getPlotModel().getFile();
                    if (projectFile != null && absolute.equals(projectFile.getCanonicalFile())) {
                        Platform.restoreWindow(mainWindow.getFrame());
                        return mainWindow;
                    }
                } catch (IOException ex) {
                    // do nothing
                }
            }
        } catch (IOException ex) {
            // do nothing
        }
        if (getSettings().isEmpty() && project.getFile() == null) {
            openFile(file);
            return this;
        }
        MainWindow window = WindowManager.getInstance().createWindow();
        window.showWindow();
        Platform.restoreWindow(window.getFrame());
        // Opening is deferred with invokeLater so the new window is shown before loading begins.
        SwingUtilities.invokeLater(new OpenFileRunner(this, window, file));
        return window;
    }

    /**
     * Before loading, looks for the project's autosave file. If there is one, it must be lockable
     * before recovery is offered; if the lock fails, the project is refused as being open
     * elsewhere. Without an autosave file the project loads directly.
     */
    void openFile(File file) {
        File backup = ProjectFileWriter.autosaveFile(project, file);
        if (backup.isFile()) {
            if (History.tryLock(backup)) {
                recoverAutoSave(file, backup);
            } else {
                WindowManager.showError("Cannot open Project: File is opened in another instance of DorviRa.");
            }
        } else {
            loadProject(file);
        }
    }
    
    /**
     * Moves the autosave file next to the project under a timestamped name, then asks which copy
     * to open, labelling each as newer or older by modification time. Both files are left on disk
     * whichever choice is made.
     */
    private void recoverAutoSave(File file, File backup) { 
        long autosaveModified = backup.lastModified();
        long fileModified = file.lastModified();
        // Equal modification times count as the backup being older.
        boolean backupNewer = (autosaveModified > fileModified);
        String backupDate = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.ofInstant(Instant.ofEpochMilli(autosaveModified), TimeZone.getDefault().toZoneId()));
        // This timestamp replaces colons with hyphens because it becomes part of a file name,
        // while the two dates shown to the user keep the colon form. Both use the default time
        // zone.
        String backupFileDate = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH-mm-ss").format(LocalDateTime.ofInstant(Instant.ofEpochMilli(autosaveModified), TimeZone.getDefault().toZoneId()));
        String fileDate = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.ofInstant(Instant.ofEpochMilli(fileModified), TimeZone.getDefault().toZoneId()));
        File directory = file.getAbsoluteFile().getParentFile();
        // A file with no parent directory resolves against the current directory through an empty
        // path.
        if (directory == null) {
            directory = new File("");
        }
        String newName = FileChooserDialog.stripExtension(file.getName()) + "-" + backupFileDate + ".mppz";
        File newFile = new File(directory, newName);
        // When renaming fails, the backup is copied with its attributes and then deleted. If the
        // copy also fails, newFile falls back to the original backup, so the dialog's backup
        // option still points to an existing file.
        if (!backup.renameTo(newFile)) {
            try {
                Files.copy(backup.toPath(), newFile.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
                backup.delete();
            } catch (IOException ex) {
                newFile = backup;
            }
        }
        Object[] message = {new JLabel("<html>The program has found an auto-saved recovery file for this project<br/>"
                + "that is " + (backupNewer ? "NEWER" : "OLDER") + " than the original project file:<br/>"
                + "<br/>Auto-saved file:"
                + "<br/>" + backupDate
                + "<br/>Project file:"
                + "<br/>" + fileDate
                + "<br/><br/>Which version would you like to open?"
                + "<br/><br/>Note: Both files will be left for your future examination."
                + "<br/>You need to 'save as' or delete file manually.")}; 
        // Option 0 is always the newer file and option 1 the older one; which file each means
        // depends on backupNewer.
        String newerString = (backupNewer ? "Open Newer Auto-saved File" : "Open Newer Project File");
        String olderString = (backupNewer ? "Open Older Project File" : "Open Older Auto-saved File");
        Object[] options = {newerString, olderString, "Don't Open"};
        JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, 
                JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
        // A modal JDialog blocks in setVisible(true) until DialogCloser2 closes it, so
        // pane.getValue can be read right after.
        JDialog dialog = new JDialog(getFrame(), "Project recovery: " + file.getName(), true);
        dialog.setContentPane(pane);
        dialog.pack();
        pane.addPropertyChangeListener(new DialogCloser2(this, dialog, pane));
        WindowUtils.centerWindow(dialog);
        dialog.setVisible(true);
        // Mapping: with the backup newer, option 0 loads the backup and option 1 the project; with
        // the project newer, the other way round. "Don't Open" or closing the dialog matches
        // neither option and loads nothing.
        if (options[0].equals(pane.getValue())) {
            if (backupNewer) {
                loadProject(newFile);
            } else {
                loadProject(file);
            }
        } else if (options[1].equals(pane.getValue())) {
            if (backupNewer) {
                loadProject(file);
            } else {
                loadProject(newFile);
            }
        }
    }
    
    /**
     * Loads the file under a blocking progress pane that offers cancellation. The tree is
     * refreshed and its selection events are suppressed before loading starts, so selection
     * changes from the loader don't reach the menus.
     */
    private void loadProject(File file) {
        BlockingProgressPane progress = new BlockingProgressPane(frame, "Loading project...", null);
        ProjectLoader task = new ProjectLoader(this, progress, file);
        LoadCancelTask cancel = new LoadCancelTask(this);
        projectTree.getTree().refresh(true);
        projectTree.setSelectionSuppressed(true);
        progress.setCancelTask(cancel);
        progress.runWithProgress(task);
    }
    
    /**
     * Returns true only when the save reports success. A project without a file goes through Save
     * As.
     */
    public boolean saveProject() {
        if (project.getFile() == null) {
            return saveProjectAs();
        } else {
            return saveProjectNow();
        }
    }
    
    /**
     * Suggests Untitled.mppz for a new project, or the current file otherwise. The chosen file is
     * set on the project before saving, and a cancelled chooser returns false.
     */
    boolean saveProjectAs() {
        File file = FileChooserDialog.chooseFileWithFilter(frame, "Save Project As", "mppz", 
                "DorviRa Projects", false, (project.getFile() == null 
                ? new File("Untitled.mppz") : project.getFile()));
        if (file != null) {
            project.setFile(file);
            return saveProjectNow();
        } else {
            return false;
        }
    }

    /**
     * Refreshes all open documents first so their current state is included, then runs the save
     * under a blocking progress pane and returns the saveSucceeded value read once runWithProgress
     * returns.
     */
    private boolean saveProjectNow() {
        refreshAll();
        saveSucceeded = false;
        BlockingProgressPane progress = new BlockingProgressPane(frame, "Saving project...", null);
        progress.runWithProgress(new SaveProjectTask(this, progress));
        return saveSucceeded;
    }
    
    /**
     * Both licence updates are deferred with invokeLater, so a caller off the event thread does
     * not touch Swing directly.
     */
    void checkLicense() {
        SwingUtilities.invokeLater(new RefreshTreeTask(this));
    }
    
    void refreshLicense() {
        SwingUtilities.invokeLater(new UpdateViewTask(this));
    }

    /**
     * Called when the licence state changes.
     */
    @Override
    public void run() {
        refreshLicense();
    }

    public AutoSaver getAutosaveTimer() {
        return autoSaver;
    }
    
    /**
     * Stores the frame geometry under main_frame and the toolbar's tool setting. buildFrame reads
     * the geometry back through WindowUtils.restoreFrame.
     */
    public void saveWindowLayout() {
        WindowUtils.saveFrame(frame, "main_frame");
        documentToolBar.saveToolSetting();
    }
    
    /**
     * The field is assigned first because updateTableMenu, updateActions and updateExportAction
     * all read activeDocument. Then the toolbars and any open tool dialogs are pointed at the new
     * document, or at null when its type doesn't fit them.
     */
    public void setActiveDocument(DrawingPanel newActiveDocument) {
        this.activeDocument = newActiveDocument;
        updateTableMenu();
        updateActions();
        updateExportAction();
        documentToolBar.setPanel(newActiveDocument);
        // While the quick plot dialog exists and a table becomes active, the document toolbar
        // targets the dialog's plot panel instead of the table.
        if (newActiveDocument instanceof GraphWorkspace && quickViewToolBar != null) {
            documentToolBar.setDocument(quickViewToolBar.getPlotPanel());
        }
        // treeToolBar is created in initComponents, so this method must not run before the
        // constructor has reached that point.
        treeToolBar.setEditTarget(newActiveDocument);
        if (dimensionsToolBar != null) {
            dimensionsToolBar.setSelection(newActiveDocument instanceof ControllerPanel 
                    ? ((ControllerPanel) newActiveDocument).getModel() : null);
        }
        if (statisticsToolBar != null) {
            statisticsToolBar.setSelection(newActiveDocument);
        }
        if (quickViewToolBar != null) {
            quickViewToolBar.setTable(newActiveDocument instanceof GraphWorkspace 
                    ? (GraphWorkspace) newActiveDocument : null);
        }
        refresh();
    }
    
    /**
     * Creates the project tree and its toolbar, registers their selection listeners, and assembles
     * the content panel: the document toolbar at the top, the tree with its toolbar in the centre
     * and the status bar at the bottom. buildFrame places the finished panel into the frame.
     */
    private void initComponents() {
        projectTree = new ExplorerPanel(this);
        treeToolBar = new ObjectToolBar(this);
        projectTree.addSelectionListener(new SelectionForwarder(this));
        projectTree.getTree().getSelectionModel().addTreeSelectionListener(new TreeSelectionHandler(this));
        // Garbage collection label
        gcLabel.setCursor(IconLibrary.handCursor);
        gcLabel.setToolTipText("Run Java garbage collector to free some unused memory");
        gcLabel.addMouseListener(new GarbageCollectionClickListener(this));
        // plotSettings must exist before refresh is called, because refresh passes it to the
        // progress indicator.
        plotSettings = new MarkerTypes();
        plotSettings.putBoolean("line", false);
        plotSettings.putBoolean("mark", false);
        refresh();
        // The status bar left to right: indicator, message, saved state, error field, warning
        // field and the garbage-collection label, with vertical separators and 3-pixel struts
        // between them.
        Box south = Box.createHorizontalBox();
        south.add(progressIndicator);
        south.add(new JSeparator(SwingConstants.VERTICAL));
        south.add(Box.createHorizontalStrut(3));
        south.add(messageField);
        south.add(new JSeparator(SwingConstants.VERTICAL));
        south.add(Box.createHorizontalStrut(3));
        south.add(savedStateField);
        south.add(Box.createHorizontalStrut(3));
        south.add(new JSeparator(SwingConstants.VERTICAL));
        south.add(Box.createHorizontalStrut(3));
        south.add(leftStatusField);
        south.add(Box.createHorizontalStrut(3));
        south.add(new JSeparator(SwingConstants.VERTICAL));
        south.add(Box.createHorizontalStrut(3));
        south.add(rightStatusField);
        south.add(Box.createHorizontalStrut(3));
        south.add(new JSeparator(SwingConstants.VERTICAL));
        south.add(Box.createHorizontalStrut(3));
        south.add(gcLabel);
        south.add(Box.createHorizontalStrut(3));
        south.setBorder(new BorderColors(false));
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(documentToolBar, BorderLayout.NORTH);
        documentToolBar.setFloatable(false);
        JPanel westPanel = new JPanel(new BorderLayout());
        westPanel.add(projectTree, BorderLayout.CENTER);
        westPanel.add(treeToolBar, BorderLayout.NORTH);
        treeToolBar.setFloatable(false);
        contentPanel.add(westPanel, BorderLayout.CENTER);
        contentPanel.add(south, BorderLayout.SOUTH);
    }
    
    /**
     * Builds a new JFrame around the existing content panel and menu bar, or rebuilds it when a
     * frame already exists. A rebuild saves the layout, closes the document windows, disposes the
     * old frame and the tool dialogs, and shows the new frame only when the old one was visible.
     */
    private void buildFrame() {
        // The screen comes from the current frame when rebuilding, or from the active frame of
        // WindowManager when creating the first one, so the new window opens on the same screen.
        JFrame old = (frame != null ? frame : WindowManager.getInstance().getActiveFrame());
        GraphicsConfiguration gc = (old != null ? old.getGraphicsConfiguration() : null);
        boolean visible = frame != null && frame.isVisible();
        if (frame != null) {
            saveWindowLayout();
            // The toolbar flags are read before the dialogs are disposed and written back as true
            // afterwards, so a toolbar that was switched on stays switched on in the settings
            // after the rebuild.
            boolean dimensions = AppSettings.getSettings().getBooleanOrDefault("dimensions_toolbar", false);
            boolean statistics = AppSettings.getSettings().getBooleanOrDefault("statistics_toolbar", false);
            boolean quickView = AppSettings.getSettings().getBooleanOrDefault("quick_view_toolbar", false);
            projectTree.closeAllWindows();
            frame.setVisible(false);
            frame.dispose();
            if (dimensionsToolBar != null) {
                dimensionsToolBar.setVisible(false);
                dimensionsToolBar.dispose();
                dimensionsToolBar = null;
            }
            if (dimensions) {
                AppSettings.getSettings().setBoolean("dimensions_toolbar", true);
            }
            if (statisticsToolBar != null) {
                statisticsToolBar.setVisible(false);
                statisticsToolBar.dispose();
                statisticsToolBar = null;
            }
            if (statistics) {
                AppSettings.getSettings().setBoolean("statistics_toolbar", true);
            }
            if (quickViewToolBar != null) {
                quickViewToolBar.setVisible(false);
                quickViewToolBar.dispose();
                quickViewToolBar = null;
            }
            if (quickView) {
                AppSettings.getSettings().setBoolean("quick_view_toolbar", true);
            }
        }
        // Without a known screen, the frame is created on the default configuration.
        frame = (gc != null ? new JFrame(gc) : new JFrame());
        // activate MAC-specific window features
        if (Platform.isMac()) {
            MacFullScreen.enable(frame);
        }
        // The frame gets its own transfer handler, so transfers dropped onto the window frame are
        // handled by AppTransferHandler.
        frame.setTransferHandler(new AppTransferHandler());
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(contentPanel);
        frame.setJMenuBar(menuBar);

        // Closing by the window button does nothing by itself; windowListener decides how to
        // close, which allows the save prompt to run first.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setIconImage(IconLibrary.logo32Svg);
        // Close Window is placed in the layered pane's action map; buildFrame binds no keystroke
        // to it here.
        frame.getLayeredPane().getActionMap().put("Close Window", closeWindowAction);
        frame.addWindowListener(windowListener);
        installShortcuts(frame.getLayeredPane());
        updateTitle();
        // The frame is first sized to its whole screen, then restoreFrame applies the saved
        // main_frame geometry, falling back to 1000 by 700 and the maximised state.
        Rectangle bounds = frame.getGraphicsConfiguration().getBounds();
        frame.pack();
        frame.setBounds(bounds);
        WindowUtils.restoreFrame(frame, "main_frame", new Dimension(1000, 700), JFrame.MAXIMIZED_BOTH);
        // updateSaveState runs again after a rebuild, because the new root pane lacks the macOS
        // modified flag that was set on the old one.
        if (visible) {
            frame.setVisible(true);
            updateSaveState();
        }
    }
    
    /**
     * Printing needs any active document. Image preview, table creation from curves and plot
     * properties need a fit plot or a figure panel.
     */
    void updateActions() {
        printMenuItem.setEnabled(activeDocument != null);
        imagePreviewMenuItem.setEnabled(activeDocument instanceof FitPlotPanel || activeDocument instanceof FigureLayoutPanel);
        createTableFromCurvesItem.setEnabled(activeDocument instanceof FitPlotPanel || activeDocument instanceof FigureLayoutPanel);
        plotPropertiesMenuItem.setEnabled(activeDocument instanceof FitPlotPanel || activeDocument instanceof FigureLayoutPanel);
    }
    
    /**
     * Enables Export only when the current selection contains at least one table or image, and
     * renames the action to match. Example: one table gives "Export Table..." with the tooltip
     * "Export Table... (<shortcut key>+E)"; an empty selection gives "Export...".
     */
    void updateExportAction() {
        List selection = getSelectedItems();
        exportAction.setEnabled(ItemUtils.filterByType(selection, Table.class).size() 
                + ItemUtils.filterByType(selection, AxesGroup.class).size() > 0);
        String label = getSelectionLabel();
        label = (label.length() > 0 ? "Export " + label + "..." : "Export...");
        exportAction.putValue(Action.NAME, label);
        exportAction.putValue(Action.SHORT_DESCRIPTION, label + " (" + Platform.getShortcutKeyName() + "+E)");
    }
    
    /**
     * Returns true when the caller may go on closing. An unmodified project returns true at once.
     * A project that has a file and has auto_save on is saved without asking, and the result of
     * that save is returned.
     */
    public boolean promptSave() {
        if (!getSettings().isAtSaved()) {
            if (project.getFile() != null && AppSettings.getSettings().getBooleanOrDefault("auto_save", false)) {
                return saveProject();
            } else {
                String message = (project.getFile() != null
                        ? "Do you want to save changes to '" + project.getFile().getName() + "' before closing?"
                        : "Project is not saved. Do you want to save changes?");
                int result = JOptionPane.showConfirmDialog(frame, message,
                        AppSettings.getProgramName(), JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    return saveProject();
                } else {
                    // Yes returns the result of the save, No returns true, and Cancel or closing
                    // the dialog returns false.
                    return result == JOptionPane.NO_OPTION;
                }
            }
        }
        return true;
    }

    /**
     * Prompts this window first and then every other window. The first cancelled or failed save
     * stops the exit with false; otherwise the application exits.
     */
    public boolean tryExit() {
        if (!promptSave()) {
            return false;
        }
        for (MainWindow window : (ArrayList<MainWindow>) WindowManager.getInstance().getWindows()) {
            if (!window.equals(this)) {
                if (!window.promptSave()) {
                    return false;
                }
            }
        }
        AppSettings.exitApp();
        return true;
    }
    
    // Shortens text longer than 55 chars to its first 50 chars, "..." and its last 3 chars
    public static String abbreviate(String text) {
        // Null is returned unchanged.
        if (text == null) {
            return text;
        }
        int length = text.length();
        // A string of up to 55 characters is returned unchanged. Example: a 100-character path
        // becomes its first 50 characters, "..." and its last 3, 56 characters in all.
        if (length > 55) {
            text = text.substring(0, 50) + "..." + text.substring(length - 3, length);
        }
        return text;
    }
    
    public ObjectToolBar getTreeToolBar() {
        return treeToolBar;
    }
    
    @Override
    public Project getPlotModel() {
        return project;
    }

    @Override
    public ExplorerPanel getController() {
        return projectTree;
    }

    @Override
    public JFrame getFrame() {
        return frame;
    }

    @Override
    public MainWindow getStyle() {
        return this;
    }
    
    @Override
    public MessageHandler getLayout() {
        return this;
    }

    public Action getExportAction() {
        return exportAction;
    }

    public Action getPrintAction() {
        return printAction;
    }

    /**
     * Returns the first visible modal dialog owned by the frame, or the frame itself when there is
     * none, so new dialogs can be parented to whatever is currently blocking input.
     */
    public Window getModalWindow() {
        for (Window window : frame.getOwnedWindows()) {
            if (window.isVisible() && window instanceof Dialog && ((Dialog) window).isModal()) {
                return window;
            }
        }
        return frame;
    }

    /**
     * After the base class closes, the tree toolbar is detached from any document and its palette
     * refreshed, then the frame and the project tree panel are disposed.
     */
    @Override
    public void closeWindow() {
        super.closeWindow();
        treeToolBar.setEditTarget((DrawingPanel) null);
        treeToolBar.refreshPalette();
        disposeFrame();
        projectTree.disposePanel();
    }

    /**
     * Empties the frame's panes, clears the layered pane's action and input maps that
     * installShortcuts filled, drops the menu bar and disposes the frame.
     */
    private void disposeFrame() {
        // The window listener is removed first, so the events that dispose raises don't reach it.
        frame.removeWindowListener(windowListener);
        frame.getContentPane().removeAll();
        frame.getLayeredPane().removeAll();
        frame.getLayeredPane().getActionMap().clear();
        frame.getLayeredPane().getInputMap().clear();
        frame.setJMenuBar(null);
        frame.removeAll();
        frame.dispose();
    }
    
}
