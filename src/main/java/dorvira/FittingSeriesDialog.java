/*
 * Builds one SeriesFitPanel tab per FitSeriesList and drives the undo and redo buttons from the
 * host's shared undo manager. Done, Escape and the window close button all go through confirmExit,
 * which exits at once if every entry is processed or skipped and otherwise asks first. exitDialog
 * syncs each panel's previous curves, applies results, saves panel settings and disposes.
 * applyResults builds a FitSeriesSummary for each series with a selection, copying the template
 * table in batch mode and adding the copies in one compound edit. While the dialog is open the
 * undo floor sits at the manager's position at opening, and exit resets it to 0.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/** Document-modal dialog with one tab per fit series, used to review the results of a fitting series
 * and to build the summary tables when it is closed.
 */
public class FittingSeriesDialog extends JDialog
{
    /**
     * Supplies the owner frame, the undo manager via getSettings(), style shortcuts and the
     * controller that opens result tables.
     */
    private PlotWindow host;
    /**
     * Each element is a FitSeriesList; its order sets the tab order and matches rows index for
     * index.
     */
    private List fits;
    /**
     * In batch mode this table is deep-copied once per series; when continuing, the table itself
     * receives the summary.
     */
    private Table summaryTemplate;
    private boolean batchMode = true; // if true the summary tables are copied and added as batch results
    private FitSeriesSummary sourceResult = null; // the summary being continued, if any
    
    /**
     * Columns of the continued summary; null in batch runs, and only non-null valid columns reach
     * the summary.
     */
    private List filters;
    
    /**
     * One SeriesFitPanel per tab at the same index as its tab; TabChangeListener looks panels up
     * by the selected tab index.
     */
    List rows = new ArrayList();
    
    /**
     * Package-visible so the tab navigation listeners can read and change the selection.
     */
    JTabbedPane tabs = new JTabbedPane();
    
    private JButton undoButton = new JButton(IconLibrary.undoIcon);
    private JButton redoButton = new JButton(IconLibrary.redoIcon);
    private JButton previousButton = new JButton("< Previous Series");
    private JButton nextButton = new JButton("Next Series >");
    private JButton doneButton = new JButton("Done");
    
    /**
     * Shared by every panel, which all write status text to this one label.
     */
    private JLabel statusLabel  = new JLabel(" ");
    
    /**
     * Kept so dispose can remove it from the undo manager.
     */
    private FittingUndoListener undoListener;
    
    /** Constructor for an existing fit series summary. */
    public FittingSeriesDialog(PlotWindow host,FitSeriesSummary sourceResult) {
        // Continuing a summary: it rebuilds a single series list, its master column's table serves
        // as template, and batch mode is off. sourceResult and filters are set after the common
        // constructor, which does not read them.
        this(host,Collections.singletonList(sourceResult.buildSeriesList()),(Table) sourceResult.getMasterColumn().getParent(),false);
        this.sourceResult = sourceResult;
        filters = sourceResult.getOwnColumns();
    }
    
    /** Constructor for batch results. */
    public FittingSeriesDialog(PlotWindow host,List fits,Table summaryTemplate) {
        this(host,fits,summaryTemplate,true);
    }
    
    /** Common Constructor. */
    public FittingSeriesDialog(PlotWindow host,List fits,Table summaryTemplate,boolean batchMode) {
        // Document-modal, so while it is open it blocks input to other windows in its owner
        // frame's document.
        super(host.getFrame(),"Fitting Series",Dialog.ModalityType.DOCUMENT_MODAL);
        this.host = host;
        this.fits = fits;
        this.summaryTemplate = summaryTemplate;
        this.batchMode = batchMode;
        
        // One tab per series list, titled with the label of the list's first plot.
        for (Iterator i = fits.iterator(); i.hasNext(); ) {
            FitSeriesList source = (FitSeriesList)i.next();
            SeriesFitPanel row = new SeriesFitPanel(host,source,statusLabel);
            rows.add( row );
            tabs.addTab(source.getSeriesData().getLabel(), IconLibrary.fitplotIcon, row);
        }
        
        undoButton.setMargin(new Insets(1,1,1,1));
        redoButton.setMargin(new Insets(1,1,1,1));
        
        Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(undoButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(redoButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(statusLabel);
        buttons.add(Box.createHorizontalStrut(5));
        
        buttons.add(Box.createHorizontalGlue());
        // Previous and Next are added only when there are at least two series lists.
        if (fits.size()>1) {
            buttons.add(previousButton);
            buttons.add(Box.createHorizontalStrut(5));
            buttons.add(nextButton);
            buttons.add(Box.createHorizontalStrut(15));
        }
        buttons.add(doneButton);
        buttons.add(Box.createHorizontalStrut(5));

        Box panel = Box.createVerticalBox();
        panel.add(Box.createVerticalStrut(5));
        panel.add(buttons);
        panel.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs,BorderLayout.CENTER);
        getContentPane().add(panel,BorderLayout.SOUTH);
        
        // pack gives a preferred size first; restoreSize then applies saved bounds for the
        // "fitting_series" key, with 900 by 700 passed as the default.
        pack();
        WindowUtils.restoreSize(this,"fitting_series",new Dimension(900,700));
        // Raises the undo floor to the manager's current position; exitDialog later resets it to
        // 0.
        host.getSettings().setFloor(host.getSettings().getPosition());
        
        host.getStyle().installShortcuts(getRootPane());
        
        undoButton.addActionListener(new UndoListener2(this,host));
        redoButton.addActionListener(new RedoListener(this,host));
        undoListener = new FittingUndoListener(this);
        // From here on every added command or state change in the manager calls updateButtons.
        host.getSettings().addListener( undoListener );
        nextButton.addActionListener(new NextTabListener(this));
        previousButton.addActionListener(new PreviousTabListener(this));
        tabs.addChangeListener(new TabChangeListener(this));
        doneButton.addActionListener(new DoneListener(this));
        // Closing is left to WindowCloseListener3, so the close button also passes through
        // confirmExit.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener3(this));
        
        // set up keyboard shortcuts
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getRootPane().getActionMap();
        AbstractAction actionClose = new CloseDialogAction3(this, "Close Dialog");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionClose.getValue(Action.NAME));
        actionMap.put(actionClose.getValue(Action.NAME), actionClose);
        
        // Sets the initial enabled states and tooltips before the dialog is shown.
        updateButtons();
        
        // Fixes the currently computed minimum size as an explicit value.
        setMinimumSize(getMinimumSize());
    }
    
    /**
     * Recomputes button states from the shared undo manager and the selected tab. The undo tooltip
     * names the top edit, e.g. "Undo Marking Data as Processed" followed by the platform shortcut
     * key name and "+Z".
     */
    void updateButtons() {
        UndoManager2 manager = host.getSettings();
        boolean enableUndo = manager.canUndo();
        undoButton.setEnabled(enableUndo);
        undoButton.setToolTipText( (enableUndo ? "Undo "+manager.getTop().getName() : "Nothing to undo")+" ("+Platform.getShortcutKeyName()+"+Z)" );
        redoButton.setEnabled(manager.canRedo());
        redoButton.setToolTipText( (manager.canRedo() ? "Redo "+manager.peekRedo().getName() : "Nothing to redo")+" ("+Platform.getShortcutKeyName()+"+"+Platform.getShiftKeyName()+"+Z)" );
        
        // With 3 tabs, index 0 disables Previous and index 2 disables Next; index 1 enables both.
        previousButton.setEnabled( tabs.getSelectedIndex()>0 );
        nextButton.setEnabled( tabs.getSelectedIndex()<tabs.getTabCount()-1 );
    }
    
    /**
     * An entry blocks a silent exit only if it is neither processed nor skipped; one such entry in
     * any series list is enough to show the prompt.
     */
    void confirmExit() {
        boolean allProcessed = true;
        for (Iterator i = fits.iterator(); i.hasNext(); ) {
            FitSeriesList series = (FitSeriesList)i.next();
            for (Iterator j = series.getSeries().iterator(); j.hasNext(); ) {
                FitSeriesEntry entry = (FitSeriesEntry)j.next();
                if (!entry.isProcessed() && !entry.isSkipped()) {
                    allProcessed = false;
                }
            }
        }
        
        if (allProcessed) {
            exitDialog();
        } else {
            String[] options = new String[] { "Exit Fitting Series", "Cancel" };
            JOptionPane askBox = new JOptionPane("<html><b>Some fit plots are still not processed and are not marked as skipped.</b><br>Skip unprocessed fit plots and exit fitting series?<br>You can continue fitting series later using context menu of Summary Table.",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_CANCEL_OPTION,IconLibrary.logo32Icon,options,options[0]);
            JDialog dialog = askBox.createDialog(this,"Fitting Series");
            dialog.setVisible(true);
            // Only the first option exits; Cancel or closing the prompt leaves a different value,
            // and the dialog stays open.
            if (options[0].equals(askBox.getValue()))
                exitDialog();
        }
                
    }

    /**
     * Removes the undo listener so the manager stops calling updateButtons here, then saves bounds
     * under the key restoreSize reads.
     */
    @Override
    public void dispose() {
        super.dispose();
        host.getSettings().removeListener( undoListener );
        WindowUtils.saveBounds((Component)this,"fitting_series");
    }
    
    /**
     * Hides the dialog, syncs previous curves on every panel before applyResults builds summaries,
     * saves panel settings afterwards, then disposes and resets the undo floor.
     */
    private void exitDialog() {
        setVisible(false);
        
        for (Iterator i = rows.iterator(); i.hasNext(); ) {
              SeriesFitPanel row = (SeriesFitPanel)i.next();
              row.syncPreviousCurves();
        }
        applyResults();
        for (Iterator i = rows.iterator(); i.hasNext(); ) {
              SeriesFitPanel row = (SeriesFitPanel)i.next();
              row.saveSettings();
        }
        
        dispose();
        // Undoes the floor set in the constructor, so the floor is back at 0 once the dialog is
        // gone.
        host.getSettings().setFloor(0);
    }
    
    /**
     * Builds summaries only for series lists with a non-empty selection; the others produce no
     * table. t, summaries and parents stay in step, and each table maps to the folder of its
     * series' first plot.
     */
    private void applyResults() {
        List t = new ArrayList(fits.size());
        List summaries = new ArrayList(fits.size());
        Map parents = new HashMap(fits.size());
        
        for (Iterator i = fits.iterator(); i.hasNext(); ) {
            FitSeriesList p = (FitSeriesList)i.next();
            
            if (p.getSelection().size()>0) {
                // Batch runs get a fresh deep copy named after the series, e.g. "Plot 1 Fit Series
                // Summary" for a plot labelled "Plot 1".
                Table table = batchMode ? summaryTemplate.deepCopy() : summaryTemplate;
                if (batchMode) table.setName(p.getSeriesData().getLabel()+" Fit Series Summary");
                t.add(table);
                parents.put(table, p.getSeriesData().getFolder() );
                
                // Flags and plots are copied into arrays by entry index, so skipped[j] belongs to
                // series[j].
                boolean[] skipped = new boolean[p.size()];
                for (int j=0; j<p.size(); j++) skipped[j] = p.getSeriesAt(j).isSkipped();
                FitPlot[] series = new FitPlot[p.size()];
                for (int j=0; j<p.size(); j++) series[j] = p.getSeriesAt(j).getData();
                // A row index column exists only when continuing a summary; batch runs pass null.
                Column row_index = null;
                if (sourceResult!=null) {
                    row_index = sourceResult.getRowIndexColumn();
                }
                List filtersActive = new ArrayList();
                if (filters!=null) {
                    for (Iterator j = filters.iterator(); j.hasNext(); ) {
                        Column column = (Column)j.next();
                        if (column!=null && column.isValid()) filtersActive.add(column);
                    }
                }
                FitSeriesSummary summary = FitSeriesSummary.create(table, row_index, p.getSelection(), series, skipped, !batchMode, filtersActive);
                summary.setAutoRecalc(true);
                // Auto-recalc is switched on, then the summary is filled once right away.
                summary.recalculate();
                summaries.add(summary);
            }
        }
        
        // Only batch results are added as new items; when continuing, the template table already
        // belongs to the summary being continued.
        if (!t.isEmpty()) {
            if (batchMode) {
                // Every table's addition is collected into one named edit and executed together.
                CompoundEdit edit = new CompoundEdit("Adding Batch Processing Results");
                for (Iterator i = t.iterator(); i.hasNext(); ) {
                    Table table = (Table)i.next();
                    edit.add( new AddComponentsEdit((Item)parents.get(table),table) );
                }
                edit.execute();
                // Summaries are recalculated again once their tables have been added under their
                // folders.
                for (Iterator i = summaries.iterator(); i.hasNext(); ) {
                    FitSeriesSummary summary = (FitSeriesSummary)i.next();
                    summary.recalculate();
                }
                // autofit columns
                for (Iterator i = t.iterator(); i.hasNext(); ) {
                    Table table = (Table)i.next();
                    // Each new table is opened; when its view is a GraphWorkspace, column 1 is
                    // auto-fitted.
                    host.getController().openItem(table);
                    DrawingPanel tableView = host.getController().findFrameFor(table);
                    if (tableView instanceof GraphWorkspace)
                        ((GraphWorkspace)tableView).autoFitColumns(new int[] {1}, false);
                }
                
            }
        }
    }
    
}
