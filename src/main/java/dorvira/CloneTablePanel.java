/*
 * Lets the user pick a template table in a filtered project tree and shows, beside it, the
 * components that depend on that table so each can be set up for cloning. A tree selection
 * rebuilds templateNodes as a depth-first list of the table's dependency tree, with the table
 * itself first. It then rebuilds the right-hand grid: a header for that first node and one row per
 * later node, each row kept in rowPanels. applyCloneOptions later links the collected nodes and
 * pushes each row's choices into its node, and template listeners are told after each selection
 * change.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public class CloneTablePanel extends JPanel implements TreeSelectionListener {
    
    /**
     * Table picked in the tree, or null when anything else is selected; the grid lists components
     * only while this is set.
     */
    private Table selectedTable = null;
    private DependencyTree templateNode = null;
    /**
     * Nodes of the selected table's dependency tree in pre-order, so index 0 is the table's own
     * node and is drawn as the template header, not as a row.
     */
    private List /*DependencyTree*/ templateNodes = new ArrayList();
    
    private ComponentsPanel componentsPanel;
    private JPanel componentsGrid = new JPanel( new GridBagLayout() );
    private JLabel templateLabel = new JLabel( "" );
    
    private ProjectTree projectTree;
    /**
     * Row for each node shown in the grid; cleared on every rebuild and filled by addComponentRow,
     * so the root node never gets an entry.
     */
    private Map /*DependencyTree, CloneRow*/ rowPanels = new HashMap();
    
    /**
     * ActionListeners told of every template selection change.
     */
    private List listeners = new ArrayList();
    
    /** Creates a new instance of CloneTablePanel */
    public CloneTablePanel( PlotWindow appWindow ) {
        projectTree = new ProjectTree( appWindow, 0 );
        
        // The tree shows only folders and tables, and single selection means each change concerns
        // one item.
        projectTree.setNodeFilter( new TemplateTableFilter( this ) );
        projectTree.installPopupMenu();
        projectTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        projectTree.setEditable( false );
        projectTree.addTreeSelectionListener( this );
        // Starts with nothing selected, matching the welcome text the empty grid shows.
        projectTree.clearSelection();
        
        JScrollPane treeScroll = new JScrollPane( projectTree );
        treeScroll.setPreferredSize( new Dimension( 200, 200 ) );
        
        Box topBox = Box.createVerticalBox();
        topBox.add( wrapHorizontal( new JLabel( "Select Table for cloning and importing data:" ) ) );
        topBox.add( Box.createVerticalStrut( 5 ) );
        topBox.add( Box.createVerticalGlue() );
        
        JPanel tablePanel = new JPanel( new BorderLayout() );
        tablePanel.add( treeScroll, BorderLayout.CENTER );
        tablePanel.add( topBox, BorderLayout.NORTH );
        tablePanel.setBorder( new LabeledSeparatorBorder("Template Table",
                                                            new Insets( 0, 5, 5, 5 ) ) );
        
        topBox = Box.createVerticalBox();
        topBox.add( wrapHorizontal( new JLabel( "Related components structure will be cloned:" ) ) );
        topBox.add( Box.createVerticalGlue() );
        topBox.add( Box.createVerticalStrut( 5 ) );
        
        componentsPanel = new ComponentsPanel( new BorderLayout() );
        componentsPanel.setBackground( Color.white );
        componentsPanel.add( componentsGrid, BorderLayout.NORTH );
        
        // First build runs with no table selected, so the grid holds only the welcome label.
        rebuildComponentGrid();
        
        // No horizontal scrollbar, so the rows must fit the width the viewport gives them.
        JScrollPane compScroll = new JScrollPane( componentsPanel,
                              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        compScroll.setPreferredSize( new Dimension( 380, 250 ) );
        compScroll.getViewport().setBackground( Color.white );

        JPanel componentsPanel2 = new JPanel( new BorderLayout() );
        componentsPanel2.add( topBox, BorderLayout.NORTH );
        componentsPanel2.add( compScroll, BorderLayout.CENTER );
        componentsPanel2.setBorder( new LabeledSeparatorBorder("Components for Cloning",
                                                               new Insets( 0, 5, 5, 5 ) ) );
        
        // The true argument turns on continuous layout while the divider is dragged.
        JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true,
                                               tablePanel, componentsPanel2 );
        
        JPanel howDoesItWork = new JPanel( new BorderLayout() );
        howDoesItWork.setBorder( new LabeledSeparatorBorder("How Does it Work?",
                                                            new Insets( 0, 5, 5, 5 ) ) );
        JLabel infoLabel = new JLabel( "<html><nobr>" +
            "1. Create copies of Template Table and selected related components<br>" +
            "2. Paste new data to the leftmost columns of the copy of Template Table<br>" +
            "3. Recalculate all depending data in copies." );
        Box howDoesItWorkBox = Box.createVerticalBox();
        ComponentRows.addRow( howDoesItWorkBox, new java.awt.Component[] { new JLabel( "For each imported file DorviRa will:" ) } );
        howDoesItWorkBox.add( Box.createVerticalStrut( 7 ) );
        ComponentRows.addRow( howDoesItWorkBox, new java.awt.Component[] { infoLabel } );
        howDoesItWorkBox.add( Box.createVerticalStrut( 7 ) );
        ComponentRows.addRow( howDoesItWorkBox, new java.awt.Component[] { new JLabel( "Fitting of series dialog will be opened after batch processing." ) } );
        howDoesItWorkBox.add( Box.createVerticalStrut( 2 ) );
        Box howDoesItWorkWrapperBox = Box.createHorizontalBox();
        howDoesItWorkWrapperBox.add( howDoesItWorkBox );
        howDoesItWorkWrapperBox.add( Box.createHorizontalGlue() );
        howDoesItWork.add( howDoesItWorkWrapperBox, BorderLayout.CENTER );

        setLayout( new BorderLayout() );
        add( splitPane, BorderLayout.CENTER );
        add( howDoesItWork, BorderLayout.SOUTH );
        
        // Pins the minimum size to the one computed from the finished layout, so later grid
        // rebuilds do not change it.
        setMinimumSize( getMinimumSize() );
    }
    
    /**
     * Throws away the grid's contents and rebuilds them from selectedTable and templateNodes, then
     * revalidates and repaints because the panel may already be on screen.
     */
    private void rebuildComponentGrid() {
        componentsGrid.setBackground( Color.white );
        componentsGrid.setOpaque( true );
        
        componentsGrid.removeAll();
        rowPanels.clear();
        
        if ( selectedTable != null ) {
            templateLabel.setText( selectedTable.getLabel() );
            templateLabel.setIcon( IconLibrary.tableIcon );
            
            Insets ins = new Insets( 2, 2, 0, 0 );
            // templateNodes.get(0) is the selected table's own node, placed first by collectNodes;
            // it spans all three grid columns of row 0.
            JLabel templateLabel2 = new JLabel( ( (DependencyTree)templateNodes.get( 0 ) ).getNode().getLabel() +
                                                                                                " [Template]" );
            templateLabel2.setToolTipText( "Template Table - new data will be inserted to the clone of this table" );
            templateLabel2.setIcon( IconLibrary.tableIcon );
            componentsGrid.add( templateLabel2,  new GridBagConstraints( 0, 0, 3, 1,
                            1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, ins, 0, 0 ) );
            
            // Row 0 holds the header, so component rows start at 1; each addComponentRow call
            // returns the next free row.
            int nextRow = 1;

            // Starts at 1 because the header above already shows node 0.
            for ( int i = 1; i < templateNodes.size(); i++ )
                nextRow = addComponentRow( (DependencyTree)templateNodes.get( i ), nextRow );
        }
        else {
            JLabel wellcomeLabel = new JLabel( "Select Template Table in the Project tree on the left." );
            wellcomeLabel.setFont( new java.awt.Font( wellcomeLabel.getFont().getFamily(),
                                                      java.awt.Font.BOLD, wellcomeLabel.getFont().getSize() ) );
            componentsGrid.add( wellcomeLabel, new GridBagConstraints( 0, 0, 1, 1,
                                    1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                    new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        }
        componentsGrid.validate();
        componentsPanel.revalidate();
        componentsPanel.repaint();
    }
    
    /**
     * Appends the node and then, recursively, each child's subtree, giving pre-order: for a table
     * with children A and B, where A has child C, the list is table, A, C, B.
     */
    private void collectNodes( List nodes, DependencyTree dTree ) {
        nodes.add( dTree );
        
        for ( Iterator ite = dTree.getChildren().iterator(); ite.hasNext(); ) // recursion
            collectNodes( nodes, (DependencyTree)ite.next() );
    }
    
    /**
     * Adds one node's rows starting at nextRow and returns the first row after them. The header
     * spans three columns; when the row has a component, a vertical separator in column 0 and the
     * component in column 1 share the following row. Starting from 1, that returns 3 with a
     * component and 2 without.
     */
    private int addComponentRow( DependencyTree dTree, int nextRow ) {
        CloneRow rowPanel = createRowPanel( dTree );
        rowPanels.put( dTree, rowPanel );
        
        Insets ins = new Insets( 1, 0, 0, 0 );
        componentsGrid.add( rowPanel.getHeaderBox(), new GridBagConstraints( 0, nextRow++, 3, 1,
                        1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, ins, 0, 0 ) );
        
        JComponent comp = rowPanel.getComponent();
        
        if ( comp != null ) {
            JSeparator sep = new JSeparator( SwingConstants.VERTICAL );
            componentsGrid.add( sep, new GridBagConstraints( 0, nextRow, 1, 1,
                            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 3, 24, 3, 0 ), 0, 0 ) );
            componentsGrid.add( comp, new GridBagConstraints( 1, nextRow++, 1, 1,
                            1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 1, 1, 3, 0 ), 0, 0 ) );
        }
        
        return nextRow;
    }
    
    /**
     * A 1-pixel strut before and glue after keep the component at the left edge of the box instead
     * of stretched or centered.
     */
    private static JComponent wrapHorizontal( JComponent comp ) {
        Box box = Box.createHorizontalBox();
        box.add( Box.createHorizontalStrut( 1 ) );
        box.add( comp );
        box.add( Box.createHorizontalGlue() );
        return box;
    }
    
    /**
     * Figures get a choice between cloning the figure and adding curves to the existing one; every
     * other item gets a plain row.
     */
    private CloneRow createRowPanel( DependencyTree dTree ) {
        Item item = dTree.getNode();
        
        if ( item instanceof Figure ) {
            Box botBox = Box.createVerticalBox();
            JRadioButton cloneRadio = new JRadioButton("Clone Figure");
            JRadioButton curveRadio = new JRadioButton("Add Curves to this Figure");
            cloneRadio.setOpaque( false );
            curveRadio.setOpaque( false );
            // The button group keeps the two options exclusive.
            ButtonGroup curveGroup = new ButtonGroup();
            curveGroup.add( cloneRadio );
            curveGroup.add( curveRadio );
            ComponentRows.addRow( botBox, -1, new Component[] { cloneRadio, curveRadio,
                                                          Box.createHorizontalGlue() } );
            
            cloneRadio.addActionListener( new CloningOptionListener( this, dTree, cloneRadio ) );
            curveRadio.addActionListener( new InvertedCloningOptionListener( this, dTree, curveRadio ) );
            // setSelected does not fire action events, so the default choice is also written to
            // the node's state directly.
            cloneRadio.setSelected( true );
            dTree.getState().setString( "cloning_option", "clone_figure" );
            return new CloneOptionsRow( this, dTree, botBox, dTree, cloneRadio, curveRadio );
        } else
            return new PlainRow( this, dTree );
    }

    public Table getSelectedTable() {
        return selectedTable;
    }

    public List getTemplateNodes() {
        return templateNodes;
    }
    
    public void refreshTree() {
        projectTree.reloadModel();
    }

    @Override
    public void valueChanged( TreeSelectionEvent treeSelectionEvent ) {
        Item item = projectTree.getSelectedNode();
        
        if ( item instanceof Table ) {
            selectedTable = (Table)item;
            
            // The dependency tree is built afresh on each selection and flattened into
            // templateNodes.
            templateNode = DependencyTree.of( selectedTable );
            templateNodes.clear();
            collectNodes( templateNodes, templateNode );
        } else
            selectedTable = null;
        rebuildComponentGrid();
        fireTemplateSelected();
    }
    
    /**
     * Links all collected nodes first, then lets each row write its choices into its node; the
     * root node has no row, which is why a missing row is skipped.
     */
    void applyCloneOptions() {
        DependencyTree.linkAll( templateNodes );
        
        for ( Iterator ite = templateNodes.iterator(); ite.hasNext(); ) {
            DependencyTree node = (DependencyTree)ite.next();
            CloneRow row = (CloneRow)rowPanels.get( node );
            
            if ( row != null )
                row.updateState();
        }
    }
    
    /**
     * Each listener gets a new event with id 0 and this panel as source.
     */
    private void fireTemplateSelected() {
        for ( Iterator ite = listeners.iterator(); ite.hasNext(); )
            ((ActionListener)ite.next()).actionPerformed( new ActionEvent( this, 0, "Template Table Selected" ) );
    }
    
    public void addTemplateListener( ActionListener listener ) {
        listeners.add( listener );
    }
}
