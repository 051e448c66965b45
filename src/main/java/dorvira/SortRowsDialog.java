/*
 * Document-modal dialog that sorts the rows of a workspace's table by one or more column criteria,
 * either across the whole table or only within the selected rows and columns. Each criterion is a
 * column combo paired with an ascending or descending combo, held in two parallel lists so index i
 * of one belongs with index i of the other. The add and remove buttons grow and shrink these
 * lists, and each change rebuilds the panel and resizes the dialog. The scope and the first
 * criterion's order are restored from the settings when the dialog opens and saved back in
 * dispose.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SortRowsDialog extends JDialog {

    private Table table;
    /**
     * Column indexes selected when the dialog opened; the first seeds the first criterion, and all
     * of them are the columns moved when only the selection is sorted.
     */
    private int[] sortColumns;
    /**
     * Row indexes selected when the dialog opened, used only when sorting the selection.
     */
    private int[] selectedRows;
    private JButton addCriteriaButton = new JButton();
    private JButton removeCriteriaButton = new JButton();
    private JRadioButton entireTableRadio = new JRadioButton( "Entire Table" );
    private JRadioButton selectedRowsRadio = new JRadioButton( "Selected" );
    private JButton okButton = new JButton( "Sort" );
    private JButton cancelButton = new JButton( "Cancel" );
    /**
     * Column combos, one per criterion, kept parallel to orderBoxes; the buttons keep the count
     * between 1 and 100.
     */
    private List criteriaBoxes = new ArrayList( 10 );
    private List orderBoxes = new ArrayList( 10 );
    private Box criteriaPanel = Box.createVerticalBox();

    public SortRowsDialog( GraphWorkspace workspace, Project project, PlotWindow appWindow ) {
        super( appWindow.getFrame(), "Sort Rows in " + workspace.getModel().getLabel(), true );
        // Blocks windows sharing the dialog's top-level owner rather than the whole application.
        setModalityType( Dialog.ModalityType.DOCUMENT_MODAL );
        table = workspace.getModel();
        sortColumns = workspace.getSelectedColumnIndexes();
        selectedRows = workspace.getSelectedRowIndexes();

        addCriteriaButton.setToolTipText( "<html>Add sort criteria<br>" +
                              "If the values in two or more rows of the specifyed <br>" +
                              "column are equal the program will use<br>" +
                              "next specifyed column to sort this rows" );
        removeCriteriaButton.setToolTipText( "Remove sort criteria" );

        entireTableRadio.setToolTipText( "Rows in all columns will be sorted" );
        selectedRowsRadio.setToolTipText( "Only selected rows in selected columns will be sorted" );

        addCriteriaButton.addActionListener( new SortAddAction( this ) );
        removeCriteriaButton.addActionListener( new SortRemoveAction( this ) );
        okButton.addActionListener( new SortOkAction( this ) );

        cancelButton.addActionListener( new SortCancelAction( this ) );
        addCriteriaButton.setIcon( IconLibrary.miniPlusIcon );
        removeCriteriaButton.setIcon( IconLibrary.miniMinusIcon );
        addCriteriaButton.setMargin( new java.awt.Insets( 2, 3, 2, 3 ) );
        removeCriteriaButton.setMargin( new java.awt.Insets( 2, 3, 2, 3 ) );

        // Creates the first criterion before its combos are preset below.
        addCriteria();

        // With no selected column, the first combo keeps its default.
        if ( sortColumns.length > 0 )
            ( (ColumnComboBox)criteriaBoxes.get( 0 ) ).setSelectedIndex( sortColumns[ 0 ] );
        
        // Index 1 is "Descending".
        if ( Settings2.getSettings().getBooleanOrDefault( "sort_descending", false ) )
            ( (JComboBox)orderBoxes.get( 0 ) ).setSelectedIndex( 1 );
        
        ButtonGroup group = new ButtonGroup();
        group.add( entireTableRadio );
        group.add( selectedRowsRadio );

        // With no stored value the whole table is sorted.
        if ( Settings2.getSettings().getBooleanOrDefault( "sort_all_table", true ) )
            entireTableRadio.setSelected( true );
        else
            selectedRowsRadio.setSelected( true );

        // Enter triggers the Sort button.
        getRootPane().setDefaultButton( okButton );

        Box buttonsPanel = Box.createHorizontalBox();
        buttonsPanel.add( removeCriteriaButton );
        buttonsPanel.add( addCriteriaButton );
        buttonsPanel.add( Box.createHorizontalStrut( 5 ) );

        Box box3 = Box.createVerticalBox();

        box3.add( Box.createVerticalGlue() );
        box3.add( Box.createVerticalStrut( 5 ) );
        box3.add( buttonsPanel );
        box3.add( Box.createVerticalStrut( 5 ) );

        JPanel sortItemsPanel = new JPanel( new BorderLayout() );
        sortItemsPanel.add( box3, BorderLayout.SOUTH );

        JPanel sortByPanel = new JPanel( new BorderLayout() );
        sortByPanel.setBorder( new LabeledSeparatorBorder( "Sort by" ) );
        sortByPanel.add( criteriaPanel, BorderLayout.CENTER );
        sortByPanel.add( sortItemsPanel, BorderLayout.EAST );

        box3 = Box.createHorizontalBox();
        box3.add( Box.createHorizontalStrut( 7 ) );
        box3.add( entireTableRadio );
        box3.add( Box.createHorizontalStrut( 5 ) );
        box3.add( selectedRowsRadio );
        box3.add( Box.createHorizontalGlue() );
        box3.add( Box.createHorizontalStrut( 15 ) );
        box3.add( okButton );
        box3.add( Box.createHorizontalStrut( 5 ) );
        box3.add( cancelButton );
        box3.add( Box.createHorizontalStrut( 5 ) );

        Box box2 = Box.createVerticalBox();
        box2.add( sortByPanel );
        box2.add( Box.createVerticalStrut( 5 ) );
        box2.add( box3 );
        box2.add( Box.createVerticalStrut( 5 ) );

        setLayout( new BorderLayout() );
        add( box2, BorderLayout.CENTER );
        
        // Sized to fit its contents and fixed, since rebuildCriteriaPanel resizes the dialog as
        // rows come and go.
        pack();
        setSize( getPreferredSize() );
        setResizable( false );
        
        setSize( getPreferredSize() );
        
        WindowUtils.centerWindow( this );
        DialogKeys.installCloseOnEscape( this );
    }

    /**
     * Appends a criterion that copies the last one's order and takes the column after the last
     * one's, clamped at the final column. With 4 columns, a last choice of index 1 gives 2 and
     * index 3 stays 3; a last combo with no selection (-1) gives 0.
     */
    void addCriteria() {
        ColumnComboBox box1 = new ColumnComboBox( table, false );
        
        JComboBox box2 = new JComboBox();
        box2.addItem( "Ascending" );
        box2.addItem( "Descending" );
        
        if ( criteriaBoxes.size() > 0 ) {
            int sel = ( (ColumnComboBox)criteriaBoxes.get( criteriaBoxes.size() - 1 ) ).getSelectedIndex();
            
            if ( sel < table.getColumnCount() - 1 )
                sel++;
            
            box1.setSelectedIndex( sel );
            box2.setSelectedIndex( ( (JComboBox)orderBoxes.get( orderBoxes.size() - 1 ) ).getSelectedIndex() );
        }
        
        criteriaBoxes.add( box1 );
        orderBoxes.add( box2 );
        rebuildCriteriaPanel();
    }

    /**
     * Removes the newest criterion and detaches its column combo, as dispose does for the rest;
     * the remove button is enabled only with more than one criterion, so one always remains.
     */
    void removeCriteria() {
        ( (ColumnComboBox)criteriaBoxes.remove( criteriaBoxes.size() - 1 ) ).detach();
        orderBoxes.remove( orderBoxes.size() - 1 );
        rebuildCriteriaPanel();
    }
    
    /**
     * Lays the criteria out top to bottom in list order, which is also the sort key order, then
     * resizes the dialog and enables the buttons so the count stays between 1 and 100.
     */
    private void rebuildCriteriaPanel() {
        criteriaPanel.removeAll();
        criteriaPanel.add( Box.createVerticalStrut( 5 ) );
        for ( int i = 0; i < criteriaBoxes.size(); i++ ) {
            Box box = Box.createHorizontalBox();
            box.add( Box.createHorizontalStrut( 5 ) );
            box.add( (Component)criteriaBoxes.get( i ) );
            box.add( Box.createHorizontalStrut( 5 ) );
            box.add( (Component)orderBoxes.get( i ) );
            box.add( Box.createHorizontalStrut( 5 ) );
            criteriaPanel.add( box );
            criteriaPanel.add( Box.createVerticalStrut( 5 ) );
        }
        criteriaPanel.add( Box.createVerticalGlue() );
        criteriaPanel.invalidate();
        pack();
        setSize( getPreferredSize() );
        repaint();
        addCriteriaButton.setEnabled( criteriaBoxes.size() < 100 );
        removeCriteriaButton.setEnabled( criteriaBoxes.size() > 1 );
    }
    
    /**
     * Builds a sorter for the chosen scope, adds one key per criterion in order and sorts; returns
     * false only when a selection sort is refused, so the caller keeps the dialog open.
     */
    boolean performSort() {
        RowSorter sorter;
        
        if ( entireTableRadio.isSelected() ) {
            sorter = new RowSorter( table );
        } else {
            // Duplicate selected columns are collapsed so each column is moved once.
            HashSet<Integer> affectedColumns = new HashSet<>();
            
            for ( int i : sortColumns )
                if ( ! affectedColumns.contains( i ) )
                    affectedColumns.add( i );

            // A column whose formula recalculates on its own refuses a partial sort; the error is
            // shown and nothing is changed.
            for ( Integer i : affectedColumns ) {
                if ( table.getColumn( i.intValue() ).hasFormula()
                        && table.getColumn( i.intValue() ).getFormula().isAutoRecalc() ) {
                    WindowManager.showError("<html><b>Selected area cannot be sorted because it contains auto recalculated columns.</b>\n" +
                                    "Disable auto recalculation or sort entire table.");
                    return false;
                }
            }

            // The array follows the set's iteration order, not the order the columns were selected
            // in.
            int[] affected = new int[ affectedColumns.size() ];
            int aindex = 0;

            for ( Integer i : affectedColumns )
                affected[ aindex++ ] = i.intValue();

            sorter = new RowSorter( table, selectedRows, affected );
        }
        // Earlier criteria take precedence; order index 0 means ascending, so [col 2 Ascending,
        // col 0 Descending] adds keys (2, true) then (0, false).
        for ( int i = 0; i < criteriaBoxes.size(); i++ )
            sorter.addSortKey( ( (ColumnComboBox)criteriaBoxes.get( i ) ).getSelectedIndex(),
                               ( (JComboBox)orderBoxes.get( i ) ).getSelectedIndex() == 0 );
        sorter.sort();
        return true;
    }

    /**
     * Saves the scope and the first criterion's order for the next dialog, then detaches every
     * column combo before the window is released; later criteria's orders are not stored.
     */
    @Override
    public void dispose() {
        Settings2.getSettings().setBoolean( "sort_all_table", entireTableRadio.isSelected() );
        Settings2.getSettings().setBoolean( "sort_descending", ( (JComboBox)orderBoxes.get( 0 ) ).getSelectedIndex() == 1 );
        
        for ( Iterator ite = criteriaBoxes.iterator(); ite.hasNext(); )
            ( (ColumnComboBox)ite.next() ).detach();
        super.dispose();
    }
}
