/*
 * Runs a series of fit plots one after another, starting from the template in row 0, and shows the
 * selected plot above a table of series members and a column of processing options. To process a
 * row, processRowWith copies the fit curves and fit interval from a source row, runs up to two fit
 * passes chosen by the checkboxes and combo boxes, and then marks the row processed. The curve
 * matrix in series.getSelection() links matching curves across rows, and syncCurveMatrix keeps one processed
 * row's column of it in step with that row's plot. Processing may run on a worker thread, so every
 * Swing change goes through runOnEventThread, while suppressSelection and previousRow are state
 * shared with the listener and task classes.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

//
// Panel that processes a series of fit plots one after another,
// starting from a template fit plot:
//
class SeriesFitPanel extends JPanel implements FitResultListener
{ FitSeriesList series;
  /**
   * Starts at 0 to match the row the constructor selects; copyFitParameters syncs this row's
   * matrix column before moving it to the new selection.
   */
  private int previousRow = 0;
      // Previous row in the table selection
  FitPlotPanel fitPlot;
      // Display panel for fit plot
  EditableTable seriesTable = new EditableTable();
      // Tables listing series members with processing status columns
  private JTextField startField = new JTextField(3);
  private JTextField totalField = new JTextField(3);
      // Text fields that show the processing progress
  private JRadioButton previousButton = new JRadioButton("Previous");
  /**
   * The group makes the two buttons exclusive; sourceRowFor reads the choice, and saveSettings
   * stores it under curves_from_previous.
   */
  private JRadioButton templateButton = new JRadioButton("Template");
      // Selects where the fit curves are copied from
  private JCheckBox subtractBaselineBox = new JCheckBox("Fit and subtract baseline:");
  /**
   * processRowWith runs runFitsFor when subtractBaselineBox is checked and runBaselineFit when
   * fitDataBox is checked, always in that order.
   */
  private JCheckBox fitDataBox = new JCheckBox("Fit data with:");
      // Control processing options
  private CurveComboBox baselineCombo = new CurveComboBox();
  /**
   * Index 0 of each combo is the source plot's sum curve and index i+1 is its curve i, so
   * getSelectedIndex()-1 gives a curve index, or -1 for the sum.
   */
  private CurveComboBox fitCombo = new CurveComboBox();
      // Selects baseline and data curves to be fitted
  private JButton processButton = new JButton("Process");
  private JButton processNextButton = new JButton("Process Next");
  private JButton processAllNextButton = new JButton("Process All Next");
      // Performs processing of the series from the current fit plot
  boolean suppressSelection = false;
      // flag that suppresses selection handling while rows are processed
  PlotWindow host;
      // 2D plot window handle
  JLabel summaryLabel;
      // Label that shows the processing summary
      long startTime;
          
  // CONSTRUCTOR:
  // ===========
  public SeriesFitPanel(PlotWindow host, FitSeriesList series,
                        JLabel summaryLabel)
  {  super(new BorderLayout());
  
   // Set up some instance data:
   // =========================
     this.series = series;
     this.host = host;
     this.summaryLabel = summaryLabel;
     // The data fit step is on by default and the baseline step is off.
     fitDataBox.setSelected(true);
     
   // Set up seriesTable:
   // ===================================
     String columnNames[] = {"Fit Plot", "State", "Skip"};
     // The model reads the live series; row 0 is labelled as the template.
     seriesTable.setModel(new FitPlotTableModel(this,series, columnNames));
     seriesTable.getColumnModel().getColumn(1).setCellRenderer(
                       new StatusCellRenderer(this,series));
     // Width is the text width of " Template Fit Plot " plus twice the intercell spacing plus 20
     // pixels; for example 110 px of text with 1 px spacing gives 132, used as both preferred and
     // maximum width of the State column.
     int tableWidth = seriesTable.getFontMetrics(seriesTable.getFont()).
                                   stringWidth(" Template Fit Plot ") +
                                   seriesTable.getIntercellSpacing().width*2 + 20;
     seriesTable.getColumnModel().getColumn(1).setPreferredWidth(tableWidth);
     seriesTable.getColumnModel().getColumn(1).setMaxWidth(tableWidth);
     int toggleWidth = seriesTable.getFontMetrics(seriesTable.getFont()).
                                   stringWidth(" Skip ") +
                                   seriesTable.getIntercellSpacing().width*2 + 20;
     seriesTable.getColumnModel().getColumn(2).setPreferredWidth(toggleWidth);
     seriesTable.getColumnModel().getColumn(2).setMaxWidth(toggleWidth);
     seriesTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
     seriesTable.setFillsViewportHeight(true);
     // Selecting row 0 here gives refreshCombos and selectedRow a valid row before any user
     // action.
     seriesTable.addRowSelectionInterval(0,0);
     
   // Set up previousButton and templateButton:
   // =========================================
     ButtonGroup bgroup = new ButtonGroup();
     bgroup.add(previousButton);
     bgroup.add(templateButton);
     // With no stored value this defaults to false, so Template is chosen.
     if(Settings2.getSettings().getBooleanOrDefault("curves_from_previous",false))
     { previousButton.setSelected(true);
     }
     else
     { templateButton.setSelected(true);
     }
     
   // Set up processing progress fields:
   // ==================================
     startField.setEditable(false);
     totalField.setEditable(false);
     startField.setBorder(new EmptyBorder(2,2,2,2));
     totalField.setBorder(new EmptyBorder(2,2,2,2));
     // Pinning preferred and maximum size stops the box layout from stretching the read-only
     // progress fields.
     startField.setPreferredSize(startField.getPreferredSize());
     totalField.setPreferredSize(totalField.getPreferredSize());
     startField.setMaximumSize(startField.getPreferredSize());
     totalField.setMaximumSize(totalField.getPreferredSize());
     startField.setText("0");
     // The total is taken once, from the series size at construction.
     totalField.setText("" + series.size());

   // Set up combo boxes and align the side panel: 
   // ===========================================
     baselineCombo.setPrototypeDisplayValue("===== Lorentzian \"Curve 1\"");
     fitCombo.setPrototypeDisplayValue("===== Lorentzian \"Curve 1\"");
     baselineCombo.setPreferredSize(baselineCombo.getPreferredSize());
     fitCombo.setPreferredSize(fitCombo.getPreferredSize());
     baselineCombo.setMinimumSize(baselineCombo.getPreferredSize());
     fitCombo.setMinimumSize(fitCombo.getPreferredSize());
     baselineCombo.setMaximumSize(baselineCombo.getPreferredSize());
     fitCombo.setMaximumSize(fitCombo.getPreferredSize());
     
   // Create objects of the inner panels:
   // ===================================
     
     fitPlot = new FitPlotPanel(host, series.getSeriesData());

   // Assemble inner sub-panels together:
   // ===================================
    JPanel topright = new JPanel(new BorderLayout());
    topright.setBorder(new EmptyBorder(5,0,5,0));
    JScrollPane sp=new JScrollPane(seriesTable);
    sp.setPreferredSize(new Dimension(300,50));
    topright.add(sp, BorderLayout.CENTER); 
    Box baseSetupBox = Box.createVerticalBox();  
    ComponentRows.addRow(baseSetupBox,2,new Component[] { new JLabel("1."),
                                                new JLabel(" Copy Fit Curves from:"),
                                                templateButton, previousButton });
    baseSetupBox.add(Box.createVerticalStrut(3));
    ComponentRows.addRow(baseSetupBox,2,new Component[] { new JLabel("2."),
                                                subtractBaselineBox,
                                                baselineCombo });
    baseSetupBox.add(Box.createVerticalStrut(3));
    ComponentRows.addRow(baseSetupBox,2,new Component[] { new JLabel("3."),
                                                fitDataBox,
                                                fitCombo });
    Box processingSetupBox = Box.createVerticalBox();
    processingSetupBox.add(Box.createVerticalStrut(5));
    ComponentRows.addRow(processingSetupBox,2,new Component[] { processButton,
                                                                processNextButton,
                                                                processAllNextButton
                                                              });
    processingSetupBox.add(Box.createVerticalStrut(5)); 
    JPanel rightpanelup = new JPanel(new BorderLayout());
    baseSetupBox.setBorder(new LabeledSeparatorBorder("Processing Steps"));
    rightpanelup.add(baseSetupBox, BorderLayout.NORTH);
    rightpanelup.add(processingSetupBox, BorderLayout.SOUTH);
    
   
    JPanel rightpanel = new JPanel(new BorderLayout());
    rightpanel.add(topright,BorderLayout.CENTER);
    rightpanel.add(rightpanelup,BorderLayout.EAST);     
     
    // The plot goes on top and the table with controls below; a resize weight of 1.0 gives all
    // extra height to the plot.
    JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                         false, fitPlot, rightpanel);
    splitter.setResizeWeight(1.0);
    add(splitter,BorderLayout.CENTER);
    
  // Put initial assignment for Baseline and Data curves (that are the same as template ones):
  // ========================================================================================
    refreshCombos();
     
  // Prepare listeners of all involved widgets: 
  // ==========================================
    series.getSeriesData().addListener(this);
    // Each row gets its own listener, bound to its index at the time of creation.
    for(int i=0; i<series.size(); i++)
    { series.getSeriesAt(i).attachListener(new RowUpdateListener(this,i));
    }
    seriesTable.getSelectionModel().addListSelectionListener(new SelectionListener2(this));
    subtractBaselineBox.addActionListener(new RunActionListener2(this));
    fitDataBox.addActionListener(new RunAltActionListener(this));
    processButton.addActionListener(new ApplySelectedRowListener(this));
    processNextButton.addActionListener(new MoveUpListener(this));
    processAllNextButton.addActionListener(new ExecuteListener(this));
  
  // Set the state of combo boxes and summary calculation: 
  // =====================================================
   updateEnabledState();
   updateSummary();
   updateButtons();
  
  }
  
  // Update the state of buttons:
  // ============================
  void updateButtons()
  { processNextButton.setEnabled(selectedRow() < series.size()-1);
    processAllNextButton.setEnabled(selectedRow() < series.size()-1);
  }
  
  // Update tally of processed and unprocessed curves:
  // =================================================
  void updateSummary()
  { int numProcessed = 0;
    int numUnprocessed = 0;
    int numSkipped = 0;
    int numTotal = series.size();
    for(int i=0; i<series.size(); i++)
    { FitSeriesEntry entry = series.getSeriesAt(i);
      if(entry.isProcessed())
      { numProcessed++;
      }
      else
      { numUnprocessed++;
      }
      if(entry.isSkipped())
      { numSkipped++;
      }
    }
    // The colour is set back to black on every update.
    summaryLabel.setForeground(Color.black);
    summaryLabel.setText("Processed: "+numProcessed+", Unprocessed: "+numUnprocessed+", "+
                         "Skipped: "+numSkipped+", Total: "+numTotal);
  }
  // Marks row as processed:
  // ======================
  void markProcessed(int row)
  { if(row >= 0)
    { series.getSeriesAt(row).setProcessed(true);
    }
  }
  // =======================================================================================================
  //  INNER COMPUTATION METHODS
  // =======================================================================================================
  
  // Returns the selected row:
  // =========================
  private int selectedRow()
  { int row = seriesTable.getSelectedRow();
    if(row >= 0)
    { return row;
    }
    return 0;   // The first or template row
  }
  // Returns currently active FitPlot data:
  // ===================================
  private FitPlot selectedCurve()
  { return series.getSeriesAt(selectedRow()).getData();
  }

  // Synchronises the curve matrix column of the specified processed row
  // with the curves of its fit plot:
  // =============================================================
  private void syncCurveMatrix(int row)
  { if(!series.getSeriesAt(row).isProcessed())
    { return;
    }
    FitPlot plot = series.getSeriesAt(row).getData();
    ArrayList<Curve[]> selection = series.getSelection();
    Set<Curve> currentColumn = new HashSet(plot.getCurves().size());
    for(Curve curve : (List<Curve>)plot.getCurves())
    { currentColumn.add(curve);
    }
    for(int i=0; i<selection.size(); i++)
    { if(!currentColumn.contains(selection.get(i)[row]))
      { selection.get(i)[row] = null;
      }
    }
    currentColumn.clear();
    for(int i=0; i<selection.size(); i++)
    { Curve curve = selection.get(i)[row];
      if(curve != null)
      { currentColumn.add(curve);
      }
    }
    for(int i=0; i<plot.getCurves().size(); i++)
    { Curve curve = (Curve)plot.getCurves().get(i);
      if(!currentColumn.contains(curve))
      { Curve[] newInset = new Curve[series.size()+1];
        newInset[row] = curve;
        selection.add(newInset);
      }
    }
  }
  
  // Processes the given row:
  // ========================
  void processRow(int row)
  { processRowWith(row,null);
  }

  // Processes the given row with the given fit controller:
  // ======================================================
  void processRowWith(int row, FitController cntrl)
  { boolean useUndo = cntrl != null && cntrl.background;
    // Row 0 is the template and never receives copied curves.
    if(row > 0)
    { copyFitCurves(row,useUndo);
    }
    FitPlot plot = series.getSeriesAt(row).getData();
    // When the first step runs, it creates the controller if none was given and returns it, so the
    // second step uses the same controller; if only the second step runs it creates its own.
    if(subtractBaselineBox.isSelected())
    { cntrl = runFitsFor(cntrl,plot);
    }
    if(fitDataBox.isSelected())
    { runBaselineFit(cntrl,plot);
    }

    // Marking the row is done on the event thread; the summary is refreshed here only when already
    // on that thread, not from a worker.
    Runnable rt = new RowProcessTask(this,row,useUndo);
    runOnEventThread(rt);
    if(SwingUtilities.isEventDispatchThread())
    { updateSummary();
    }
  }
  
  // Copies curves from previous fit plot or from template:
  // ======================================================
  private void copyFitCurves(int row, boolean isBackground)
  { FitPlot plot = series.getSeriesAt(row).getData();
    // The source row depends on the Template/Previous choice at call time.
    int sources = sourceRowFor(row);
    FitPlot source = curveForRow(row);
    CompoundEdit edits = new CompoundEdit("Coping Fit Curves and Intervals");
    // If the source reports its sum as in range, the target's interval is reset to its own
    // XMin..XMax unless it already reports in range; otherwise the target gets a copy of the
    // source's sum series.
    if(source.isSumInRange())
    { if(!plot.isSumInRange())
      { edits.add(new FitIntervalSettingCommand(plot.getSumSeries(),new Canvas(null,plot.getXMin(),plot.getXMax())));
      }
    }
    else
    { edits.add(new FitIntervalSettingCommand(plot.getSumSeries(),source.getSumSeries().copy()));
    }
    // The delete command works on a snapshot of the target's current curves.
    ArrayList<Item> cItems = new ArrayList(plot.getCurves().size());
    cItems.addAll(plot.getCurves());
    DeleteCommand fitJob = new DeleteCommand(cItems);
    Runnable rt = new FitPlotTask(this,isBackground,fitJob);
    // The old curves are deleted now on the event thread and are not part of the compound edit.
    runOnEventThread(rt);

    // Syncing the source column first gives every source curve a matrix row, which the lookup
    // below needs to find it.
    syncCurveMatrix(sources);
    // Insert fit plot curves for plot:
    // ================================
    java.util.List<Curve> newFits = ComponentCopier.duplicateTables(source.getCurves());
    for(int i=0; i<newFits.size(); i++)
    { int j;
      // This linear search finds the matrix row j whose source column holds source curve i; the
      // clone is then put in the target column of that same row.
      for(j=0; j<series.getSelection().size() &&
               !((Curve)source.getCurves().get(i)).equals(((Curve[])series.getSelection().get(j))[sources]); j++)
      { }
      // When no matrix row holds the source curve, only a message is printed and the clone is
      // still added to the plot.
      if(j<series.getSelection().size())
      { ((Curve[])series.getSelection().get(j))[row] = newFits.get(i);
      }
      else
      { System.out.println("Internal Error: Source curve is not in matrix");
      }
      // A clone whose source curve was inside the source's range but which is not inside the
      // target's range gets a copy of the target's sum series as its range.
      if(source.isInRange(((Curve)source.getCurves().get(i)).getFunction().getMapping()) &&
         !plot.isInRange(newFits.get(i).getFunction().getMapping()) )
      { newFits.get(i).getFunction().setMapping(plot.getSumSeries().copy());
      }
      // The clone for source curve i is queued for insert at position i+1, and all interval and
      // insert edits run together in CompletionTask.
      edits.add(new AddComponentsEdit(plot.getPlotLayout(),i+1,newFits.get(i)));
    }
    rt = new CompletionTask(this,edits);
    runOnEventThread(rt);
  }
  
  // Processes all rows after the selected one on a background thread:
  // ================================================================================
  void processAllNext()
  { FitController cntrl = new FitController(host,true);
    host.getStyle().showStatus("Processing of All Next Fit Plots");
    Thread fitRunner = new Thread(new SeriesFitRunner(this,cntrl));
    // The worker runs at minimum priority so the interface stays responsive.
    fitRunner.setPriority(Thread.MIN_PRIORITY);  // Put the thread on background
    fitRunner.setName("Fitting Series Thread");
    fitRunner.start();
    cntrl.setProgressVisible(true);
    updateButtons();
  }
  
  
  // Marks the selection of the row:
  // ==============================
  void selectRow(int row)
  { boolean oldSuppression = suppressSelection;
    suppressSelection = true;
    seriesTable.getSelectionModel().setSelectionInterval(row,row);
    seriesTable.scrollRectToVisible(seriesTable.getCellRect(row,0,true));
    suppressSelection = oldSuppression;
    updateButtons();
  }

  // Executes task "on event thread" unless already on event thread:
  // ===============================================================
  private void runOnEventThread(Runnable rt)
  { if(SwingUtilities.isEventDispatchThread())
    { rt.run();
    }
    else
    { try
      { SwingUtilities.invokeAndWait(rt);
      }
      catch (InterruptedException ex)
      { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
      }
      catch (InvocationTargetException ex)
      { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  // Advances selection to the next row return success status:
  // =======================================================
  boolean advanceToNext()
  { int rowSel = seriesTable.getSelectedRow();
    if(rowSel < series.size()-1)
    { suppressSelection = true;
      seriesTable.setRowSelectionInterval(rowSel+1,rowSel+1);
      suppressSelection = false;
      seriesTable.scrollToCell(rowSel+1,0);
      copyFitParameters();
      return true;
    }
    return false;
  }
  
  // Shows the newly selected fit plot with the axis settings of the displayed one:
  // =============================================================
  void copyFitParameters()
  { int oldRow = previousRow;
    // The outgoing row's column must be synced before previousRow is overwritten.
    syncCurveMatrix(previousRow);
    previousRow = selectedRow();
    
    // Axis limits and axis types of the displayed plot are written into the new plot's layout
    // before it is shown, so the view keeps the same zoom and scale.
    double x_min = fitPlot.getPlotModel().getLayout().getDouble("x_min");
    double y_min = fitPlot.getPlotModel().getLayout().getDouble("y_min");
    double x_max = fitPlot.getPlotModel().getLayout().getDouble("x_max");
    double y_max = fitPlot.getPlotModel().getLayout().getDouble("y_max");
    FitPlot newFitPlot = selectedCurve();
    newFitPlot.getLayout().putDouble("x_min",x_min);
    newFitPlot.getLayout().putDouble("y_min",y_min);
    newFitPlot.getLayout().putDouble("x_max",x_max);
    newFitPlot.getLayout().putDouble("y_max",y_max);
    newFitPlot.getLayout().setString("x_type",fitPlot.getPlotModel().getLayout().getString("x_type"));
    newFitPlot.getLayout().setString("y_type",fitPlot.getPlotModel().getLayout().getString("y_type"));
    fitPlot.setFitPlot(newFitPlot);
    // The combos are refilled from the new row's source plot.
    refreshCombos();
    updateEnabledState();
    updateButtons();
  }

  // Returns the fit plot to copy from for the given row:
  // ===============================================
  private FitPlot curveForRow(int row)
  { int sources = sourceRowFor(row);
    return series.getSeriesAt(sources).getData();
  }

  // Finds the source fit plot row for copy - either the template or the last processed row:
  // ===============================================
  private int sourceRowFor(int row)
  { if(templateButton.isSelected())
    { return 0;
    }
    else
    { if(row == 0)
      { return 0;
      }
      else
      { int sources = row-1;
        while(sources > 0)
        { if( series.getSeriesAt(sources).isProcessed() &&
              !series.getSeriesAt(sources).isSkipped() )
          { break;
          }
          sources--;
        }
        return sources;
      }
    }
  }
  
  // Enable/disable combo boxes:
  // ==========================
  void updateEnabledState()
  { baselineCombo.setEnabled(subtractBaselineBox.isSelected());
    fitCombo.setEnabled(fitDataBox.isSelected());
  }

  // Refills the combo boxes with the curves of the source fit plot:
  // ==============================
  private void refreshCombos()
  { int baseIndex0 = baselineCombo.getSelectedIndex();
    int fitIndex0 = fitCombo.getSelectedIndex();
    baselineCombo.removeAllItems();
    fitCombo.removeAllItems();
    // The items come from the source plot of the selected row, not from the selected row's own
    // plot.
    FitPlot selectedPlot = curveForRow(selectedRow());
    baselineCombo.addItem(selectedPlot.getSumCurve());
    fitCombo.addItem(selectedPlot.getSumCurve());
    for(Curve curve : (List<Curve>)selectedPlot.getCurves())
    { baselineCombo.addItem(curve);
      fitCombo.addItem(curve);
    }
    if(baseIndex0 >= 0 && baseIndex0 < baselineCombo.getItemCount())
    { baselineCombo.setSelectedIndex(baseIndex0);
    }
    else
    { baselineCombo.setSelectedIndex(0);
    }
    if(fitIndex0 >= 0 && fitIndex0 < fitCombo.getItemCount())
    { fitCombo.setSelectedIndex(fitIndex0);
    }
    else
    { fitCombo.setSelectedIndex(0);
    }
  }

  // Syncronizes the previously processed curve matrix:
  // =================================================
  public void syncPreviousCurves()
  { syncCurveMatrix(previousRow);
  }
  
  /**
   * Stores the source choice that the constructor reads back, then unregisters the listeners of
   * both combo boxes.
   */
  public void saveSettings()
  { Settings2.getSettings().setBoolean("curves_from_previous",previousButton.isSelected());
    baselineCombo.unregisterListeners();
    fitCombo.unregisterListeners();
  }

  // Fits the baseline curves of the given fit plot:
  // ==================================
  private FitController runFitsFor(FitController cntrl, FitPlot plot)
  { if(cntrl == null)
    { cntrl = new FitController(host, plot);
    }
    ArrayList<Curve> selections = new ArrayList(); 
    int baseSrc = baselineCombo.getSelectedIndex()-1;
    if(baseSrc >= 0)
    { selections.add((Curve)plot.getCurves().get(baseSrc));
    }
    else
    { for(Curve curve : (List<Curve>)plot.getCurves())
      { if(curve.isSelected())
        { selections.add(curve);
        }
      }
    }
    // The gathered curves go to a task on the event thread before the fit, and the same list goes
    // to EnableAllTask after it.
    Runnable rt = new DisableSelectedTask(this,selections);
    runOnEventThread(rt);

    Thread t;
    // Exactly one curve fits that curve alone; none or several run fitAllAsync.
    if(selections.size()==1)
    { t = plot.fitAsync(selections.get(0),cntrl);
    }
    else
    { t = plot.fitAllAsync(cntrl);
    }
    // The progress display is switched on here only on the event thread; for a batch,
    // processAllNext has already shown it.
    if(SwingUtilities.isEventDispatchThread())
    { cntrl.setProgressVisible(true);
    }
    // Joining makes the step synchronous, so the next step sees the finished fit; if interrupted,
    // the exception is logged and processing continues.
    try
    { t.join();
    }
    catch (InterruptedException ex)
    { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
    }
    rt = new EnableAllTask(this,selections);
    runOnEventThread(rt);
    return cntrl;
  }

  // Fits the data with the curve selected in the fit combo box:
  // =============================================
  private void runBaselineFit(FitController cntrl, FitPlot plot)
  { if(cntrl == null)
    { cntrl = new FitController(host, plot);
    }
    int dataSrc = fitCombo.getSelectedIndex()-1;
    Thread t;
    if(dataSrc >= 0)
    { t = plot.fitAsync((Curve)plot.getCurves().get(dataSrc),cntrl);
    }
    else
    { t = plot.fitAllAsync(cntrl);
    }
    if(SwingUtilities.isEventDispatchThread())
    { cntrl.setProgressVisible(true);
    }
    try
    { t.join();
    }
    catch (InterruptedException ex)
    { Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Any change to the series data refills the combo boxes.
   */
  @Override
  public void onDataAdded(FitPlot plot, List items)
  { refreshCombos();
  }

  @Override
  public void onDataRemoved(FitPlot plot, List items)
  { refreshCombos();
  }

  @Override
  public void onSessionChanged(FitPlot plot)
  { refreshCombos();
  }
}
