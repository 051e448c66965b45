/*
 * Modal dialog that builds a new Table from a FitPlot or from the selected curves of a Figure,
 * shows it in a read-only preview, and then adds it to the project or exports it. Each constructor
 * sets one source and calls buildLayout, which builds widgets, restores saved choices, seeds the
 * manual X range and fills the first preview. The small listener classes call back into
 * updateFitOptions, updateXFields, refreshPreview, createTable and addTableToProject.
 * refreshPreview throws away createdTable and builds a new one, so the table that is added or
 * exported matches the options at that moment.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CreateTableDialog extends JDialog {

    /**
     * Supplies the parent frame, the controller that opens the new table, and the style whose
     * exportTable writes it out.
     */
    private PlotWindow owner;

    /**
     * Source when built from fit curves, null otherwise; a non-null value adds the data export
     * panel and the fit-curves checkbox, and selects buildCurveTable.
     */
    private FitPlot fitCurves = null;

    /**
     * Source when built from a figure; set only by the second constructor, and then fitCurves
     * stays null.
     */
    private Figure curveSet = null;

    /**
     * Table under construction; refreshPreview replaces it with a fresh instance on each rebuild.
     */
    private Table createdTable;

    private JCheckBox exportExperimentalData = new JCheckBox( "Export Experimental Data" );

    private JCheckBox exportBaseline = new JCheckBox( "Export Data - Baseline" );

    private JCheckBox exportResidual = new JCheckBox( "Export Residual" );

    private JCheckBox exportFitCurves = new JCheckBox( "Export Shown Fit Curves" );

    /**
     * Grouped with manualX, so at most one is selected; saved as option 0, while manualX is saved
     * as 2.
     */
    private JRadioButton useDataXColumn = new JRadioButton( "Use Data X Column" );

    private JRadioButton manualX = new JRadioButton( "Manual X:" );

    /**
     * Manual X grid inputs (from, to, step, point count); each gets its own action listener in
     * buildLayout.
     */
    ExpressionField xFromField = new ExpressionField( 10, true );

    ExpressionField xToField = new ExpressionField( 10, true );

    ExpressionField xStepField = new ExpressionField( 10, true );

    ExpressionField pointsField = new ExpressionField( 10, true );

    private GraphWorkspace preview;

    private JButton addTableButton = new JButton( "Add Table to Project" );

    private JButton exportTableButton = new JButton( "Export Table..." );

    private JButton cancelButton = new JButton( "Cancel" );

    private JLabel xFromLabel = new JLabel( "X from:" );

    private JLabel toLabel = new JLabel( "to:" );

    private JLabel pointsLabel = new JLabel( "Points:" );

    private JLabel orLabel = new JLabel( "or" );

    private JLabel deltaXLabel = new JLabel( "\u2206X:" );


    /**
     * super(frame, true) makes the dialog modal, and setModalityType then narrows it to
     * DOCUMENT_MODAL, so only windows of the same document are blocked.
     */
    public CreateTableDialog( PlotWindow owner, FitPlot fitCurves ) {
        super( owner.getFrame(), true );
        setModalityType( Dialog.ModalityType.DOCUMENT_MODAL );
        this.owner = owner;
        this.fitCurves = fitCurves;
        setTitle( "Create Table from Curves: " + fitCurves.getLabel() );
        buildLayout();
    }


    public CreateTableDialog( PlotWindow owner, Figure curveSet ) {
        super( owner.getFrame(), true );
        setModalityType( Dialog.ModalityType.DOCUMENT_MODAL );
        this.owner = owner;
        this.curveSet = curveSet;
        setTitle( "Create Table from Curves: " + curveSet.getLabel() );
        buildLayout();
    }


    private void buildLayout() {
        // Closing from the window frame goes through the overridden dispose, so settings and
        // bounds are saved on that path too.
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
        DialogKeys.installCloseOnEscape( this );

        exportTableButton.setToolTipText( "Save table as a text file" );
        addTableButton.setToolTipText( "Add new table to current Project" );
        exportExperimentalData.setToolTipText( "Export initial data without baseline subtraction" );
        exportBaseline.setToolTipText( "Export initial data minus baseline" );
        exportResidual.setToolTipText( "Export initial data minus baseline and minus fit sum" );

        //fit options
        Box optionsBox = Box.createVerticalBox();
        // The fit-curves checkbox exists only for fit plots; for a curve set the X options are
        // never gated by it.
        if ( fitCurves != null ) {
            ComponentRows.addRow( optionsBox, new Component[] { exportFitCurves } );
        }

        ButtonGroup group = new ButtonGroup();
        group.add( useDataXColumn );
        group.add( manualX );
        JPanel xPanel = new JPanel( new GridBagLayout() );
        Insets insets = new Insets( 1, 3, 1, 3 );
        // Grid rows: row 0 holds the data-column radio across five cells, row 2 holds
        // manual/from/to, and row 3 holds points/or/ΔX/step.
        xPanel.add( useDataXColumn, new GridBagConstraints( 0, 0, 5, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, insets, 0, 0 ) );
        xPanel.add( manualX, new GridBagConstraints( 0, 2, 1, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, insets, 0, 0 ) );

        xPanel.add( xFromLabel, new GridBagConstraints( 1, 2, 1, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
        xPanel.add( xFromField, new GridBagConstraints( 2, 2, 1, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
        xPanel.add( toLabel, new GridBagConstraints( 3, 2, 2, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
        xPanel.add( xToField, new GridBagConstraints( 5, 2, 1, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );

        xPanel.add( pointsLabel, new GridBagConstraints( 1, 3, 1, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
        xPanel.add( pointsField, new GridBagConstraints( 2, 3, 1, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
        xPanel.add( orLabel, new GridBagConstraints( 3, 3, 1, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
        xPanel.add( deltaXLabel, new GridBagConstraints( 4, 3, 1, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
        xPanel.add( xStepField, new GridBagConstraints( 5, 3, 1, 1, 0, 0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
        // Capping the maximum at the preferred size keeps the vertical Box from stretching the
        // grid.
        xPanel.setMaximumSize( xPanel.getPreferredSize() );
        // In fit mode the X panel is indented 10 pixels below the fit-curves checkbox.
        int indent = fitCurves != null ? 10 : 0;
        optionsBox.add( createRow( indent, xPanel ) );

        // Fixing each field at its preferred size stops the GridBagLayout from collapsing or
        // growing the inputs.
        xFromField.setMaximumSize( xFromField.getPreferredSize() );
        xFromField.setMinimumSize( xFromField.getPreferredSize() );
        xToField.setMaximumSize( xToField.getPreferredSize() );
        xToField.setMinimumSize( xToField.getPreferredSize() );
        pointsField.setMaximumSize( pointsField.getPreferredSize() );
        pointsField.setMinimumSize( pointsField.getPreferredSize() );
        pointsField.setIntegerMode( true );
        xStepField.setMaximumSize( xStepField.getPreferredSize() );
        xStepField.setMinimumSize( xStepField.getPreferredSize() );

        JPanel fitExportPanel = new JPanel( new BorderLayout() );
        fitExportPanel.setBorder( new LabeledSeparatorBorder( "Fit Curves Export" ) );
        fitExportPanel.add( optionsBox, BorderLayout.NORTH );

        JPanel topPanel = new JPanel( new GridBagLayout() );
        Insets zeroInsets = new Insets( 0, 0, 0, 0 );
        topPanel.add( fitExportPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, zeroInsets, 0, 0 ) );

        // The data export column appears only for fit plots, with a vertical separator in grid
        // column 1 between the two panels.
        if ( fitCurves != null ) {
            Box dataBox = Box.createVerticalBox();
            ComponentRows.addRow( dataBox, new Component[] { exportExperimentalData } );
            dataBox.add( Box.createVerticalStrut( 5 ) );
            ComponentRows.addRow( dataBox, new Component[] { exportBaseline } );
            dataBox.add( Box.createVerticalStrut( 5 ) );
            ComponentRows.addRow( dataBox, new Component[] { exportResidual } );
            dataBox.setMaximumSize( dataBox.getMinimumSize() );

            JPanel dataExportPanel = new JPanel( new BorderLayout() );
            dataExportPanel.setBorder( new LabeledSeparatorBorder( "Data Export" ) );
            dataExportPanel.add( dataBox, BorderLayout.NORTH );

            topPanel.add(
                    LabeledSeparatorBorder.createVerticalSeparator(),
                    new GridBagConstraints( 1, 0, 1, 2, 0.0, 0.0,
                            GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
            topPanel.add( dataExportPanel, new GridBagConstraints( 2, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, zeroInsets, 0, 0 ) );
        }

        // An empty table exists first so the preview can be constructed; refreshPreview later
        // swaps in the real one.
        createdTable = new Table();
        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( topPanel, BorderLayout.NORTH );

        preview = new GraphWorkspace( owner, createdTable );
        preview.setEditable( false );
        preview.setBorder( new LabeledSeparatorBorder( "Created Table Preview", new Insets( 0, 5, 0, 5 ) ) );
        preview.setPreferredSize( new Dimension( 500, 200 ) );

        panel.add( preview, BorderLayout.CENTER );

        //bottom panel
        Box topBox = Box.createHorizontalBox();
        topBox.add( Box.createHorizontalGlue() );
        topBox.add( Box.createHorizontalStrut( 5 ) );
        topBox.add( exportTableButton );
        topBox.add( Box.createHorizontalStrut( 5 ) );
        topBox.add( addTableButton );
        topBox.add( Box.createHorizontalStrut( 5 ) );
        topBox.add( cancelButton );
        topBox.add( Box.createHorizontalStrut( 5 ) );

        // Pressing Enter activates the export button, not the add button.
        getRootPane().setDefaultButton( exportTableButton );

        Box spaceBox = Box.createVerticalBox();
        spaceBox.add( Box.createVerticalStrut( 5 ) );
        spaceBox.add( topBox );
        spaceBox.add( Box.createVerticalStrut( 5 ) );

        panel.add( spaceBox, BorderLayout.SOUTH );

        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( panel, BorderLayout.CENTER );

        // Packing first gives real sizes; the current minimum is then pinned so a later resize
        // cannot shrink below the packed layout.
        pack();
        setMinimumSize( getMinimumSize() );

        // Restores the last choices; every checkbox defaults to selected.
        Settings3 prefs = AppSettings.getSettings();
        exportExperimentalData.setSelected(
                prefs.getBooleanOrDefault( "create_table_from_curves_export_data", true ) );
        exportBaseline.setSelected(
                prefs.getBooleanOrDefault( "create_table_from_curves_export_data-baseline", true ) );
        exportResidual.setSelected(
                prefs.getBooleanOrDefault( "create_table_from_curves_export_data-baseline-fitsum", true ) );
        exportFitCurves.setSelected(
                prefs.getBooleanOrDefault( "create_table_from_curves_curves", true ) );
        // Stored 0 selects the data column and 2 selects manual X; any other value selects
        // neither, which leaves the manual fields disabled, while both build methods still take
        // their manual-range branch.
        int xCalcOption = prefs.getIntOrDefault( "create_table_from_curves_x_calc_options", 0 );
        if ( xCalcOption == 0 ) {
            useDataXColumn.setSelected( true );
        }
        else if ( xCalcOption == 2 ) {
            manualX.setSelected( true );
        }

        // Enable states depend on the restored selections, so this runs after them.
        updateFitOptions();

        WindowUtils.restoreSize( this, "create_table_from_curves_window", getPreferredSize() );

        addTableButton.addActionListener( new AddTableListener( this ) );
        exportTableButton.addActionListener( new ExportTableListener( this ) );
        cancelButton.addActionListener( new CancelListener2( this ) );
        exportFitCurves.addActionListener( new FitCurvesToggleListener( this ) );

        OptionsChangeListener changeListener = new OptionsChangeListener( this );
        useDataXColumn.addActionListener( changeListener );
        manualX.addActionListener( changeListener );
        exportExperimentalData.addActionListener( changeListener );
        exportBaseline.addActionListener( changeListener );
        exportResidual.addActionListener( changeListener );

        xFromField.addActionListener( new StepSizeListener( this ) );
        xToField.addActionListener( new StepSizeAltListener( this ) );
        xStepField.addActionListener( new StepCountListener( this ) );
        pointsField.addActionListener( new StepCountCappedListener( this ) );

        // The manual branch of each build reads these fields, so they are filled before the first
        // refreshPreview.
        initXRange();

        refreshPreview();
    }


    /**
     * Count is round((to - from) / step) + 1, capped at 10,000,000. For example, 0 to 1 with step
     * 0.001 gives 1001. A zero step with a zero range gives NaN, rounded to 0, so the result is 1.
     * A step whose sign opposes the range, such as 0 to 1 with step -0.1, gives -9.
     */
    int computePointCount() {
        int p = (int) Math.round( ( xToField.getValue() - xFromField.getValue() ) / xStepField.getValue() ) + 1;
        p = Math.min( 10000000, p );
        return p;
    }


    /**
     * Lays out one left-aligned row: a leading strut of the given width, a 5-pixel strut after
     * each component, and trailing glue that pushes the content left.
     */
    private Component createRow( int indent, Component... components ) {
        Box box = Box.createHorizontalBox();
        box.add( Box.createHorizontalStrut( indent ) );
        for ( Component component : components ) {
            box.add( component );
            box.add( Box.createHorizontalStrut( 5 ) );
        }
        box.add( Box.createHorizontalGlue() );
        return box;
    }


    /**
     * Settings and window bounds are written before the window is released, and the preview is
     * closed last. Every closing path (cancel, add, export, window close) runs through here.
     */
    @Override
    public void dispose() {
        saveSettings();
        WindowUtils.saveBounds( this, "create_table_from_curves_window" );
        super.dispose();
        preview.onClose();
    }


    /**
     * Two separate rules apply: fields are enabled only when manual X is chosen and, in fit mode,
     * fit curves are exported. They are editable whenever manual X is chosen, so with fit export
     * off they are disabled but still editable.
     */
    void updateXFields() {
        boolean enabled = ( fitCurves == null || exportFitCurves.isSelected() ) && manualX.isSelected();
        xFromField.setEnabled( enabled );
        xToField.setEnabled( enabled );
        pointsField.setEnabled( enabled );
        xStepField.setEnabled( enabled );

        enabled = manualX.isSelected();
        xFromField.setEditable( enabled );
        xToField.setEditable( enabled );
        pointsField.setEditable( enabled );
        xStepField.setEditable( enabled );
    }


    /**
     * The radios and labels follow only the fit-curve checkbox; the fields also need manual X,
     * which updateXFields handles.
     */
    void updateFitOptions() {
        boolean enabled = fitCurves == null || exportFitCurves.isSelected();
        useDataXColumn.setEnabled( enabled );
        manualX.setEnabled( enabled );
        xFromLabel.setEnabled( enabled );
        toLabel.setEnabled( enabled );
        pointsLabel.setEnabled( enabled );
        orLabel.setEnabled( enabled );
        deltaXLabel.setEnabled( enabled );

        updateXFields();
    }


    private void saveSettings() {
        Settings3 prefs = AppSettings.getSettings();
        prefs.setBoolean( "create_table_from_curves_export_data", exportExperimentalData.isSelected() );
        prefs.setBoolean( "create_table_from_curves_export_data-baseline", exportBaseline.isSelected() );
        prefs.setBoolean( "create_table_from_curves_export_data-baseline-fitsum", exportResidual.isSelected() );
        prefs.setBoolean( "create_table_from_curves_curves", exportFitCurves.isSelected() );

        // Only the two stored values 0 and 2 are written, so an unselected group saves as 0.
        int op = 0;
        if ( manualX.isSelected() ) {
            op = 2;
        }
        prefs.setInt( "create_table_from_curves_x_calc_options", op );
    }


    /**
     * The build methods assign a new createdTable, so the preview must be given the new model
     * afterwards.
     */
    void refreshPreview() {
        if ( fitCurves != null ) {
            buildCurveTable();
        }
        else if ( curveSet != null ) {
            buildTableFromCurveSet();
        }
        preview.setModel( createdTable );
    }


    /**
     * Defaults are 0 to 1 with 1000 points. The step is derived so that computePointCount returns
     * the same count: with range R, step R/999 gives round(999) + 1 = 1000.
     */
    private void initXRange() {
        double min = 0.0;
        double max = 1.0;
        int pc = 1000;

        if ( fitCurves != null ) {
            min = fitCurves.getDataSpec().getBounds().getMinX();
            max = fitCurves.getDataSpec().getBounds().getMaxX();
        }
        else if ( curveSet != null ) {
            // Takes the union of X bounds over the selected components. For example, curves
            // spanning [2,5] and [-1,3] give -1 to 5. An empty list keeps the 0 to 1 defaults.
            List list = curveSet.getCurveComponents( curveSet.getSelectedIndex() );
            if ( list.size() > 0 ) {
                min = Double.POSITIVE_INFINITY;
                max = Double.NEGATIVE_INFINITY;
                for ( Iterator it = list.iterator(); it.hasNext(); ) {
                    CurveItem curve = (CurveItem) it.next();
                    min = Math.min( min, curve.getColumnPair().getBounds().getMinX() );
                    max = Math.max( max, curve.getColumnPair().getBounds().getMaxX() );
                }
            }
        }

        xFromField.setValue( min );
        xToField.setValue( max );
        pointsField.setValue( pc );
        xStepField.setValue( ( max - min ) / ( pc - 1 ) );
    }


    private void buildCurveTable() {
        createdTable = new Table();

        ColumnPair pair = fitCurves.getDataSpec();
        // Data X is added first, and only when some data column is wanted; the fit-curve branch
        // relies on it being column 0.
        if ( exportExperimentalData.isSelected()
                || exportBaseline.isSelected() || exportResidual.isSelected() ) {
            Column column = pair.getXColumn().duplicate();
            column.setName( "Data X" );
            createdTable.addColumn( column );

            if ( exportExperimentalData.isSelected() ) {
                Column yColumn = pair.getYColumn().duplicate();
                yColumn.setName( "Data Y" );
                createdTable.addColumn( yColumn );
            }

            if ( exportBaseline.isSelected() ) {
                // Filled point by point from getYValue, unlike Data Y, which duplicates the Y
                // column as stored.
                Column yColumn = new Column( pair.getPointCount() );
                for ( int i = 0; i < pair.getPointCount(); i++ ) {
                    yColumn.setValue( i, pair.getYValue( i ) );
                }
                yColumn.setName( "Data Y-Baseline" );
                createdTable.addColumn( yColumn );
            }

            if ( exportResidual.isSelected() ) {
                Column yColumn = new Column( pair.getPointCount() );
                for ( int i = 0; i < pair.getPointCount(); i++ ) {
                    // Residual at each point is the Y value minus the fit sum series evaluated at
                    // that point's X.
                    yColumn.setValue( i, pair.getYValue( i ) - fitCurves.getFitSumSeries().evaluate( pair.getXValue( i ) ) );
                }
                yColumn.setName( "Residual" );
                createdTable.addColumn( yColumn );
            }
        }

        if ( exportFitCurves.isSelected() ) {
            Column xColumn;

            if ( useDataXColumn.isSelected() ) {
                // Reuses column 0 (Data X) when a data column was added, so the fit curves share
                // those rows; otherwise it adds its own duplicate.
                if ( createdTable.getColumnCount() > 0 ) {
                    xColumn = createdTable.getColumn( 0 );
                }
                else {
                    xColumn = pair.getXColumn().duplicate();
                    xColumn.setName( "Data X" );
                    createdTable.addColumn( xColumn );
                }
            }
            else {
                // Manual X values are from + step·i. For example, from 0 with step 0.5 and 5
                // points gives 0, 0.5, 1, 1.5, 2.
                double p0 = xFromField.getValue();
                double p1 = xStepField.getValue();
                int points = computePointCount();

                xColumn = new Column( points );
                for ( int i = 0; i < points; i++ ) {
                    xColumn.setValue( i, p0 + p1 * i );
                }
                xColumn.setName( "Fit Curves X" );
                // Rows are grown to the new point count before the column is added, and never
                // shrunk.
                if ( createdTable.getRowCount() < points ) {
                    createdTable.resizeRowsQuietly( points );
                }
                createdTable.addColumn( xColumn );
            }

            // One column per curve, then one for the sum curve; addCurveColumn skips any that are
            // hidden.
            for ( Curve curve : (List<Curve>) fitCurves.getCurves() ) {
                addCurveColumn( curve, createdTable, xColumn );
            }

            addCurveColumn( fitCurves.getSumCurve(), createdTable, xColumn );
        }
    }


    /**
     * Evaluates the curve's function at every value of xColumn, so the new column has as many rows
     * as xColumn. Hidden curves add nothing.
     */
    private static void addCurveColumn( Curve curve, Table table, Column xColumn ) {
        if ( curve.isVisible() ) {
            int points = xColumn.getRowCount();
            Column yColumn = new Column( points );
            yColumn.setName( curve.getFunction().getName() + " '" + curve.getLabelPrimary() + "'" );
            ParametricCurve src = curve.getFunction();
            for ( int i = 0; i < points; i++ ) {
                yColumn.setValue( i, src.evaluate( xColumn.getValue( i ) ) );
            }
            table.addColumn( yColumn );
        }
    }


    /**
     * Each selected component contributes a duplicated X column and a duplicated Y column, named
     * from their labels or "Data X"/"Data Y" when the label is empty. Linked curves start as
     * unmatched and are placed either beside a component or after all of them.
     */
    private void buildTableFromCurveSet() {
        createdTable = new Table();

        ArrayList unmatched = new ArrayList();
        unmatched.addAll( curveSet.getLinkedCurves( curveSet.getSelectedIndex() ) );

        ArrayList seriesList = (ArrayList) curveSet.getCurveComponents( curveSet.getSelectedIndex() );
        for ( int i = 0; i < seriesList.size(); i++ ) {
            CurveItem item = (CurveItem) seriesList.get( i );
            Column xColumn = item.getColumnPair().getXColumn().duplicate();
            String name = item.getColumnPair().getXColumn().getLabel();
            xColumn.setName( name.length() > 0 ? name : "Data X" );
            createdTable.addColumn( xColumn );

            Column yColumn = item.getColumnPair().getYColumn().duplicate();
            name = item.getColumnPair().getYColumn().getLabel();
            yColumn.setName( name.length() > 0 ? name : "Data Y" );
            createdTable.addColumn( yColumn );

            // With data X, a linked curve whose graph X range equals this component's X column
            // gets its column right after the pair, sharing that X, and leaves the unmatched list;
            // j-- keeps the loop on the element that shifted into slot j.
            if ( useDataXColumn.isSelected() ) {
                for ( int j = 0; j < unmatched.size(); j++ ) {
                    DataCurve curve = (DataCurve) unmatched.get( j );
                    ParametricCurve src = curve.getFunction();

                    if ( item.getColumnPair().getXColumn().equals( src.getGraph().getXRange() ) ) {
                        addCurveColumn( curve, createdTable, xColumn );
                        unmatched.remove( j );
                        j--;
                    }
                }
            }
        }

        if ( unmatched.size() > 0 ) {
            // Leftover curves get their own X column from their graph range, or "Fit Curve X" when
            // its label is empty, with rows grown first when needed.
            if ( useDataXColumn.isSelected() ) {
                for ( Iterator it = unmatched.iterator(); it.hasNext(); ) {
                    DataCurve curve = (DataCurve) it.next();

                    ParametricCurve src = curve.getFunction();
                    Column xColumn = src.getGraph().getXRange().duplicate();
                    String name = src.getGraph().getXRange().getLabel();
                    xColumn.setName( name.length() > 0 ? name : "Fit Curve X" );

                    if ( xColumn.getRowCount() > createdTable.getRowCount() ) {
                        createdTable.resizeRowsQuietly( xColumn.getRowCount() );
                    }

                    createdTable.addColumn( xColumn );
                    addCurveColumn( curve, createdTable, xColumn );
                }
            }
            else {
                // Without data X no curve was matched above, so every linked curve shares one
                // generated X column built from the manual fields.
                double p0 = xFromField.getValue();
                double p1 = xStepField.getValue();
                int points = computePointCount();

                Column xColumn = new Column();
                DoubleList dataStore = xColumn.getValueStore();
                dataStore.ensureCapacity( points );
                for ( int i = 0; i < points; i++ ) {
                    xColumn.addValue( p0 + p1 * i );
                }
                xColumn.setName( "Fit Curves X" );

                if ( createdTable.getRowCount() < points ) {
                    createdTable.resizeRowsQuietly( points );
                }
                createdTable.addColumn( xColumn );

                for ( Iterator it = unmatched.iterator(); it.hasNext(); ) {
                    DataCurve curve = (DataCurve) it.next();
                    addCurveColumn( curve, createdTable, xColumn );
                }
            }
        }
    }


    /**
     * The dialog is closed first, which also saves settings, and the table is then named and added
     * through an executed CompoundEdit before the controller opens it. Without a source the name
     * stays "From Curves" and project stays null.
     */
    void createTable() {
        setVisible( false );
        dispose();

        Project project = null;
        String name = "From Curves";
        if ( fitCurves != null ) {
            name = "Curves from " + fitCurves.getLabel();
            project = fitCurves.getTable();
        }
        else if ( curveSet != null ) {
            name = "Curves from " + curveSet.getLabel();
            project = (Project) curveSet.getTable();
        }
        createdTable.setName( name );

        CompoundEdit edit = new CompoundEdit( "Creating Table from Curves" );
        edit.add( new AddComponentsEdit( project, createdTable ) );
        edit.execute();

        owner.getController().openItem( createdTable );
    }


    /**
     * The dialog closes only when exportTable returns true; otherwise it stays open with the
     * current table.
     */
    void addTableToProject() {
        if ( owner.getStyle().exportTable( createdTable ) ) {
            setVisible( false );
            dispose();
        }
    }
}
