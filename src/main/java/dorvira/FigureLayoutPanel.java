/*
 * Shows one Figure in an embedded Controller view, beside a toolbar holding an "Axes:" button, one
 * numbered toggle per axes and an Add button. The panel subscribes to the figure as selection and
 * element listener, and it redraws the view or rebuilds the toolbar when axes, children or
 * properties change. showContextMenu builds a menu for a mouse event and stores the hovered
 * series, column pair and index in package fields that the small action classes read later. Static
 * helpers add plain, inset and dual axes as edits. onClose detaches listeners and disposes the
 * canvas.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

@SuppressWarnings("serial")
public class FigureLayoutPanel extends ControllerPanel implements
		SelectionListener3, ElementListener, PlotItemListener {

	/**
	 * Series under the pointer, or behind the focused legend entry, when the last context menu
	 * opened. GoToTableAction reads it, and onClose clears it.
	 */
	CurveSeries selectedObject = null;

	/**
	 * Column pair of the hovered series, or of a legend entry's CurveItem. When it is null, the
	 * Curve, color map or plain menu branch is chosen instead of the data branch.
	 */
	ColumnPair selectedDataSeries = null;

	/**
	 * Hovered index, set to -1 when the series came from a legend CurveItem. The Go to Table text
	 * shows it one-based, and GoToTableAction clamps it to at least 0.
	 */
	int selectedAxesIndex;

	Figure figure;

	Controller figureView; // view panel

	private JToolBar toolBar = new JToolBar("Figure");

	/**
	 * Toggle buttons in axes order, so position i stands for axes i. rebuildToolBar refills the
	 * list, and onSelectionChanged indexes it with the figure's selected index.
	 */
	private ArrayList axesButtons = new ArrayList(4);

	private JButton axesLabelButton = new JButton("Axes:");

	/**
	 * Package-visible because AddAxesMenuAction anchors its popup to this button's screen
	 * location.
	 */
	JButton addAxesButton = new JButton();

	/**
	 * Each menu item is created once and reused. Every showContextMenu call adds the ones that fit
	 * to a new popup, and some have their text rewritten first.
	 */
	private JMenuItem goToTableItem = new JMenuItem("Go to Table");

	private JMenuItem createFitPlotItem = new JMenuItem("Create Fit Plot(s)");

	private JMenuItem editFormulaItem = new JMenuItem("Edit Formula...");

	private JMenuItem goToFitPlotItem = new JMenuItem("Go to Fit Plot");

	private JMenuItem curvePropertiesItem = new JMenuItem("Curve Properties");

	private JMenuItem copyImageItem = new JMenuItem("Copy Image");

	private JMenuItem bringToFrontItem = new JMenuItem("Bring to Front");

	private JMenuItem sendToBackItem = new JMenuItem("Send to Back");

	private JMenuItem restoreAutoPositionItem = new JMenuItem(
			"Restore Auto Positioning");

	private JMenuItem deleteItem = new JMenuItem("Delete");

	private JMenuItem cutItem = new JMenuItem("Cut");

	private JMenuItem copyItem = new JMenuItem("Copy");

	private JMenuItem pasteItem = new JMenuItem("Paste");

	private JMenuItem groupItem = new JMenuItem("Group");

	private JMenuItem ungroupItem = new JMenuItem("Ungroup");

	private JMenuItem figurePropertiesItem = new JMenuItem("Figure Properties");

	private JMenuItem scaleBestViewItem = new JMenuItem("Scale: Best View");

	/**
	 * Both listeners are kept in fields so that onClose can remove the same instances it added to
	 * the canvas.
	 */
	private final NoOpListener selectionListener;

	private final MouseAdapter mouseListener;

	public FigureLayoutPanel(PlotWindow context, Figure fig) {
		super(context);
		figure = fig;
		registerListeners();
		figureView = new Controller(context, figure, true);
		figureView.setPopupEnabled(false);
		goToTableItem.setIcon(IconLibrary.tableIcon);
		goToTableItem.addActionListener(new GoToTableAction(this, context));
		createFitPlotItem.setIcon(IconLibrary.newFitplotIcon);
		createFitPlotItem.addActionListener(new DuplicateAction(this, context));
		editFormulaItem.setIcon(IconLibrary.tableFormulaIcon);
		editFormulaItem.addActionListener(new GroupSelectionAction(this,
				context));
		goToFitPlotItem.setIcon(IconLibrary.fitplotIcon);
		goToFitPlotItem.addActionListener(new RemoveItemAction(this, context));
		copyImageItem.addActionListener(new ClearAction(this));
		curvePropertiesItem.setIcon(IconLibrary.propertiesIcon);
		curvePropertiesItem.addActionListener(new SetSelectionAction(this,
				context));
		figurePropertiesItem.setIcon(IconLibrary.propertiesIcon);
		figurePropertiesItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK));
		figurePropertiesItem.addActionListener(new SetParentAction(this,
				context));
		scaleBestViewItem.setIcon(IconLibrary.scaleBestIcon);
		scaleBestViewItem.addActionListener(new ListenerRelay(this));
		mouseListener = new ContextMenuClickListener(this, context);
		selectionListener = new AxesSelectionHandler(this);
		figureView.getCanvas().addMouseListener(mouseListener);
		figureView.getCanvas().addChangeListener(selectionListener);
		axesLabelButton.addActionListener(new AddAxesAction2(this, context));
		addAxesButton.setAction(new ActionWrapper(new AddAxesMenuAction(this,
				"Add", context)));
		restoreAutoPositionItem.addActionListener(new ShowPropertiesAction(
				this));
		bringToFrontItem.addActionListener(new BringToFrontAction(this));
		sendToBackItem.addActionListener(new SendToBackAction(this));
		groupItem.addActionListener(new GroupAction(this));
		ungroupItem.addActionListener(new UngroupAction(this));
		deleteItem.addActionListener(new DeleteSelectionAction(this));
		// The platform menu shortcut mask gives cut, copy and paste the usual Ctrl or Command
		// modifier.
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		cutItem.setAccelerator(KeyStroke
				.getKeyStroke(KeyEvent.VK_X, mask));
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				mask));
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
				mask));
		// All three items share the FocusDispatcher listener. Their action commands, taken from
		// the standard TransferHandler cut, copy and paste actions, are what tell the three items
		// apart.
		cutItem.setActionCommand((String) TransferHandler.getCutAction()
				.getValue(Action.NAME));
		copyItem.setActionCommand((String) TransferHandler.getCopyAction()
				.getValue(Action.NAME));
		pasteItem.setActionCommand((String) TransferHandler.getPasteAction()
				.getValue(Action.NAME));
		cutItem.addActionListener(FocusDispatcher.getInstance());
		copyItem.addActionListener(FocusDispatcher.getInstance());
		pasteItem.addActionListener(FocusDispatcher.getInstance());
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		axesLabelButton.setFocusable(false);
		axesLabelButton.setToolTipText("Open Figure properties");
		addAxesButton.setFocusable(false);
		addAxesButton.setToolTipText("Add new Axes to Figure");
		// rebuildToolBar calls back into figureView, so it can only run after the view has been
		// created above.
		rebuildToolBar();
		setLayout(new BorderLayout());
		figureView.addWestComponent(toolBar);
		add(figureView, BorderLayout.CENTER);
		// Matches the canvas's active axes to the figure's stored selection before the first
		// refresh.
		figureView.getCanvas().setActiveIndex(figure.getSelectedIndex());
		figureView.refreshView();
	}

	private void rebuildToolBar() {
		// The font is plain, at 12/14 of the panel font with integer division: size 14 gives 12,
		// and size 13 gives 156/14 = 11.
		Font boldFont = new Font(getFont().getFamily(), Font.PLAIN, (getFont()
				.getSize() * 12) / 14);
		// The label and Add buttons are the same objects on every rebuild. The numbered toggles
		// and their ButtonGroup are new each time, and the old ones are dropped from the list.
		toolBar.removeAll();
		axesLabelButton.setFont(boldFont);
		toolBar.add(axesLabelButton);
		toolBar.add(Box.createHorizontalStrut(5));
		axesButtons.clear();
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < figure.getAxesCount(); i++) {
			// Each listener captures its own index. Labels are one-based, so axes 0 shows as " 1
			// ".
			final int toggledIndex = i;
			JToggleButton button = new ToggleButton(" " + (i + 1) + " ");
			button.setToolTipText("Current Axes #" + (i + 1));
			button.setFocusable(false);
			axesButtons.add(button);
			group.add(button);
			button.setFont(boldFont);
			toolBar.add(button);
			button.addActionListener(new SetIndexAction(this, toggledIndex));
		}
		toolBar.add(Box.createHorizontalStrut(3));
		addAxesButton.setFont(boldFont);
		toolBar.add(addAxesButton);
		toolBar.revalidate();
		toolBar.repaint();
		// Marks the toggle of the figure's selected axes. The selected index must lie in
		// 0..count-1, or the list lookup throws.
		if (figure.getAxesCount() > 0) {
			((JToggleButton) axesButtons.get(figure.getSelectedIndex()))
					.setSelected(true);
		}
		figureView.matchComponentHeight(toolBar);
	}

	/** Context menu */
	void showContextMenu(MouseEvent e) {
		JPopupMenu menu = new JPopupMenu();
		// If nothing is focused, or a legend entry is focused, the menu depends on the series
		// under the pointer. Otherwise a layer item has focus and gets the clipboard, ordering,
		// grouping and delete menu.
		if ((figureView.getCanvas().getFocusEntity() == null)
				|| (figureView.getCanvas().getFocusEntity() instanceof LegendEntry)) {
			// Hover state is copied into fields here, so menu actions later act on what was under
			// the pointer when the menu opened.
			selectedObject = figureView.getCanvas().getHoveredTrack();
			selectedDataSeries = figureView.getCanvas().getHoveredHandle();
			selectedAxesIndex = figureView.getCanvas().getHoveredIndex();
			// With no hovered series, a focused legend entry supplies its series. For a CurveItem
			// the column pair also comes from the entry, and the index becomes -1, so the table
			// label leaves out the index.
			if ((selectedObject == null)
					&& (figureView.getCanvas().getFocusEntity() instanceof LegendEntry)) {
				selectedObject = ((LegendEntry) figureView.getCanvas()
						.getFocusEntity()).getSeries();
				if (selectedObject instanceof CurveItem) {
					selectedDataSeries = ((CurveItem) selectedObject)
							.getColumnPair();
					selectedAxesIndex = -1;
				}
			}
			if (selectedObject != null) {
				// Table navigation and curve properties are offered only when the canvas has
				// exactly one view.
				boolean onlyOneAxes = figureView.getCanvas().getViewCount() == 1;
				if (selectedDataSeries != null) {
					if (onlyOneAxes) {
						if (selectedAxesIndex >= 0) {
							// Example: table label T1, Y column B and index 2 give the text Go to
							// Table 'T1' [B; 3].
							goToTableItem.setText("Go to Table '"
									+ ((Table) selectedDataSeries.getYColumn()
											.getParent()).getLabel() + "' ["
									+ selectedDataSeries.getYColumn().getDisplayName()
									+ "; " + (selectedAxesIndex + 1) + "]");
						} else {
							goToTableItem.setText("Go to Table '"
									+ ((Table) selectedDataSeries.getYColumn()
											.getParent()).getLabel() + "' ["
									+ selectedDataSeries.getYColumn().getDisplayName()
									+ "]");
						}
						menu.add(goToTableItem);
					}
					// The Y column's formula decides the edit item. A ColumnFormula gets column
					// wording, and any other valid function is named by its own label.
					ComputedTable t = selectedDataSeries.getYColumn()
							.getFormula();
					if (ResultsDialog.isValidFunction(t)) {
						if (t instanceof ColumnFormula)
							editFormulaItem.setText("Edit Y Column Formula");
						else
							editFormulaItem.setText(t.getLabel()
									+ " Parameters");
						menu.add(editFormulaItem);
					}
					// The separator is added only when table or formula items come before it, so
					// the menu never starts with a separator.
					if (menu.getComponentCount() > 0)
						menu.addSeparator();
					menu.add(createFitPlotItem);
					menu.addSeparator();
					menu.add(cutItem);
					menu.add(copyItem);
					menu.add(pasteItem);
					menu.addSeparator();
					menu.add(bringToFrontItem);
					menu.add(sendToBackItem);
					menu.addSeparator();
					menu.add(deleteItem);
					if (onlyOneAxes) {
						menu.addSeparator();
						menu.add(curvePropertiesItem);
					}
				} else if (selectedObject instanceof Curve) {
					if (onlyOneAxes) {
						goToFitPlotItem.setText("Go to Fit Plot '"
								+ ((Curve) selectedObject).getFunction().getGraph().getLabel() + "'");
						menu.add(goToFitPlotItem);
						menu.addSeparator();
					}
					menu.add(cutItem);
					menu.add(copyItem);
					menu.add(pasteItem);
					menu.addSeparator();
					menu.add(deleteItem);
					menu.addSeparator();
					menu.add(bringToFrontItem);
					menu.add(sendToBackItem);
					if (onlyOneAxes) {
						menu.addSeparator();
						menu.add(curvePropertiesItem);
					}
				} else if (selectedObject instanceof ColorMapCurve) {
					goToTableItem.setText("Go to Table '"
							+ ((MatrixRangeSeries) ((ColorMapCurve) selectedObject)
									.getDataSeries()).getMatrix().getLabel()
							+ "'");
					menu.add(scaleBestViewItem);
					menu.addSeparator();
					menu.add(goToTableItem);
					menu.addSeparator();
					menu.add(cutItem);
					menu.add(copyItem);
					menu.add(pasteItem);
					menu.addSeparator();
					menu.add(bringToFrontItem);
					menu.add(sendToBackItem);
					menu.addSeparator();
					menu.add(deleteItem);
					if (onlyOneAxes) {
						menu.addSeparator();
						menu.add(curvePropertiesItem);
					}
				} else {
					menu.add(cutItem);
					menu.add(copyItem);
					menu.add(pasteItem);
					menu.addSeparator();
					menu.add(bringToFrontItem);
					menu.add(sendToBackItem);
					menu.addSeparator();
					menu.add(deleteItem);
					if (onlyOneAxes) {
						menu.addSeparator();
						menu.add(curvePropertiesItem);
					}
				}
			} else {
				// Nothing under the pointer: only scaling, paste and figure properties are
				// offered.
				menu.add(scaleBestViewItem);
				menu.addSeparator();
				menu.add(pasteItem);
				menu.addSeparator();
				menu.add(figurePropertiesItem);
			}
		} else { // has selected layer item
			// manual_pos is read as text. Only a value that parses as true, in any letter case,
			// adds the restore item; null or other text skips it.
			String manualPos = figureView.getCanvas().getFocusEntity()
					.getProperties().getString("manual_pos"); //$NON-NLS-1$
			if (manualPos != null && Boolean.parseBoolean(manualPos)) {
				menu.add(restoreAutoPositionItem);
				menu.addSeparator();
			}
			menu.add(cutItem);
			menu.add(copyItem);
			menu.add(pasteItem);
			menu.addSeparator();
			menu.add(bringToFrontItem);
			menu.add(sendToBackItem);
			// Group needs at least two selectable items. Ungroup appears whenever the focus is a
			// Group. Either way there is a single separator before these items.
			if (GroupOperations.selectableItems(figureView.getCanvas()).size() >= 2) {
				menu.addSeparator();
				menu.add(groupItem);
				if (figureView.getCanvas().getFocusEntity() instanceof Group) {
					menu.add(ungroupItem);
				}
			} else if (figureView.getCanvas().getFocusEntity() instanceof Group) {
				menu.addSeparator();
				menu.add(ungroupItem);
			}
			menu.addSeparator();
			menu.add(deleteItem);
		}
		cleanupMenu();
		// The invoker ties the popup to the canvas, and the event's screen point places it at the
		// pointer.
		menu.setInvoker(figureView.getCanvas());
		menu.setLocation(e.getLocationOnScreen());
		menu.setVisible(true);
	}

	private void cleanupMenu() {

	}

	/**
	 * Picks a refresh for a series change code. Code 4 invalidates and refreshes all canvas views
	 * for any source. For a Curve, 50 refreshes the whole view, 6 refreshes the canvas views, and
	 * other codes do nothing. Any other source refreshes the whole view.
	 */
	@Override
	public void onItemChanged(CurveSeries source, int id) {
		if (id == 4) {
			figureView.getCanvas().invalidateAll();
			figureView.getCanvas().refreshViews();
		} else if (source instanceof Curve) {
			if (id == 50)
				figureView.refreshView();
			if (id == 6 || id == 4)
				figureView.getCanvas().refreshViews();
		} else if (source instanceof ColorMapCurve && id == 4) {
			figureView.getCanvas().repaint();
		} else {
			figureView.refreshView();
		}
	}

	/**
	 * The index argument is not used; the figure's own selected index is read instead. If the
	 * toggle count differs from the axes count, axes were added or removed, so the toolbar is
	 * rebuilt before the list is indexed.
	 */
	@Override
	public void onSelectionChanged(int index) {
		if (figure.getAxesCount() > 0) {
			if (axesButtons.size() != figure.getAxesCount()) {
				rebuildToolBar();
			}
			JToggleButton selectedButton = (JToggleButton) axesButtons
					.get(figure.getSelectedIndex());
			selectedButton.setSelected(true);
			// Keeps the canvas's active axes in step with the checked toggle.
			figureView.getCanvas().setActiveIndex(figure.getSelectedIndex());
		}
		figureView.refreshView();
		figureView.repaint();
	}

	/** Register listeners */
	private void registerListeners() {
		// The casts pick the addListener overload for each interface. unregisterListeners must
		// undo both subscriptions the same way.
		figure.addListener((SelectionListener3) this);
		figure.addListener((ElementListener) this);
	}

	/** Unregister listeners */
	private void unregisterListeners() {
		figure.removeListener((SelectionListener3) this);
		figure.removeListener((ElementListener) this);
	}

	@Override
	public void elementAdded(Item source) {
	}

	/**
	 * Rebuilds the toolbar once for each Axes2 found among the descendants of any added child,
	 * then invalidates the canvas. Each expanded AbstractItem descendant also forces the canvas
	 * entities to be rebuilt.
	 */
	@Override
	public void childAdded(ItemsEvent e) {
		for (Item child : (List<Item>) e.getChildren()) {
			for (Iterator rit = child.descendantIterator(); rit.hasNext();) {
				if (rit.next() instanceof Axes2) {
					rebuildToolBar();
				}
			}
		}
		figureView.getCanvas().invalidateAll();
		for (Item child : (List<Item>) e.getChildren()) {
			for (Iterator rit = child.descendantIterator(); rit.hasNext();) {
				Item descendant = (Item) rit.next();
				if ((descendant instanceof AbstractItem)
						&& (((AbstractItem) descendant).isExpanded())) {
					figureView.getCanvas().invalidateAll();
					figureView.getCanvas().rebuildEntities();
				}
			}
		}
	}

	/**
	 * Same handling as childAdded, applied to removed children, so the toggles drop axes that no
	 * longer exist.
	 */
	@Override
	public void childRemoved(ItemsEvent e) {
		for (Item child : (List<Item>) e.getChildren()) {
			for (Iterator rit = child.descendantIterator(); rit.hasNext();) {
				if (rit.next() instanceof Axes2) {
					rebuildToolBar();
				}
			}
		}
		figureView.getCanvas().invalidateAll();
		for (Item child : (List<Item>) e.getChildren()) {
			for (Iterator rit = child.descendantIterator(); rit.hasNext();) {
				Item descendant = (Item) rit.next();
				if ((descendant instanceof AbstractItem)
						&& (((AbstractItem) descendant).isExpanded())) {
					figureView.getCanvas().invalidateAll();
					figureView.getCanvas().rebuildEntities();
				}
			}
		}
	}

	/**
	 * A change inside an existing child only invalidates the canvas; the toolbar and entities are
	 * not rebuilt.
	 */
	@Override
	public void childChanged(ItemsEvent e) {
		figureView.getCanvas().invalidateAll();
	}

	/**
	 * A ValueEvent is forwarded to onItemChanged, with its element cast to CurveSeries, so that
	 * element must be a series. The view is refreshed for every event, and a MultiPropertyChange
	 * also invalidates the canvas first.
	 */
	@Override
	public void propertyChanged(PropertyChange e) {
		if (e instanceof ValueEvent)
			onItemChanged((CurveSeries) ((ValueEvent) e)
					.getElement(), ((ValueEvent) e)
					.getIndex());
		if (!(e instanceof MultiPropertyChange)) {
			figureView.refreshView();
		} else {
			figureView.getCanvas().invalidateAll();
			figureView.refreshView();
		}
	}

	@Override
	public Figure getRecord() {
		return figure;
	}

	/**
	 * When a series becomes the current record, the canvas selection is cleared and only that
	 * series is marked selected. Other item types are ignored.
	 */
	@Override
	public void onRecordChanged(Item item) {
		if (item instanceof CurveSeries) {
			figureView.getCanvas().clearSelection();
			((CurveSeries) item).setSelected(true);
		}
	}

	@Override
	public Controller getController() {
		return figureView;
	}

	/**
	 * Builds the four-item add menu. The first item reads Add Axes on an empty figure and
	 * Duplicate Axes otherwise. Inset and dual items stay disabled until one axes exists, in line
	 * with the early returns in addInsetAxes and addDualAxes.
	 */
	public static JPopupMenu createAddAxesMenu(Window parent, Figure figure) {
		JPopupMenu addAxesPopup = new JPopupMenu();
		JMenuItem addAxes = new JMenuItem(figure.getAxesCount() == 0 ? "Add Axes" :
			"Duplicate Axes", IconLibrary.axesAddIcon);
		JMenuItem addAndArrange = new JMenuItem("Add & Arrange as Table",
				IconLibrary.axesArrangeIcon);
		JMenuItem addInset = new JMenuItem("Add Inset Axes",
				IconLibrary.axesInsetIcon);
		JMenuItem addAndLinkDual = new JMenuItem("Add Dual Axes",
				IconLibrary.axesDualIcon);
		addAxesPopup.add(addAxes);
		addAxesPopup.add(addAndArrange);
		addAxesPopup.add(addInset);
		addAxesPopup.add(addAndLinkDual);
		addInset.setEnabled(figure.getAxesCount() > 0);
		addAndLinkDual.setEnabled(figure.getAxesCount() > 0);
		addAxes.addActionListener(new DeleteNodeAction(figure));
		addAndArrange.addActionListener(new OpenDialogAction(parent, figure));
		addInset.addActionListener(new MoveUpAction(figure));
		addAndLinkDual.addActionListener(new MoveDownAction(figure));
		return addAxesPopup;
	}

	/**
	 * Adds a new Axes2 through an AddComponentsEdit and then selects the last index. With a
	 * selected axes, the new one copies its style and shifts by 5% of its size: posx 0.2 with
	 * width 0.6 gives 0.23. Without a selection, the defaults of Axes2 are kept.
	 */
	static void addAxes(Figure figure) {
		Axes2 axes = new Axes2();
		if (figure.getSelectedAxis() != null) {
			AxesStyle selectedStyle = figure.getSelectedAxis().getStyle();
			axes.getStyle().mergeFrom(selectedStyle);
			AxesStyle newStyle = axes.getStyle();
			newStyle
					.putDouble(
							"posx",
							selectedStyle.getDouble("posx")
									+ 0.05
									* selectedStyle.getDouble("width"));
			newStyle
					.putDouble(
							"posy",
							selectedStyle.getDouble("posy")
									+ 0.05
									* selectedStyle.getDouble("height"));
		}
		(new AddComponentsEdit(figure, axes)).execute();
		figure.setSelectedIndex(figure.getAxesCount()-1);
	}

	/**
	 * Adds a smaller axes inside the selected one, without changing the selection. The style is
	 * copied, then titles are reset to placeholder text, all four side lines are drawn, manual
	 * positions are cleared and fill is set. Example: posx 0.1, posy 0.1, width 0.8 and height 0.6
	 * give posx 0.54, posy 0.13, width 0.32 and height 0.24. An empty figure returns unchanged.
	 */
	static void addInsetAxes(Figure figure) {
		if (figure.getAxesCount() == 0)
			return;
		Axes2 axes = new Axes2();
		AxesStyle selectedStyle = figure.getSelectedAxis().getStyle();
		axes.getStyle().mergeFrom(selectedStyle);
		AxesStyle newStyle = axes.getStyle();
		newStyle.putString("title_text", "Axis Title");
		newStyle.putString("title_format", "");
		newStyle.putString("l_title_text", "Y Axis Title");
		newStyle.putString("r_title_text", "Y Axis Title");
		newStyle.putString("t_title_text", "X Axis Title");
		newStyle.putString("b_title_text", "X Axis Title");
		setAllSides(newStyle, "_title_format", "");
		setAllSides(newStyle, "_line", "true");
		newStyle.putBoolean("title_manual_pos", false);
		newStyle.putBoolean("legend_manual_pos", false);
		setAllSides(newStyle, "_title_manual_pos", "false");
		setAllSides(newStyle, "_labels_manual_pos", "false");
		newStyle.putDouble("posx", 
				selectedStyle.getDouble("posx") + 0.55 *
				selectedStyle.getDouble("width"));
		newStyle.putDouble("posy",
				selectedStyle.getDouble("posy") + 0.05 *
				selectedStyle.getDouble("height"));
		newStyle.putDouble("width", 
				selectedStyle.getDouble("width") * 0.4);
		newStyle.putDouble("height",
				selectedStyle.getDouble("height") * 0.4);
		newStyle.putBoolean("fill", true);
		(new AddComponentsEdit(figure, axes)).execute();
	}
	
	static void addDualAxes(Figure figure) {
		if (figure.getAxesCount() == 0)
			return;
		// The new axes counts as dual only if no other axes already shares the selected one's
		// absolute box. If another does, the else branch below only switches on the opposite
		// lines.
		boolean isDual = !isDuplicateAxes(figure, figure.getSelectedIndex());
		Axes2 axes = new Axes2();
		AxesStyle selectedStyle = figure.getSelectedAxis().getStyle();
		axes.getStyle().mergeFrom(selectedStyle);
		AxesStyle newStyle = axes.getStyle();
		// Sides come from the selected axes. If its bottom line is on, b is the bound side and t
		// the opposite; l and r work the same way. Example: b_line and l_line both true give bound
		// side b, side l, and opposites t and r.
		String boundSide = selectedStyle.getBoolean("b_line") ? "b" : "t";
		String lrSide = selectedStyle.getBoolean("l_line") ? "l" : "r";
		String loppositeSide = selectedStyle.getBoolean("b_line") ? "t" : "b";
		String loppositeLrSide = selectedStyle.getBoolean("l_line") ? "r" : "l"; //$NON-NLS-1$
		// In the dual case, the new axes shows lines, labels and ticks only on the opposite sides,
		// and it hides them and the titles on the sides the selected axes uses.
		if (isDual) {
			newStyle.putBoolean(loppositeSide + "_line", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeSide + "_labels", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeSide + "_labels", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeSide + "_major_ticks", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeSide + "_minor_ticks", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeLrSide + "_line", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeLrSide + "_labels", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeLrSide + "_labels", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeLrSide + "_major_ticks", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeLrSide + "_minor_ticks", true); //$NON-NLS-1$
			newStyle.putBoolean(lrSide + "_line", false); //$NON-NLS-1$
			newStyle.putBoolean(lrSide + "_labels", false); //$NON-NLS-1$
			newStyle.putBoolean(lrSide + "_major_ticks", false); //$NON-NLS-1$
			newStyle.putBoolean(lrSide + "_minor_ticks", false); //$NON-NLS-1$
			newStyle.putBoolean(lrSide + "_title", false); //$NON-NLS-1$
			newStyle.putBoolean(boundSide + "_line", false); //$NON-NLS-1$
			newStyle.putBoolean(boundSide + "_labels", false); //$NON-NLS-1$
			newStyle.putBoolean(boundSide + "_major_ticks", false); //$NON-NLS-1$
			newStyle.putBoolean(boundSide + "_minor_ticks", false); //$NON-NLS-1$
			newStyle.putBoolean(boundSide + "_title", false); //$NON-NLS-1$
		} else {
			newStyle.putBoolean(loppositeSide + "_line", true); //$NON-NLS-1$
			newStyle.putBoolean(loppositeLrSide + "_line", true); //$NON-NLS-1$
		}
		CompoundEdit ce = new CompoundEdit("Add Dual Axes");
		// The selected axes gives up its opposite sides through PropertyEdits in the same compound
		// edit as the addition, so both changes run together.
		if (isDual) {
			ce.add(new PropertyEdit(selectedStyle, loppositeLrSide + "_line", "false"));
			ce.add(new PropertyEdit(selectedStyle, loppositeLrSide + "_labels", "false"));
			ce.add(new PropertyEdit(selectedStyle, loppositeLrSide + "_major_ticks", "false"));
			ce.add(new PropertyEdit(selectedStyle, loppositeLrSide + "_minor_ticks", "false"));
			ce.add(new PropertyEdit(selectedStyle, loppositeLrSide + "_title", "false"));	
			ce.add(new PropertyEdit(selectedStyle, loppositeSide + "_line", "false"));
			ce.add(new PropertyEdit(selectedStyle, loppositeSide + "_labels", "false"));
			ce.add(new PropertyEdit(selectedStyle, loppositeSide + "_major_ticks", "false"));
			ce.add(new PropertyEdit(selectedStyle, loppositeSide + "_minor_ticks", "false"));
			ce.add(new PropertyEdit(selectedStyle, loppositeSide + "_title", "false"));	
		}
		ce.add(new AddComponentsEdit(figure, axes));
		ce.execute();
	}
	
	/**
	 * Writes one string under the l, r, t and b prefixed keys; for example, "_line" sets l_line,
	 * r_line, t_line and b_line.
	 */
	private static void setAllSides(AxesStyle style, String prop, String value) {
		style.putString("l" + prop, value);
		style.putString("r" + prop, value);
		style.putString("t" + prop, value);
		style.putString("b" + prop, value);
	}
	
	/**
	 * Returns true when any other axes has nearly the same absolute x, y, width and height as the
	 * one at index. With a single axes the result is false.
	 */
	private static boolean isDuplicateAxes(Figure figure, int index) {
		AxesStyle axes = figure.getPageLayout(index);
		for (int i = 0; i < figure.getAxesCount(); i++) {
			if ((i != index)) {
				AxesStyle other = figure.getPageLayout(i);
				if (nearlyEqual(axes.getAbsoluteX(), other.getAbsoluteX())
						&& nearlyEqual(axes.getAbsoluteY(), other.getAbsoluteY())
						&& nearlyEqual(axes.getAbsoluteWidth(), other.getAbsoluteWidth())
						&& nearlyEqual(axes.getAbsoluteHeight(), other.getAbsoluteHeight()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Exact equality comes first and covers two zeros. Otherwise the difference relative to num1
	 * must be below 1e-14, so 1.0 and 1.0 + 1e-15 match. If num1 is zero and num2 is not, the
	 * ratio is infinite and the result is false.
	 */
	private static boolean nearlyEqual(double num1, double num2) {
		if (num1 == num2)
			return true;
		else if (Math.abs((num1 - num2) / num1) < 1.0e-14)
			return true;
		return false;
	}

	/**
	 * Detaches from the figure and the canvas using the stored listener instances, disposes the
	 * canvas and drops references. figure is null afterwards, so no method that reads figure may
	 * run after this.
	 */
	@Override
	public void onClose() {
		unregisterListeners();
		figureView.getCanvas().removeMouseListener(mouseListener);
		figureView.getCanvas().removeChangeListener(selectionListener);
		figureView.getCanvas().dispose();
		figure = null;
		selectedDataSeries = null;
		selectedObject = null;
	}

}// class FigureLayoutPanel
