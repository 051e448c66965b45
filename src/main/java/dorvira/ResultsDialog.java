/*
 * Runs one computed-table operation as a modal dialog: it previews the operation, then commits it
 * either as new results or as an edit of existing ones. A constructor picks the input panel and
 * the mode, then initialize lays out the input, parameter, preview and button areas, restores
 * saved choices and draws a first preview. Each input or parameter change passes through
 * refreshInputs and refreshPreview. These rebuild the list of computed tables in functions,
 * recompute it and redraw the preview canvas. applyChanges queues all work into one CompoundEdit
 * and executes it, and dispose writes the checkbox and combo choices back to settings.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class ResultsDialog extends JDialog {

  private PlotWindow owner;
  /**
   * Set only by the list constructor; entry k is paired with functions entry k in resolveSeries
   * and commitEdit.
   */
  private List<Object> sourceItems;
  private ComputedTable function;
  /**
   * Set only by the curve-collection constructor; findTemplate falls back to its subtracted and
   * fit curves.
   */
  private CurveCollection source;
  /**
   * Latest selection built by inputPanel, handed to parameterPanel on every refreshInputs.
   */
  private List inputs = new ArrayList();
  /**
   * Computed tables rebuilt on every preview; entry 0 is the one whose parameters are saved and
   * which receives the graph style.
   */
  private List functions = new ArrayList();
  /**
   * Items registered with the owner's controller after a new-result edit has executed.
   */
  private List results = new ArrayList();
  private SourcePanel inputPanel;
  private SelectionPanel parameterPanel;
  /**
   * False until the first bestView; InputRefreshListener clears it so that new input refits the
   * view.
   */
  boolean previewDone = false;
  private JComponent previewControls = Box.createVerticalBox();
  private JCheckBox autoRecalcBox = new JCheckBox("Auto Recalculate");
  private JButton okButton = new JButton("OK");
  private JButton cancelButton = new JButton("Cancel");
  private Controller previewPlot;
  JCheckBox createFigureBox = new JCheckBox("Figure");
  JCheckBox fitPlotBox = new JCheckBox("Fit Plot(s)");
  JCheckBox replaceCurvesBox = new JCheckBox("Replace Curves");
  private NumericComboBox dataSetCombo = new NumericComboBox();
  private StyleList plotTypeCombo = new StyleList();
  /**
   * True for the constructors that edit existing models; it switches the title, the parameter load
   * path and the commit path.
   */
  private boolean editMode = false;
  /**
   * True only when the curve source is a Figure; together with an interactive function it offers
   * Replace Curves.
   */
  private boolean graphSource = false;
  private boolean plotTypeEnabled = false;

  public ResultsDialog(PlotWindow owner, Table source, ComputedTable function) {
    // Table-source variant: source and sourceItems stay null, so findTemplate finds no style and
    // resolveSeries always uses the plot-type combo.
    this(function, owner);

    inputPanel = new SeriesSelectionPanel(function, source);
    initialize();
  }

  public ResultsDialog(PlotWindow owner, CurveCollection source, ComputedTable function) {
    this(function, owner);
    this.source = source;
    this.inputPanel = new CurveSelectionPanel(function, source);
    // Must be set before initialize, which calls canReplaceCurves while building the create
    // options.
    this.graphSource = source instanceof Figure;
    initialize();
  }

  public ResultsDialog(PlotWindow owner, ComputedTable model) {
    this(model, owner);
    // Edits the given model; inputs come from the model itself, and initialize loads parameters
    // from it rather than from settings.
    this.inputPanel = new SeriesSelectionPanel(model);
    this.editMode = true;
    initialize();
  }

  public ResultsDialog(PlotWindow owner, List prototypes) {
    // The prototypes list must be non-empty, because the first entry's source table is read before
    // anything else and serves as the function template.
    this(((ModelProvider) prototypes.get(0)).getSeries(), owner);
    if (prototypes.size() == 1) {
      inputPanel = new SeriesSelectionPanel(((ModelProvider) prototypes.get(0)).getSeries());
    } else {
      List prevInputs = new ArrayList();
      for (Object v : prototypes) {
        prevInputs.add(((ModelProvider) v).getSeries());
      }
      inputPanel = new AllSeriesPanel(prevInputs);
    }
    this.sourceItems = prototypes;
    this.editMode = true;
    initialize();
  }

  /**
   * Common base: a document-modal dialog on the owner's frame; every public constructor sets
   * inputPanel before calling initialize.
   */
  private ResultsDialog(ComputedTable function, PlotWindow owner) {
    super(owner.getFrame(), Dialog.ModalityType.DOCUMENT_MODAL);
    this.owner = owner;
    this.function = function;
  }

  private void initialize() {
    // The parameter panel is chosen by function name and must exist before its listener is
    // attached below.
    parameterPanel = OperationRegistry.createOperation(function.getName());
    setIconImage(IconLibrary.tableFormulaImage);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle((editMode ? "Edit " : "") + function.getName());
    autoRecalcBox.setToolTipText("Auto recalculate when input data is changed");

    // Enter activates OK.
    getRootPane().setDefaultButton(okButton);

    inputPanel.addListener(new InputRefreshListener(this));
    parameterPanel.addListener(new ParameterChangeListener(this));

    cancelButton.addActionListener(new CloseButtonListener3(this));
    okButton.addActionListener(new CloseDialogListener2(this));
    fitPlotBox.addActionListener(new FirstExclusiveListener(this));
    createFigureBox.addActionListener(new SecondExclusiveListener(this));
    replaceCurvesBox.addActionListener(new ThirdExclusiveListener(this));

    // One entry per variant; the combo is shown only when there is more than one.
    for (String colName : (List<String>) function.getVariants()) {
      dataSetCombo.addItem(colName);
    }
    // Capping the maximum at the preferred size keeps the combo from stretching across the
    // horizontal box.
    dataSetCombo.setMaximumSize(dataSetCombo.getPreferredSize());
    dataSetCombo.setPreferredSize(dataSetCombo.getPreferredSize());

    for (MarkerTypes marker : (List<MarkerTypes>) function.getLegendPresets()) {
      plotTypeCombo.addItem(marker);
    }
    plotTypeCombo.setMaximumSize(new Dimension(ObjectToolBar.fieldWidth, dataSetCombo.getPreferredSize().height));
    plotTypeCombo.setPreferredSize(new Dimension(ObjectToolBar.fieldWidth, dataSetCombo.getPreferredSize().height));

    dataSetCombo.addActionListener(new RefreshOnActionListenerB(this));

    Box buttonBox = Box.createVerticalBox();
    buttonBox.add(Box.createVerticalStrut(10));
    ComponentRows.addRow(buttonBox, -1, new JSeparator(JSeparator.HORIZONTAL));
    buttonBox.add(Box.createVerticalStrut(5));
    ComponentRows.addRow(buttonBox, -1, autoRecalcBox, Box.createHorizontalGlue(), okButton, cancelButton);
    buttonBox.add(Box.createVerticalStrut(5));

    Box leftPanel = Box.createVerticalBox();
    // The Input section is left out when the panel reports no input.
    if (inputPanel.isInputEnabled()) {
      inputPanel.setBorder(new LabeledSeparatorBorder("Input"));
      leftPanel.add(inputPanel);
    }
    parameterPanel.setBorder(new LabeledSeparatorBorder("Parameters"));
    leftPanel.add(parameterPanel);
    JPanel leftSouthPanel = new JPanel(new BorderLayout());
    leftSouthPanel.add(leftPanel, BorderLayout.NORTH);
    leftSouthPanel.add(buttonBox, BorderLayout.SOUTH);
    // The preview only pans; zoom and selection are switched off.
    previewPlot = new Controller(owner, false);
    previewPlot.getCanvas().setMode(3);
    previewPlot.getCanvas().setEditable(false);
    previewPlot.getCanvas().setHandlesVisible(false);
    previewPlot.setMinimumSize(new Dimension(240, 180));
    previewPlot.setPreferredSize(new Dimension(360, 240));
    previewPlot.getCanvas().getActiveView().resetLimits();

    JPanel previewPanel = new JPanel(new BorderLayout());
    previewPanel.setBorder(new EmptyBorder(0, 0, 0, 5));
    previewPanel.add(previewPlot, BorderLayout.CENTER);

    JPanel centerTopPanel = new JPanel(new BorderLayout());
    centerTopPanel.setBorder(new LabeledSeparatorBorder("Preview"));
    centerTopPanel.add(previewPanel, BorderLayout.CENTER);

    Box v2 = Box.createVerticalBox();
    v2.add(Box.createVerticalStrut(5));
    v2.add(new JSeparator(JSeparator.VERTICAL));
    v2.add(Box.createVerticalStrut(5));

    Box sideBar = Box.createHorizontalBox();
    sideBar.add(v2);

    JPanel centerSouthPanel = new JPanel(new BorderLayout());
    centerSouthPanel.add(centerTopPanel, BorderLayout.CENTER);

    centerSouthPanel.add(previewControls, BorderLayout.SOUTH);
    previewControls.add(Box.createVerticalStrut(5));
    JPanel toolBar = new JPanel(new BorderLayout());
    toolBar.add(sideBar, BorderLayout.EAST);
    toolBar.add(centerSouthPanel, BorderLayout.CENTER);

    // Create options exist only for new results; edit mode writes into existing tables instead.
    if (!editMode) {
      Box toolBox = Box.createHorizontalBox();
      toolBox.add(Box.createHorizontalStrut(5));
      toolBox.add(new JLabel("Create:"));
      toolBox.add(Box.createHorizontalStrut(5));
      toolBox.add(createFigureBox);
      toolBox.add(Box.createHorizontalStrut(5));
      toolBox.add(fitPlotBox);
      if (canReplaceCurves()) {
        toolBox.add(Box.createHorizontalStrut(5));
        toolBox.add(replaceCurvesBox);
      }
      toolBox.add(Box.createHorizontalStrut(5));
      toolBox.add(Box.createHorizontalGlue());
      if (plotTypeEnabled) {
        toolBox.add(plotTypeCombo);
        toolBox.add(Box.createHorizontalStrut(5));
      }
      if (function.getVariants().size() > 1) {
        toolBox.add(dataSetCombo);
        toolBox.add(Box.createHorizontalStrut(5));
      }
      previewControls.add(toolBox);
      previewControls.add(Box.createVerticalStrut(5));

    }

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(leftSouthPanel, BorderLayout.EAST);
    getContentPane().add(toolBar, BorderLayout.CENTER);

    // Auto-recalculate defaults to the stored setting, but edit mode overrides it with the model's
    // own flag.
    autoRecalcBox.setSelected(Settings2.getSettings().getBooleanOrDefault("processing_auto", true));
    if (editMode) {
      autoRecalcBox.setSelected(function.isAutoRecalc());
    }
    // The Fit Plot box reads processing_create_graph and the Figure box reads
    // processing_create_plot, matching the keys written in dispose.
    fitPlotBox.setSelected(Settings2.getSettings().getBooleanOrDefault("processing_create_graph", false));
    createFigureBox.setSelected(Settings2.getSettings().getBooleanOrDefault("processing_create_plot", false));
    replaceCurvesBox.setSelected(Settings2.getSettings().getBooleanOrDefault("processing_replace_curves", false));
    // The stored index is clamped to the combo's range: stored 7 with 3 items gives min(2, 7) = 2;
    // an empty combo gives min(-1, 0) = -1, meaning no selection.
    plotTypeCombo.setSelectedIndex(Math.min(plotTypeCombo.getItemCount() - 1, Math.max(0, Settings2.getSettings().getIntOrDefault("processing_plot_type", 0))));
    // listened to only from here on: the preview needs the inputs read below
    plotTypeCombo.addActionListener(new RefreshOnActionListenerA(this));

    DialogKeys.installCloseOnEscape(this);
    pack();
    setSize(getPreferredSize());
    setMinimumSize(getMinimumSize());
    WindowUtils.centerWindow(this);
    // Inputs are read first so that parameterPanel already holds a selection when parameters are
    // loaded and the preview is computed.
    refreshInputs();
    if (editMode) {
      parameterPanel.loadFrom(function);
    } else {
      // In new mode, values saved under name_key settings replace the model's properties before
      // applyTo syncs the panel with the model.
      loadParameters(function);
      parameterPanel.applyTo(function);
    }
    refreshPreview();
    parameterPanel.requestFocusInWindow();
  }

  private boolean isGraphSource() {
    return graphSource;
  }

  /**
   * Each property is stored under "<model name>_<key>"; for example, model "Smooth" with key
   * "points" becomes "Smooth_points".
   */
  private void saveParameters(ComputedTable model) {
    for (String key : (List<String>) model.getPropertyKeys()) {
      Settings2.getSettings().setString(model.getName() + "_" + key, model.getStringProperty(key));
    }
  }

  /**
   * Reverse of saveParameters; a key with no stored value keeps the model's current property.
   */
  private void loadParameters(ComputedTable model) {
    for (String key : (List<String>) model.getPropertyKeys()) {
      model.setStringProperty(key, Settings2.getSettings().getStringOrDefault(model.getName() + "_" + key, model.getStringProperty(key)));
    }
  }

  void refreshInputs() {
    inputs = inputPanel.buildResult();
    parameterPanel.setSelection(inputs);
  }

  /**
   * Drops the previous tables first, then builds new ones from the panel, saves the first one's
   * parameters, and fully recalculates each table. Each table is then set as the formula of its
   * own output columns. buildItems must return at least one table.
   */
  private void recomputeFunctions() {
    clearFunctions();

    functions = parameterPanel.buildItems(function);
    saveParameters((ComputedTable) functions.get(0));

    for (ComputedTable function : (List<ComputedTable>) functions) {
      function.initColumns();
      function.recalculate();
      for (String outName : (List<String>) function.getOutputNames()) {
        function.getData(outName).setFormula(function);
      }
    }
  }

  /**
   * Each old table is released and unlinked before the list is emptied, so no stale table stays
   * attached across previews.
   */
  private void clearFunctions() {
    for (ComputedTable function : (List<ComputedTable>) functions) {
      function.clearItems();
      function.refreshLinks();
    }
    functions.clear();
  }

  /**
   * Takes the style of the k-th source item's target when there is one; otherwise it uses the
   * combo's selected default recolored by palette index, so index 7 with 5 colors gets color 2.
   */
  private PlotStyle resolveSeries(int index) {
    PlotStyle proto = null;
    if (sourceItems != null && index < sourceItems.size()) {
      proto = ((ModelProvider) sourceItems.get(index)).getCurve().getStyle();
    }
    if (proto == null) {
      proto = ((MarkerTypes) plotTypeCombo.getSelectedItem());
      proto.setAllColors(Palette.COLORS[index % Palette.COLORS.length]);
    }
    return proto;
  }

  /**
   * Precedence: the first source item's target axes, then the first subtracted curve, then the
   * first fit curve; the result is null when none of them yields a style.
   */
  private AxesStyle findTemplate() {
    AxesStyle style = null;
    if (sourceItems != null && sourceItems.size() > 0) {
      style = resultOf(((ModelProvider) sourceItems.get(0)).getCurve());
    }
    if (style == null && source != null) {
      List subtracted = source.getSubtractedCurves();
      if (!subtracted.isEmpty()) {
        style = resultOf((CurveItem) subtracted.get(0));
      }
      if (style == null) {
        List fits = source.getFitCurves();
        if (!fits.isEmpty()) {
          style = resultOf((CurveItem) fits.get(0));
        }
      }

    }
    return style;
  }

  /**
   * Null when the curve has no axes.
   */
  private static AxesStyle resultOf(CurveItem item) {
    Axes2 axes = item.getRootPlot();
    if (axes != null) {
      return axes.getStyle();
    } else {
      return null;
    }
  }

  /**
   * Replaces everything on preview page 0 with the current input and output curves.
   */
  void applyFormula() {
    previewPlot.getCanvas().getDocument().getAxis(0).clear();
    previewPlot.getCanvas().getDocument().getAxis(0).addChildren(collectCurves(true));
    previewPlot.refreshView();
  }

  /**
   * With preview true, input curves are drawn next to outputs. When a table yields several curves,
   * input i and output i share one palette color, and the input gets the faded version. For
   * example, 2 inputs and 3 outputs color three pairs, and the third has no input. seriesCounter
   * carries over between tables so colors keep advancing. Single-curve tables keep the color from
   * resolveSeries.
   */
  private ArrayList collectCurves(boolean preview) {
    ArrayList items = new ArrayList();
    // assign different colors to all items
    int seriesCounter = 0;
    for (int k = 0; k < functions.size(); k++) {
      ComputedTable function = (ComputedTable) functions.get(k);
      PlotStyle proto = resolveSeries(k);
      List inputs = preview ? function.buildInputs(getSelectedDataName(), proto) : new ArrayList();
      List outputs = function.buildOutputs(getSelectedDataName(), proto);
      // separate multi output into groups
      if (inputs.size() > 1 || outputs.size() > 1) {
        for (int i = 0; i < inputs.size() || i < outputs.size(); i++) {
          Color c = Palette.COLORS[(seriesCounter) % Palette.COLORS.length];
          if (i < inputs.size()) (((CurveItem) inputs.get(i))).getStyle().setAllColors(ComputedTable.fadeColor(c));
          if (i < outputs.size()) (((CurveItem) outputs.get(i))).getStyle().setAllColors(c);
          seriesCounter++;
        }
      }
      items.addAll(inputs);
      items.addAll(outputs);
    }
    return items;
  }

  /**
   * Falls back to the first variant when the combo has no selection.
   */
  private String getSelectedDataName() {
    Object selected = dataSetCombo.getSelectedItem();
    return selected != null ? selected.toString() : (String) function.getVariants().get(0);
  }

  /**
   * Recomputes and redraws, copies x_type and y_type from a template for non-plot operations, fits
   * the view when needed, and then hands the canvas graph style to the first table.
   */
  void refreshPreview() {
    recomputeFunctions();
    applyFormula();
    if (!function.isPlotOperation()) {
      AxesStyle style = findTemplate();
      if (style != null) {
        previewPlot.getCanvas().getSelectedLayer().putInt("x_type", style.getIntOr("x_type", 0));
        previewPlot.getCanvas().getSelectedLayer().putInt("y_type", style.getIntOr("y_type", 0));
      }
    }
    // After the first preview the user's panning is kept, except for self-contained operations,
    // which refit every time.
    if (function.isSelfContained() || !previewDone) {
      previewPlot.bestView();
      previewDone = true;
    }
    ((ComputedTable) functions.get(0)).onChange(previewPlot.getCanvas().getSelectedLayer());
    previewPlot.reloadView();
  }

  protected void applyChanges() {
    if (editMode) {
      commitEdit();
    } else {
      commitNew();
    }
  }

  /**
   * Queues tables or columns first, then an optional plot chosen by mode, and executes them as one
   * edit. Results are added to the controller only after the edit has run.
   */
  private void commitNew() {
    CompoundEdit edit = new CompoundEdit(function.getName());
    queueResults(edit);
    queueByMode(edit);
    edit.execute();
    addResults();
  }

  /**
   * With source items, item k is rebuilt from functions entry k; otherwise the dialog's own
   * function is updated from the first table.
   */
  private void commitEdit() {
    CompoundEdit edit = new CompoundEdit("Editing " + function.getName());
    if (sourceItems != null) {
      for (int k = 0; k < sourceItems.size(); k++) {
        queueEdit(edit, ((ModelProvider) sourceItems.get(k)).getSeries(), (ComputedTable) functions.get(k));
      }
    } else {
      queueEdit(edit, function, (ComputedTable) functions.get(0));
    }
    edit.execute();
  }

  /**
   * The new model takes over the existing output columns by name, then queues an evaluator change
   * per output and one recalculation. Output names come from the dialog's function, so the names
   * are expected to match.
   */
  private void queueEdit(CompoundEdit edit, ComputedTable existing, ComputedTable model) {
    // transplant existing columns
    for (String outName : (List<String>) existing.getOutputNames()) {
      model.setOutputData(outName, existing.getData(outName));
    }
    model.setAutoRecalc(autoRecalcBox.isSelected());
    for (String outName : (List<String>) function.getOutputNames()) {
      edit.add(new SetEvaluatorEdit(model.getData(outName), model));
    }
    edit.add(new RecalcColumnEdit(model));
  }

  /**
   * Multiple-output operations get a new table per computed table; others append their own columns
   * to the source table.
   */
  protected void queueResults(CompoundEdit parent) {
    for (ComputedTable computedTable : (List<ComputedTable>) functions) {
      computedTable.setAutoRecalc(autoRecalcBox.isSelected());
    }
    if (this.function.hasMultipleOutputs()) {
      for (ComputedTable i : (List<ComputedTable>) functions) {
        queueFigure(parent, i);
      }
    } else {
      for (ComputedTable i : (List<ComputedTable>) functions) {
        queueSeries(parent, i);
      }
    }
  }

  /**
   * At most one mode applies, in the order Fit Plot, Figure, then Replace Curves; the last also
   * needs an interactive function.
   */
  private void queueByMode(CompoundEdit edit) {
    if (fitPlotBox.isSelected()) {
      queueCurves(edit);
    } else if (createFigureBox.isSelected()) {
      queueGraph(edit);
    } else if (replaceCurvesBox.isSelected() && function.isInteractive()) {
      queueReplaceCurves(edit);
    }
  }

  private boolean canReplaceCurves() {
    return isGraphSource() && function.isInteractive();
  }

  /**
   * Clearing results here means that only the new plots are registered later, not the items queued
   * by queueResults. Each output curve becomes a FitPlot that copies its style, marker and preview
   * limits.
   */
  private void queueCurves(CompoundEdit edit) {
    results.clear();
    for (int k = 0; k < functions.size(); k++) {
      ComputedTable function = (ComputedTable) functions.get(k);
      List outputs = function.buildOutputs(getSelectedDataName(), resolveSeries(k));
      for (Object o3 : outputs) {
        CurveItem curve = (CurveItem) o3;
        ColumnPair pair2 = curve.getColumnPair();
        FitPlot plot = new FitPlot(owner, pair2.getXColumn(), pair2.getYColumn());
        plot.setName(curve.getLabelPrimary());
        plot.getDataCurve().getStyle().mergeFrom(curve.getStyle());
        ((ComputedTable) functions.get(0)).onChange(plot.getLayout());
        applyViewLimits(plot.getLayout());
        edit.add(new AddComponentsEdit(function.getFirstData().getParent(), plot));
        results.add(plot);
      }
    }
  }

  /**
   * Title for one table is "<first data label> <table label>", otherwise "<first table label>
   * Comparison". Only output curves are added, because collectCurves gets false.
   */
  private void queueGraph(CompoundEdit edit) {
    Figure figure = new Figure();
    if (functions.size() == 1) {
      figure.setName(((ComputedTable) functions.get(0)).getFirstData().getLabel() + " " + ((ComputedTable) functions.get(0)).getLabel());
    } else {
      figure.setName(((ComputedTable) functions.get(0)).getLabel() + " Comparison");
    }
    for (CurveSeries o3 : (ArrayList<CurveSeries>) collectCurves(false)) {
      figure.getAxis(0).addChild(o3);
    }
    figure.refreshPage(0);
    applyViewLimits(figure.getPageLayout(0));
    ((ComputedTable) functions.get(0)).onChange(figure.getPageLayout(0));
    edit.add(new AddComponentsEdit(((ComputedTable) functions.get(0)).getFirstData().getParent(), figure));
    results.clear();
    results.add(figure);
  }

  /**
   * Output i replaces the data of the curve under option key i, and the loop stops at the shorter
   * of the two lists. Missing curves are skipped; column slot 0 takes x and slot 1 takes y.
   */
  private void queueReplaceCurves(CompoundEdit edit) {
    results.clear();
    for (int k = 0; k < functions.size(); k++) {
      ComputedTable function = (ComputedTable) functions.get(k);
      List outputs = function.buildOutputs(getSelectedDataName(), resolveSeries(k));
      for (int i = 0; i < outputs.size() && i < function.getOptionKeys().size(); i++) {
        CurveItem curve = function.getPlotItem((String) function.getOptionKeys().get(i));
        if (curve != null) {
          ColumnPair pair2 = curve.getColumnPair();
          CurveItem template = (CurveItem) outputs.get(i);
          edit.add(new SetCurveDataCommand(pair2, template.getColumnPair().getXColumn(), 0));
          edit.add(new SetCurveDataCommand(pair2, template.getColumnPair().getYColumn(), 1));
        }
      }
    }
  }

  /**
   * New plots open with exactly the ranges and axis types currently shown in the preview.
   */
  private void applyViewLimits(AxesStyle conf) {
    conf.putDouble("x_min", previewPlot.getCanvas().getTransform().getMinX());
    conf.putDouble("x_max", previewPlot.getCanvas().getTransform().getMaxX());
    conf.putDouble("y_min", previewPlot.getCanvas().getTransform().getMinY());
    conf.putDouble("y_max", previewPlot.getCanvas().getTransform().getMaxY());
    conf.putInt("x_type", previewPlot.getCanvas().getSelectedLayer().getInt("x_type"));
    conf.putInt("y_type", previewPlot.getCanvas().getSelectedLayer().getInt("y_type"));
  }

  /**
   * Every entry must be a Item for the cast to succeed.
   */
  private void addResults() {
    for (Object o : results) {
      Item item = (Item) o;
      owner.getController().openItem(item);
    }
  }

  /**
   * Each own column is reparented to the first data table and queued to be added there.
   */
  protected void queueSeries(CompoundEdit parent, ComputedTable function) {
    for (Column ru1 : (List<Column>) function.getOwnColumns()) {
      ru1.setParent((Item) function.getFirstData());
      parent.add(new AddColumnCommand(function.getFirstData(), ru1));
      results.add(ru1);
    }
  }

  /**
   * Builds a table named "<first data label> <table label>" holding the own columns, added next to
   * the first data in its parent.
   */
  protected void queueFigure(CompoundEdit parent, ComputedTable function) {
    String dlgTitle = function.getFirstData().getLabel() + " " + function.getLabel();
    Table item = new Table(0, 0);
    item.setName(dlgTitle);
    for (Column ru1 : (List<Column>) function.getOwnColumns()) {
      item.addColumn(ru1);
    }
    parent.add(new AddComponentsEdit(function.getFirstData().getParent(), item));
    results.add(item);
  }

  /**
   * Choices are saved even on cancel, then the input panel's values are cleared.
   */
  @Override
  public void dispose() {
    super.dispose();
    Settings2.getSettings().setBoolean("processing_auto", autoRecalcBox.isSelected());
    Settings2.getSettings().setBoolean("processing_create_plot", createFigureBox.isSelected());
    Settings2.getSettings().setBoolean("processing_create_graph", fitPlotBox.isSelected());
    Settings2.getSettings().setBoolean("processing_replace_curves", replaceCurvesBox.isSelected());
    Settings2.getSettings().setInt("processing_plot_type", plotTypeCombo.getSelectedIndex());
    this.inputPanel.clearValues();
  }

  /**
   * True for any non-null function.
   */
  public static boolean isValidFunction(ComputedTable function) {
    return function != null;
  }

  /**
   * Checked in order; any other type gets the generic label.
   */
  public static String getActionLabel(ComputedTable function) {
    if (function instanceof ColumnFormula)
      return "Edit Formula...";
    else if (function instanceof FitSeriesSummary) return "Open Fitting Series Dialog...";
    else if (function instanceof FunctionTable) return "Open Fit Plot";
    return "Edit Parameters...";
  }

}
