/*
 * Builds the main explorer: a project tree beside a tabbed desktop of document frames, plus a
 * context menu whose shared items call small listener classes back into this panel. Opening an
 * item either focuses the frame already showing its named node or creates a drawing panel chosen
 * by type; property dialogs are tracked in the windows list. Removing items from the plot model
 * closes their dialogs and frames. The active document is pushed to selection callbacks and, when
 * a 300 ms one-shot timer fires, selected in the tree unless a tree selection change stops the
 * timer first.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Main console panel with ProjectTree and plot tabbed desktop panel.
 */
public class ExplorerPanel extends JPanel implements ElementListener
{
	/**
	 * Owning window, which supplies the plot model, style and frame used by every dialog and panel
	 * created here.
	 */
	private PlotWindow window;

    ProjectTree tree;

    /**
     * Read by ExplorerViewport on every scroll; while it is true, the tree's horizontal offset
     * stays where it is.
     */
    boolean lockHorizontalScroll = false;
    /**
     * Node the most recent popup menu was built for, or the project root when nothing was
     * selected.
     */
    Item lastPopupItem = null;

    TabbedDesktopPanel desktop;
    private JSplitPane splitPane;

    /**
     * Open property dialogs (BaseDialog) registered by addWindow; searched by item in getDialogFor
     * and openWindowFor, and emptied by closeAllWindows.
     */
    ArrayList windows = new ArrayList();

    /**
     * Rebuilt on every popup trigger, while the menu items below are created once and re-added
     * each time, so their listeners are attached only once.
     */
    private JPopupMenu popupMenu;
    private JMenuItem openItem = new JMenuItem( "Open" );
    private JMenuItem newFolderItem = new JMenuItem( "New Folder" );
    private JMenuItem newFigureItem = new JMenuItem( "New Figure" );
    private JMenuItem newTableItem = new JMenuItem( "New Table" );
    private JMenuItem importTextItem = new JMenuItem( "Import Text Table..." );
    private JMenuItem moveToFolderItem = new JMenuItem( "Move to Folder..." );
    private JMenuItem cutItem = new JMenuItem( "Cut" );
    private JMenuItem copyItem = new JMenuItem( "Copy" );
    private JMenuItem pasteItem = new JMenuItem( "Paste" );
    private JMenuItem deleteItem = new JMenuItem( "Delete" );
    private JMenuItem renameItem = new JMenuItem( "Rename" );
    private JMenu usedInMenu = new JMenu( "Used in" );
    private JMenuItem noneItem = new JMenuItem( "None" );
    private JMenuItem createCopyItem = new JMenuItem( "Create a Copy" );
    private JMenuItem propertiesItem = new JMenuItem( "Properties" );
    private JMenuItem exportItem = new JMenuItem( "Export..." );
    private JMenuItem expandAllItem = new JMenuItem( "Expand All" );
    private JMenuItem collapseAllItem = new JMenuItem( "Collapse All" );

    /**
     * Callback2 instances that receive the active document; addSelectionListener rejects
     * duplicates.
     */
    private ArrayList selectionListeners = new ArrayList();
    /**
     * While this is true, notifySelectionListeners returns at once, so neither the callbacks nor
     * the timer run.
     */
    private boolean selectionSuppressed = false;
    /**
     * One-shot timer that syncs the tree to the active document; each notification restarts it and
     * any tree selection change stops it.
     */
    final Timer selectionTimer;

	public ExplorerPanel( PlotWindow window )
	{
		this.window = window;

		setLayout( new BorderLayout() );

        splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
        // Continuous layout is off when the settings hold no continuous_layout value.
        splitPane.setContinuousLayout( Settings2.getSettings().getBooleanOrDefault( "continuous_layout", false ) );
        splitPane.setOneTouchExpandable( true );

        tree = new ProjectTree( this.window );

        JScrollPane scrollPane = new JScrollPane();
        // The custom viewport is installed before the tree becomes its view, so the
        // horizontal-scroll lock applies to the tree.
        scrollPane.setViewport( new ExplorerViewport( this ) );
        scrollPane.setViewportView( tree );
        scrollPane.setPreferredSize( new Dimension( 200, 300 ) );
        splitPane.setLeftComponent( scrollPane );

        desktop = new TabbedDesktopPanel();
        splitPane.setRightComponent( desktop );
        // The left pane starts 200 px wide, matching the scroll pane's preferred width.
        splitPane.setDividerLocation( 200 );
        add( splitPane, BorderLayout.CENTER );

		renameItem.addActionListener( new EditActionListener(this) );
		newFolderItem.setIcon( IconLibrary.newFolderIcon );
		newFolderItem.addActionListener( new ActionEmitter1(this) );
		newFigureItem.setIcon( IconLibrary.newFigureIcon );
		newFigureItem.addActionListener( new ActionEmitter2(this) );
		newTableItem.setIcon( IconLibrary.newTableIcon );
		newTableItem.addActionListener( new ActionEmitter3(this) );
        importTextItem.setIcon( IconLibrary.importIcon );
        importTextItem.addActionListener( new ActionEmitter4(this) );
        moveToFolderItem.addActionListener( new RefreshActionListener2(this) );
        openItem.addActionListener( new RefreshTreeListener(this) );
        propertiesItem.setIcon( IconLibrary.propertiesIcon );
        propertiesItem.addActionListener( new SelectedNodeListener(this) );

		// The menu shortcut mask is Command on macOS and Control elsewhere, so these accelerators
		// follow the platform.
		int ctrlKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		cutItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, ctrlKey ) );
		copyItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, ctrlKey ) );
		pasteItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_V, ctrlKey ) );
		importTextItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_I, ctrlKey ) );
		newTableItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_T, ctrlKey ) );
		newFolderItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_N, ctrlKey | InputEvent.SHIFT_DOWN_MASK ) );
        exportItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_E, ctrlKey ) );

        // Delete uses the bare Delete key with no modifier.
        deleteItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );

        // Cut, copy and paste carry the TransferHandler action names as their commands, so the one
        // shared FocusDispatcher listener can tell the three apart.
        cutItem.setActionCommand( (String) TransferHandler.getCutAction().getValue( Action.NAME ) );
        copyItem.setActionCommand( (String) TransferHandler.getCopyAction().getValue( Action.NAME ) );
        pasteItem.setActionCommand( (String) TransferHandler.getPasteAction().getValue( Action.NAME ) );

        cutItem.addActionListener( FocusDispatcher.getInstance() );
        copyItem.addActionListener( FocusDispatcher.getInstance() );
        pasteItem.addActionListener( FocusDispatcher.getInstance() );
        deleteItem.addActionListener( new DeleteActionListener(this) );
        // Export takes the action supplied by the window's style, so its label comes from that
        // action.
        exportItem.setAction( this.window.getStyle().getExportAction() );

        createCopyItem.addActionListener( new CopyActionListener5(this) );

        expandAllItem.addActionListener( new ExpandAllActionListener(this) );
        collapseAllItem.addActionListener( new CollapseAllActionListener(this) );

        renameItem.setAccelerator( KeyStroke.getKeyStroke( "F2" ) );

        // A disabled entry shown under Used in when the node has no children.
        noneItem.setEnabled( false );

        tree.addMouseListener( new ExplorerMouseAdapter(this) );

        tree.addKeyListener( new ExplorerKeyListener(this) );

        // Any tree selection change stops the pending selection timer.
        tree.getSelectionModel().addTreeSelectionListener( new SelectionStopListener(this) );

        // Subscribes to plot-model changes; disposePanel removes this subscription.
        this.window.getPlotModel().addListener( this );

        // Fires once, 300 ms after the last restart, and selects the active document's record in
        // the tree.
        selectionTimer = new Timer( 300, new SelectionTimerListener(this) );
        selectionTimer.setRepeats( false );
	}

	/**
	 * This runs for clicks, presses and releases because the popup trigger arrives on a different
	 * event per platform. It acts only on an unconsumed trigger and consumes it, so one gesture
	 * builds one menu.
	 */
	void showPopupMenu( MouseEvent event )
	{
		if ( !event.isPopupTrigger() || event.isConsumed() )
		{
			return;
		}
		event.consume();
        tree.requestFocus();
		// Right-clicking an unselected row replaces the selection with that row, while
		// right-clicking inside an existing selection keeps it, so the menu acts on all the
		// selected nodes.
		TreePath path = tree.getClosestPathForLocation( event.getX(), event.getY() );
		if ( path != null && !tree.isPathSelected( path ) )
		{
			tree.setSelectionPath( path );
		}
		List selectedNodes = tree.getSelectedNodeList();
		// The first selected node decides which entries appear; with nothing selected, the project
		// root is used.
		Item node = selectedNodes.size() > 0 ? (Item) selectedNodes.get( 0 ) : window.getPlotModel();

		// A fresh menu is built each time, and re-adding the shared items moves them into it,
		// since a Swing component has only one parent.
		popupMenu = new JPopupMenu();
		popupMenu.setInvoker( tree );

		boolean isProject = ( node instanceof Project );
		boolean singleNodeSelected = selectedNodes.size() == 1;

        // Open appears only for tables, figures and fit plots, the types openItemIn turns into
        // frames.
        if ( node instanceof Table || ( node instanceof Figure ) || ( node instanceof FitPlot ) )
		{
			popupMenu.add( openItem );
			popupMenu.addSeparator();
		}

		popupMenu.add( newFolderItem );
		popupMenu.add( newTableItem );
		popupMenu.add( newFigureItem );
		popupMenu.addSeparator();
		popupMenu.add( importTextItem );
		popupMenu.addSeparator();
        popupMenu.add( exportItem );
        popupMenu.addSeparator();
        popupMenu.add( cutItem );
        // The project root can be copied but not cut.
        cutItem.setEnabled( !isProject );
		popupMenu.add( copyItem );
		popupMenu.add( pasteItem );
		popupMenu.addSeparator();
		popupMenu.add( createCopyItem );
		// Entries that move, delete, rename or trace a single item are left out for the project
		// root.
		if ( !isProject )
		{
			if ( singleNodeSelected )
			{
				usedInMenu.removeAll();
				// Used in lists the node's children resolved to their owners; a childless node
				// shows only the disabled None entry.
				if ( node.getChildren().isEmpty() )
				{
					usedInMenu.add( noneItem );
				}
				else
				{
					addUsedInItems( usedInMenu, node, popupMenu );
				}
				popupMenu.addSeparator();
				popupMenu.add( usedInMenu );
			}
			popupMenu.addSeparator();
			popupMenu.add( moveToFolderItem );
			popupMenu.add( deleteItem );
			if ( singleNodeSelected )
			{
				popupMenu.add( renameItem );
			}
            if ( singleNodeSelected && ( node instanceof FitPlot || node instanceof Figure ) )
			{
				popupMenu.addSeparator();
				popupMenu.add( propertiesItem );
			}
		}

        if ( node instanceof FolderItem )
        {
            popupMenu.addSeparator();
            popupMenu.add( expandAllItem );
            popupMenu.add( collapseAllItem );
        }

		// The popup is placed at the click point, converted to screen coordinates through the
		// tree's screen location.
		popupMenu.setLocation( tree.getLocationOnScreen().x + event.getPoint().x, tree.getLocationOnScreen().y + event.getPoint().y );
		lastPopupItem = node;
		popupMenu.setVisible( true );
	}

    void openSelected()
    {
        Item node = tree.getSelectedNode();
        if ( node != null )
        {
            openItem( node );
        }
    }

	public void setDesktopVisible( boolean visible )
	{
		desktop.switchTab( visible );
	}

	/**
	 * Starts the recursive fill at level zero with an empty set of already-expanded items.
	 */
	public synchronized void addUsedInItems( JMenuItem menu, Item item, JPopupMenu popupMenu )
    {
        addUsedInItems( menu, item, popupMenu, 0, new HashSet() );
    }

    /**
     * Fills mainMenu with one entry for each distinct owner of the item's children, up to 64
     * entries. A NamedNode2 child is replaced by its parent, and a curve owned by a fit plot is
     * replaced by that fit plot; the item itself and its descendants are skipped. An owner with
     * children becomes a submenu filled recursively. An owner already expanded anywhere in this
     * menu, or one without children, becomes a plain entry, which stops recursion on cycles.
     */
    private synchronized void addUsedInItems( JMenuItem mainMenu, Item item, JPopupMenu popupMenu, int mainItemNo, Set usedInItems )
    {
        int maxMenuItems = 64;
        int maxSubmenuItems = 32;
        Set added = new HashSet();
        mainMenu.removeAll();
        int childrenFound = 0;
        for ( Item curveItem : (List<Item>) item.getChildren() )
        {
            if ( childrenFound >= maxMenuItems )
            {
                break;
            }
            if ( curveItem instanceof NamedNode2 )	// show the owner instead of the nested element
            {
                curveItem = curveItem.getParent();
            }
            if ( curveItem instanceof CurveItem && ( (CurveItem) curveItem ).findOwnerNode() instanceof FitPlot )
            {
                curveItem = ( (CurveItem) curveItem ).findOwnerNode();
            }
            if ( curveItem == null || ItemUtils.isOrHasAncestorIn( Collections.singletonList( item ), curveItem ) )
            {
                // skip the item itself and its descendants
                continue;
            }
            // Several children can resolve to the same owner, and only the first of them adds an
            // entry.
            if ( !added.add( curveItem ) )
            {
                continue;
            }
            JMenuItem menu;
            if ( usedInItems.contains( curveItem ) || curveItem.getChildren().isEmpty() )
            {
                menu = new JMenuItem( curveItem.getLabel() );
            }
            else
            {
                usedInItems.add( curveItem );
                menu = new JMenu( curveItem.getLabel() );
                // Once mainItemNo exceeds 32, the submenu is added but left empty.
                if ( mainItemNo <= maxSubmenuItems )
                {
                    addUsedInItems( menu, curveItem, popupMenu, mainItemNo++, usedInItems );
                }
            }
            menu.setIcon( ProjectTree.getIcon( curveItem ) );
            if ( curveItem instanceof Table )
            {
                menu.setToolTipText( "Click to open Table '" + curveItem.getLabel() + "'" );
            }
            else if ( curveItem instanceof Column )
            {
                menu.setText( GraphWorkspace.columnLabel( (Column) curveItem ) );
                Table parent = (Table) ( (Column) curveItem ).getParent();
                menu.setToolTipText( "Click to open Table '" + parent.getLabel() + "'" );
            }
            else if ( curveItem instanceof FitPlot )
            {
                menu.setToolTipText( "Click to open Fit Plot '" + curveItem.getLabel() + "'" );
            }
            else if ( curveItem instanceof Figure )
            {
                menu.setToolTipText( "Click to open Figure '" + curveItem.getLabel() + "'" );
            }
            else if ( curveItem instanceof CurveSeries )
            {
                String curveName = "", figureName = "";
                curveName = ( (CurveSeries) curveItem ).getLabel3().toString();
                // An empty curve label shows as Curve; any other label is shown in quotes.
                curveName = curveName.length() > 0 ? ( "'" + curveName + "'" ) : "Curve";
                figureName = ( (CurveSeries) curveItem ).findOwnerNode().getLabel();
                menu.setText( curveName + " in '" + figureName + "'" );		// Label3 = Curve name
                menu.setToolTipText( "Click to open Figure '" + figureName + "'" );
            }
            else if ( curveItem instanceof ComputedTable )
            {
                if ( curveItem instanceof ColumnFormula )
                {
                    String formula = ( (ColumnFormula) curveItem ).getFormula();
                    // Formulas longer than 50 characters keep their first 40 and last 10
                    // characters around " ... ". For example, a 60-character formula shows
                    // characters 0–39, the ellipsis, then characters 50–59.
                    if ( formula.length() > 50 )
                    {
                        formula = formula.substring( 0, 40 ) + " ... " + formula.substring( formula.length() - 10, formula.length() );
                    }
                    menu.setText( formula );
                    menu.setFont( new Font( Font.MONOSPACED, Font.PLAIN, menu.getFont().getSize() ) );
                }
            }
            else
            {
                menu.setText( curveItem.getClass().getSimpleName() + "@" + curveItem.hashCode() );
                menu.setIcon( IconLibrary.logo16Icon );			// fallback for unexpected item types
            }
            // Computed tables keep the default cursor, and every other entry gets a hand cursor.
            if ( !( curveItem instanceof ComputedTable ) )
            {
                menu.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
            }
            // Each entry opens its resolved item on a left press and hides the whole popup.
            menu.addMouseListener( new PopupItemMouseAdapter(this, curveItem, popupMenu) );
            mainMenu.add( menu );
            childrenFound++;
        }
    }

    public FolderItem getSelectedFolder()
    {
        return getFolderOf( tree.getSelectedNode() );
    }

    /**
     * Resolves a node to the folder that new items go into: its named node when that is a folder,
     * otherwise the named node's parent. A null node yields the project root.
     */
    public FolderItem getFolderOf( Item node )
    {
        if ( node != null )
        {
            NamedNode namedNode = node.getNamedNode();
            if ( namedNode instanceof FolderItem )
            {
                return (FolderItem) namedNode;
            }
            else
            {
                return (FolderItem) namedNode.parentItem();
            }
        }
        return window.getPlotModel();
    }

    /**
     * Creates a new, empty folder inside the selected folder and starts in-place name editing on
     * it.
     */
    public void copySelectedFolder()
    {
        pasteFolder( getSelectedFolder() );
    }

    public void pasteFolder( FolderItem targetFolder )
    {
        FolderItem copy = copyFolder( targetFolder );
        tree.editNode( copy );
    }

    /**
     * Builds an empty FolderItem, gives it the target's next free name, adds it through an
     * AddComponentsEdit, and returns the new folder.
     */
    public FolderItem copyFolder( FolderItem targetFolder )
    {
        FolderItem copy = new FolderItem();
        copy.setName( targetFolder.nextAvailableName( copy ) );
        new AddComponentsEdit( targetFolder, copy ).execute();
        return copy;
    }

    public void newFigureInSelected()
    {
        newFigureIn( getSelectedFolder() );
    }

    /**
     * Follows the same steps as copyFolder but adds a new Figure and then opens it in a desktop
     * frame.
     */
    public void newFigureIn( FolderItem targetFolder )
    {
        Figure nf = new Figure();
        nf.setName( targetFolder.nextAvailableName( nf ) );
        new AddComponentsEdit( targetFolder, nf ).execute();
        openItem( nf );
    }

    public void newTableInSelected()
    {
        newTableIn( getSelectedFolder() );
    }

    /**
     * Adds a new Table constructed with the arguments 2 and 30, named and added like a figure,
     * then opens it.
     */
    public void newTableIn( FolderItem targetFolder )
    {
        Table table = new Table( 2, 30 );
        table.setName( targetFolder.nextAvailableName( table ) );
        new AddComponentsEdit( targetFolder, table ).execute();
        openItem( table );
    }

    /**
     * The project root opens the properties dialog with a null argument; any other folder is
     * passed through.
     */
    public void showProperties( FolderItem folder )
    {
        if ( !( folder instanceof Project ) )
        {
            WindowHelper.openDialog( window, folder, false );
        }
        else
        {
            WindowHelper.openDialog( window, null, false );
        }
    }

	/**
	 * Lets the user pick a destination in a second, single-selection project tree shown in a modal
	 * dialog, then moves all selected nodes into it.
	 */
	void moveSelectedToFolder()
	{
		List selectedNodes = tree.getSelectedNodeList();
		if ( selectedNodes.isEmpty() )
		{
			return;
		}

		ProjectTree folderTree = new ProjectTree( window, 0 );
		folderTree.setDragEnabled( false );
		folderTree.setNodeFilter( new DataSeriesFilter(this) );
		folderTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

		Object[] optionPaneContent = { new JLabel( "Select the destination Folder:" ), new JScrollPane(folderTree) };
		Object[] options = {"Move", "Cancel"};
		JOptionPane optionPane = new JOptionPane( optionPaneContent, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0] );

		// The dialog is modal, so setVisible below blocks until it closes, and the chosen option
		// can be read straight afterwards.
		final JDialog dialog = new JDialog( window.getFrame(), "Move Items", true );
		dialog.setContentPane( optionPane );
		dialog.pack();

		optionPane.addPropertyChangeListener( new DialogCloseListener6(this, dialog, optionPane) );
		folderTree.addMouseListener( new OptionPaneClickListener(this, folderTree, dialog, optionPane, options) );

		WindowUtils.centerWindow( dialog );
		dialog.setVisible( true );

		// Only the Move option proceeds; any other value, including none, leaves everything where
		// it is.
		if ( options[0].equals( optionPane.getValue() ) )
		{
			List targetItem = folderTree.getSelectedNodeList();
			if ( targetItem.size() > 0 )
			{
				// The insertion index equals the child count, so the moved nodes go after the
				// destination's existing children; if no folder was picked, nothing moves.
				CurveTransferHandler.moveComponents( selectedNodes, (Item) targetItem.get( 0 ), ( (Item) targetItem.get( 0 ) ).getChildCount() );
			}
		}
	}

    /**
     * Deletes the selection minus the project root. It returns false without prompting when
     * nothing but the root was selected; otherwise it returns the result of deleteItems.
     */
    public boolean deleteSelected()
    {
        List selected = tree.getSelectedNodeList();
        List items = new ArrayList();
        for ( Item item : (List<Item>) selected )
        {
            if ( window.getPlotModel().equals( item ) )
            {
                // the project root is never deleted
            }
            else
            {
                items.add( item );
            }
        }
        if ( !items.isEmpty() )
        {
            return deleteItems( items );
        }
        return false;
    }

    /**
     * Asks for confirmation only when the DeleteCommand reports items. A declined prompt returns
     * false and deletes nothing; otherwise deletion runs and true is returned.
     */
    public boolean deleteItems( List items )
    {
        DeleteCommand deleteCommand = new DeleteCommand( items );

        if ( deleteCommand.hasItems() )
        {
            if ( !DeleteConfirmDialog.showDialog( window, deleteCommand ) )
            {
                return false;
            }
        }

        deleteCommand.deleteItems();

        return true;
    }

    /**
     * Wraps the panel in a ViewFrame, adds it to the desktop, then places and sizes both within
     * the desktop's bounds.
     */
    public void addFrame( DrawingPanel panel )
	{
        ViewFrame frame = new ViewFrame( panel );
        frame.addInternalFrameListener( new InternalFrameRefreshListener(this) );
		// Frame count before adding, used to cascade the default anchor; with two frames already
		// open, the new one goes to (30, 50).
		int pos = desktop.getFrames().size();
		desktop.addFrame( frame );
		// The two-argument openItemIn always supplies a random anchor, so this cascade applies
		// only when the panel carries none.
		Point anchor = panel.getAnchor() != null ? panel.getAnchor() : new Point( 15 * pos, 25 * pos );
        // Clamping keeps the top-left corner at least 70 px from the desktop's right edge and 30
        // px from its bottom; on a 600 px wide desktop, x is capped at 530.
        anchor.x = Math.min( anchor.x, desktop.getDesktop().getWidth()-70 );
        anchor.y = Math.min( anchor.y, desktop.getDesktop().getHeight()-30 );
        panel.setLocation( anchor );
		frame.setLocation( anchor );
        Dimension size = panel.getPreferredSize2();
		if ( size != null )
		{
            // The preferred size is cut down to the desktop size; without a preferred size, the
            // frame keeps its default size.
            size.width = Math.min( size.width, desktop.getDesktop().getWidth() );
            size.height = Math.min( size.height, desktop.getDesktop().getHeight() );
			panel.setSize( size );
			frame.setSize( size );
		}
		try
		{
			frame.toFront();
			// The frame is maximized exactly when the panel is highlighted; a vetoed change is
			// swallowed and the frame stays added as it is.
			frame.setMaximum( panel.isHighlighted() );
			frame.setSelected( true );
		}
		catch ( PropertyVetoException ex )
		{
		}
	}

	/**
	 * Returns the open properties window of the item, or null; opens nothing.
	 */
	public BaseDialog getDialogFor( Item item )
	{
		for ( Object window : windows )
		{
			if ( ( (BaseDialog) window ).buildContent().equals( item ) )
			{
				return (BaseDialog) window;
			}
		}
		return null;
	}

	/**
	 * Reuses an open dialog for the item when its owner equals the style's plot model. A matching
	 * dialog with another owner is hidden, and a new dialog is created. New dialogs are picked by
	 * the first matching type below, and any other item gets null.
	 */
	public BaseDialog openWindowFor( Item item )
	{
        for ( Object window : windows )
		{
			BaseDialog win = (BaseDialog) window;
            if ( win.buildContent().equals( item ) )
			{
				if ( this.window.getStyle().getPlotModel().equals( win.getOwner() ) )
				{
					win.toFront();
					return win;
				}
				else
				{
					win.setVisible( false );
				}
			}
		}

        if ( item instanceof Figure )
        {
            return addWindow( new ShiftController( window, (Figure) item ) );
        }
        else if ( item instanceof FitPlot )
        {
            return addWindow( new GraphPropertiesDialog( window, (FitPlot) item ) );
        }
        else if ( item instanceof ColorMapCurve )
        {
            return addWindow( new ColorMapPropertiesDialog( window, (ColorMapCurve) item ) );
        }
        else if ( item instanceof LeafPlotItem )
        {
            return addWindow( new CurveStyleDialog( window, (LeafPlotItem) item ) );
        }
        return null;
	}

    /**
     * Hides and disposes every tracked dialog, then empties the list.
     */
    public void closeAllWindows()
    {
        for ( Iterator iter = this.windows.iterator(); iter.hasNext(); /**/ )
        {
            BaseDialog dialog = (BaseDialog) iter.next();
            dialog.setVisible( false );
            dialog.dispose();
        }
        windows.clear();
    }

    /**
     * Attaches a close listener, records the dialog in windows, then shows it in front.
     */
    private BaseDialog addWindow( BaseDialog dialog )
    {
        dialog.addWindowListener( new WindowCloseListener4(this, dialog) );
        windows.add( dialog );
        dialog.setVisible( true );
        dialog.toFront();
        return dialog;
    }

    public void openItem( Item item )
    {
        openItemIn( item, true );
    }

    /**
     * The anchor is random, 0–49 px across and 0–39 px down, so frames opened one after another
     * land at varied offsets.
     */
    public void openItemIn( Item item, boolean selectTab )
    {
        openItemIn( item, new Point( (int) ( Math.random() * 50 ), (int) ( Math.random() * 40 ) ), null, selectTab );
    }

    public void openItemIn( Item item, Point anchor, Dimension windowSize )
    {
        openItemIn( item, anchor, windowSize, true );
    }

    /**
     * An existing frame for the item's named node takes priority, and folders are only selected in
     * the tree. Tables, fit plots and figures get a new drawing panel; any other type opens
     * nothing.
     */
    public void openItemIn( Item item, Point anchor, Dimension windowSize, boolean selectTab )
	{
        if ( focusExistingFrame( item, selectTab ) )
		{
			return;
		}

        if ( item instanceof FolderItem )
        {
            tree.selectNode( item );
            return;
        }

        DrawingPanel panel = null;
        NamedNode node = item.getNamedNode();

        if ( node instanceof Table )
        {
            Table table = (Table) node;
            panel = new GraphWorkspace( window, table );
        }
        else if ( node instanceof FitPlot )
        {
            panel = new FitPlotPanel( window, (FitPlot) node );
        }
        else if ( node instanceof Figure )
        {
            Figure figure = (Figure) node;
            panel = new FigureLayoutPanel( window, figure );
        }

        if ( panel != null )
        {
            if ( anchor != null )
            {
                panel.setAnchor( anchor );
            }
            if ( windowSize != null )
            {
                panel.setPreferredSize2( windowSize );
            }
            addFrame( panel );
            // The panel receives the original item, which may be an element nested under the named
            // node, once its frame exists.
            panel.onRecordChanged( item );
		}
	}

    /**
     * Finds a ViewFrame whose panel shows the item's named node, restores it if it is iconified,
     * brings it forward and selects it; a false selectTab sets suppress-focus. It returns true on
     * a match even when a change was vetoed.
     */
    private boolean focusExistingFrame( Item item, boolean selectTab )
    {
        NamedNode node = item.getNamedNode();
        for ( JInternalFrame jframe : (List<JInternalFrame>) desktop.getFrames() )
        {
            if ( jframe instanceof ViewFrame )
            {
                ViewFrame frame = (ViewFrame) jframe;
                DrawingPanel panel = frame.getView();
                if ( panel != null && panel.getRecord().equals( node ) )
                {
                    try
                    {
                        if ( frame.isIcon() )
                        {
                            frame.setIcon( false );
                        }
                        frame.toFront();
                        frame.setSuppressFocus( !selectTab );
                        frame.setSelected( true );
                        panel.onRecordChanged( item );
                    }
                    catch ( PropertyVetoException ex )
                    {
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Closes every dialog and desktop frame whose content is in the set gathered from each item's
     * descendant iterator.
     */
    public void removeWindowsFor( Collection items )
    {
        Set set = new HashSet();
        for ( Item item : (Collection<Item>) items )
        {
            for ( Iterator i = item.descendantIterator(); i.hasNext(); /**/ )
            {
                Item child = (Item) i.next();
                set.add( child );
            }
        }
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for ( int i = windows.size() - 1; i >= 0; i-- )
        {
            BaseDialog win = (BaseDialog) windows.get( i );
            if ( set.contains( win.buildContent() ) )
            {
                windows.remove( i );
                win.setVisible( false );
                win.dispose();
            }
        }
        for ( JInternalFrame jframe : (List<JInternalFrame>) desktop.getFrames() )
        {
            ViewFrame frame = (ViewFrame) jframe;
            DrawingPanel panel = frame.getView();
            if ( set.contains( panel.getRecord() ) )
            {
                desktop.removeFrame( frame );
            }
        }
    }

	/**
	 * Matches the item directly against each panel's record, whereas focusExistingFrame matches
	 * the item's named node.
	 */
	public DrawingPanel findFrameFor( Item item )
	{
		for ( JInternalFrame jframe : (List<JInternalFrame>) desktop.getFrames() )
		{
			ViewFrame frame = (ViewFrame) jframe;
			DrawingPanel panel = frame.getView();
			if ( panel.getRecord().equals( item ) )
			{
				return panel;
			}
		}
		return null;
	}

	/**
	 * Returns the drawing panel of each desktop frame, in the desktop's frame order.
	 */
	public ArrayList getOpenFrames()
	{
		ArrayList documents = new ArrayList();
		for ( JInternalFrame jframe : (List<JInternalFrame>) desktop.getFrames() )
		{
			ViewFrame frame = (ViewFrame) jframe;
			documents.add( frame.getView() );
		}
		return documents;
	}

	@Override
    public void elementAdded( Item item )
	{
	}

	@Override
    public void childAdded( ItemsEvent event )
	{
	}

	@Override
    public void childRemoved( ItemsEvent event )
    {
        // Only non-reversed removal events close windows; reversed ones are ignored.
        if ( !event.isReversed() )
        {
            removeWindowsFor( (Collection) event.getChildren() );
        }
    }

	@Override
    public void childChanged( ItemsEvent event )
	{
	}

	@Override
    public void propertyChanged( PropertyChange event )
    {
    }

    /**
     * Sends the active document to every callback, replacing one whose record is no longer valid
     * with null, then restarts the tree-sync timer. It does nothing while selection is suppressed.
     */
    private void notifySelectionListeners( DrawingPanel workspace )
    {
        if ( selectionSuppressed )
        {
            return;
        }
        if ( workspace != null && !workspace.getRecord().isValid() )
        {
            workspace = null;
        }
        for ( Iterator it = selectionListeners.iterator(); it.hasNext(); /**/ )
        {
            Callback2 listener = (Callback2) it.next();
            listener.accept( workspace );
        }
        restartSelectionTimer();
    }

    private void restartSelectionTimer()
    {
        selectionTimer.restart();
    }

    void refreshSelection()
    {
        // Re-announces the desktop's current active document.
        notifySelectionListeners( desktop.getActiveDocument() );
    }

    public void setSelectionSuppressed( boolean suppressed )
    {
        selectionSuppressed = suppressed;
        // Turning suppression off re-announces the active document at once, so the listeners catch
        // up.
        if ( !suppressed )
        {
            refreshSelection();
        }
    }

    public void addSelectionListener( Callback2 selectionListener )
    {
        // Duplicates by equals are ignored, so each callback is called at most once per
        // notification.
        if ( !selectionListeners.contains( selectionListener ) )
        {
            selectionListeners.add( selectionListener );
        }
    }

	public boolean containsFolder( FolderItem folder )
	{
		// Returns the tree's collapsed state for the folder.
		return tree.isNodeCollapsed( folder );
	}

    public ProjectTree getTree()
    {
        return tree;
    }

	/**
	 * Teardown runs in this order: reload the tree model, stop listening to the plot model, close
	 * all dialogs, then call onClose on each open view.
	 */
	public void disposePanel()
	{
		tree.reloadModel();
		window.getPlotModel().removeListener( this );
		closeAllWindows();
		for ( Object obj : desktop.getFrames() )
		{
			( (ViewFrame) obj ).getView().onClose();
		}
	}
}
