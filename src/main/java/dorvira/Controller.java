/*
 * Builds the plot component: a drawing canvas in the centre, a horizontal bar below, and on the
 * right a vertical bar plus an optional zoom slider and buttons. It turns bar, slider, wheel,
 * mouse and popup-menu input into changes of the canvas zoom, the canvas origin or the active view
 * bounds. Two kinds of bar share the edges: pixel scroll bars while the canvas zoom differs from
 * 1, and otherwise overview bars over 0..Integer.MAX_VALUE that map onto data ranges. The flags
 * settingScrollBars, rangeSyncEnabled and adjusting break the loops between bars setting the view
 * and the view resetting the bars. scheduleRefresh keeps at most one redraw task queued.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Controller converts abstract model into visualization-dependent data, and
 * visualization events into commands acting on abstract model.
 */
public class Controller extends JComponent {
	/**
	 * Step for the popup menu's scale commands, about 1.414, which scale the active view rather
	 * than the canvas zoom.
	 */
	private static final double sqrtTwo = Math.sqrt(2.0);
	/**
	 * Step of the zoom-in and zoom-out commands, about 1.189, so four steps double the slider
	 * zoom.
	 */
	static double fourthRootTwo = Math.pow(2.0, 0.25);
	/** Eighth root of two, the zoom step per mouse wheel notch */
	static double eighthRootTwo = Math.pow(2.0, 0.125);

	/** The plot window */
	PlotWindow model;
	/** Drawing canvas */
	DrawingCanvas canvas;

	/** Whether the overview bars follow changes of the view. */
	private boolean adjusting = true;
	/** Whether range synchronization is currently enabled */
	private boolean rangeSyncEnabled = true;

	/** Whether scroll bar setting is currently in progress */
	private boolean settingScrollBars = false;

	// Scroll bars
	/** Panel to combine scroll bar and size box */
	private JPanel southPanel;
	/** Panel to hold zoom slider. */
	private JPanel eastPanel;
	/** Overview or scroll bars */
	JScrollBar hOverviewBar, vOverviewBar, hScrollBar, vScrollBar;

	// Zoom controls
	/** Zoom slider control */
	JSlider zoomSlider = new JSlider(JSlider.VERTICAL, 0, 10000, 0);
	/** Zoom in button */
	private JButton zoomInButton;
	/** Zoom out button */
	private JButton zoomOutButton;
	/** Fit to view button */
	private JButton fitButton;

	// Overview info
	/** The x range captured by the scroll bar */
	private Range xRange = new Range(0.0, 1.0);
	/** The y range captured by the scroll bar */
	private Range yRange = new Range(0.0, 1.0);

	// Popup menu
	/** Location of popup menu. */
	private Point popupPoint = null;
	/** Popup menu. */
	private JPopupMenu popupMenu;
	/** Whether popup is effective. */
	private boolean popupEnabled = true;

	/** Whether the canvas is zoomed, so scroll bars are shown instead of overview bars */
	boolean zoomed = true;

	/** Whether an alt-click zoom is in effect */
	boolean altZoom = false;

	/** For delaying view update until required */
	boolean updateQueued = false;

	/**
	 * Constructor
	 *
	 * @param window the plot window
	 */
	public Controller(PlotWindow window) {
		// Uses a fresh Figure as plot data and shows the zoom buttons.
		this(window, new Figure(), true);
	}

	/**
	 * Like the one-argument form, but showZoomButtons also decides whether the slider column is
	 * added and whether the mouse wheel zooms.
	 */
	public Controller(PlotWindow window, boolean showZoomButtons) {
		this(window, new Figure(), showZoomButtons);
	}

	/**
	 * Constructor
	 *
	 * @param window      the plot window
	 * @param axesGroup   plot data
	 * @param showButtons true if zoom buttons should be shown
	 */
	public Controller(PlotWindow window, AxesGroup axesGroup, boolean showButtons) {
		// Store window
		model = window;
		// Canvas for plotting; handles mouse events
		canvas = new DrawingCanvas(model, axesGroup);

		// Scroll bars
		hOverviewBar = new JScrollBar(JScrollBar.HORIZONTAL);
		vOverviewBar = new JScrollBar(JScrollBar.VERTICAL);
		hScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		vScrollBar = new JScrollBar(JScrollBar.VERTICAL);

		// Not opaque to take borders
		setOpaque(false);
		// determine whether the focus event should be posted to this (ancestor)
		putClientProperty("JComponent.focusOwner", (Predicate<Object>) owner -> {
			// Reports this controller as focus owner when its canvas holds focus, or the text
			// editor does while text editing is on; any other owner gives false.
			if (owner instanceof Controller) {
				DrawingCanvas canvas = ((Controller) owner).getCanvas();
				if (canvas.isTextEditing()) {
					// While editing text, the editor holds the focus
					return canvas.getTextEditor().isFocusOwner();
				}
				return canvas.isFocusOwner();
			}
			return false;
		});

		// Try to match border from system, e.g. Nimbus
		Border scrollPaneBorder = UIManager.getBorder("ScrollPane.border");
		// A look and feel may define no scroll pane border, so the lookup can return null.
		if (scrollPaneBorder != null) {
			setBorder(scrollPaneBorder);
		} else {
			// Otherwise use a plain light gray line
			setBorder(BorderFactory.createLineBorder(Color.lightGray));
		}

		// Repaint when focus changes
		canvas.addFocusListener(new RepaintOnFocusListener(this));
		canvas.addChangeListener(new PlotFocusAttacher(this));

		// GUI setup:
		setLayout(new BorderLayout());
		// Only the canvas sits in the centre; bars and zoom controls go into the side panels
		// below.
		add(canvas, BorderLayout.CENTER);

		// Bottom panel:
		southPanel = new JPanel(new BorderLayout());
		// Corner component
		JComponent cornerComponent = new ScrollCorner(this);
		cornerComponent.setOpaque(false);
		southPanel.add(cornerComponent, BorderLayout.EAST);

		// Zoom buttons
		fitButton = new SizedToolButton(this, IconLibrary.miniFullIcon);
		zoomInButton = new SizedToolButton(this, IconLibrary.miniPlusIcon);
		zoomOutButton = new SizedToolButton(this, IconLibrary.miniMinusIcon);
		// Tooltips
		String shortcut;
		// Tooltip key text is the key name joined to the key by "+", or by a space on Mac.
		if (Platform.isMac()) {
			shortcut = Platform.getShortcutKeyName() + " ";
		} else {
			shortcut = Platform.getShortcutKeyName() + "+";
		}
		fitButton.setToolTipText("View full image (".concat(shortcut).concat("* or ").concat(shortcut).concat("0)"));
		zoomInButton.setToolTipText("Image zoom in (".concat(shortcut).concat("+)"));
		zoomOutButton.setToolTipText("Image zoom out (".concat(shortcut).concat("-)"));

		// Right panel:
		// Zoom slider, from 1 to 6
		eastPanel = new JPanel(new BorderLayout());
		JPanel zoomSliderPanel = new JPanel(new BorderLayout());
		// Add controls
		zoomSliderPanel.add(zoomSlider, "Center");
		zoomSliderPanel.add(zoomOutButton, "South");

		JPanel eastPanelContent = new JPanel(new BorderLayout());
		eastPanelContent.add(zoomSliderPanel, "Center");
		eastPanelContent.add(zoomInButton, "North");
		eastPanelContent.add(fitButton, "South");

		// Without buttons the slider and buttons are still built and wired but never added, so
		// only the vertical bar shows on the right.
		if (showButtons) {
			eastPanel.add(eastPanelContent, "South");
		}

		// Shows the current zoom rounded to one decimal in the slider tooltip.
		updateZoomTooltip();

		// Configure slider:
		zoomSlider.setPreferredSize(new Dimension(vScrollBar.getPreferredSize().width, 70));
		// To avoid overlap, set minimum size
		zoomSlider.setMinimumSize(new Dimension(vScrollBar.getPreferredSize().width, 20));
		// Don't steal focus for consistency with scroll bars
		zoomSlider.setFocusable(false);
		// The slider runs 0 to 10000 and currentZoom maps that onto 1 to 6, so a tick every 2000
		// marks each whole zoom factor.
		zoomSlider.setMajorTickSpacing(2000);
		zoomSlider.setPaintTrack(true);
		// Listen for mouse wheel events
		zoomSlider.addMouseWheelListener(new PlotWheelZoomListener(this));
		// Listen for slider changes
		zoomSlider.addChangeListener(new ToolTipResetListener(this));

		// Button actions
		zoomInButton.addActionListener(new EditCommandListener(this));
		zoomOutButton.addActionListener(new FitCommandListener(this));
		fitButton.addActionListener(new GridCommandListener(this));

		// Set visibility based on whether zoomed
		updateScrollBars();
		// updateScrollBars needs both side panels to exist; because zoomed starts true, a canvas
		// at zoom 1 gets its overview bars swapped in on that first call.
		add(eastPanel, "East");
		add(southPanel, "South");

		// Overview bars:
		hOverviewBar.setMinimum(0);
		// Overview bars use fractions of Integer.MAX_VALUE for the finest integer resolution; all
		// bar settings here come before any adjustment listener is attached, so they move nothing.
		hOverviewBar.setMaximum(Integer.MAX_VALUE);
		vOverviewBar.setMinimum(0);
		vOverviewBar.setMaximum(Integer.MAX_VALUE);
		// One unit step moves 1/250 of the full range, one block step 1/25.
		hOverviewBar.setUnitIncrement(Integer.MAX_VALUE / 250);
		vOverviewBar.setUnitIncrement(Integer.MAX_VALUE / 250);
		hOverviewBar.setBlockIncrement(Integer.MAX_VALUE / 25);
		vOverviewBar.setBlockIncrement(Integer.MAX_VALUE / 25);

		// Scroll bars:
		hScrollBar.setMinimum(0);
		// These full-range values only hold until updateScrollRanges sizes the scroll bars in
		// canvas pixels.
		hScrollBar.setMaximum(Integer.MAX_VALUE);
		vScrollBar.setMinimum(0);
		vScrollBar.setMaximum(Integer.MAX_VALUE);
		hScrollBar.setUnitIncrement(Integer.MAX_VALUE / 250);
		vScrollBar.setUnitIncrement(Integer.MAX_VALUE / 250);
		hScrollBar.setBlockIncrement(Integer.MAX_VALUE / 25);
		vScrollBar.setBlockIncrement(Integer.MAX_VALUE / 25);

		canvas.addRepaintListener(new OnCloseHandler(this));

		// Scroll bars
		hScrollBar.addAdjustmentListener(new HorizontalScrollListener(this));
		// Both scroll bars call applyScrollBars, which reads both values, so either bar moving
		// updates the whole origin.
		vScrollBar.addAdjustmentListener(new VerticalScrollListener(this));
		hOverviewBar.addAdjustmentListener(new HorizontalOverviewListener(this));
		vOverviewBar.addAdjustmentListener(new VerticalOverviewListener(this));

		// Reset alt-zoom state when releasing alt
		canvas.addKeyListener(new AltKeyReleaseListener(this));

		// Allow scroll wheel to zoom
		canvas.addMouseWheelListener(new ZoomWheelListener(this, showButtons));

		// Create a popup menu
		popupMenu = new JPopupMenu();
		// The canvas is the menu's invoker, while showPopup places the menu in screen coordinates
		// itself.
		popupMenu.setInvoker(getCanvas());
		populatePopupMenu(popupMenu);

		// Enable popup menu and panning
		PanMouseAdapter panMouseAdapter = new PanMouseAdapter(this);
		// One adapter takes both presses and drags, so the drag start recorded on press is there
		// when dragging.
		canvas.addMouseListener(panMouseAdapter);
		canvas.addMouseMotionListener(panMouseAdapter);

		// Listen for resize
		this.addComponentListener(new ResizeListener(this));

		// Schedule update
		scheduleRefresh();

		// Initialize scroll ranges
		updateScrollRanges();

		// Further mouse handling
		PlotInfoMouseMotionListener pim = new PlotInfoMouseMotionListener(this);
		PlotMouseExitListener pme = new PlotMouseExitListener(this);
		canvas.addMouseListener(pme);
		canvas.addMouseMotionListener(pim);
	}

	/**
	 * Utility to produce label of any item.
	 * Currently returns file path
	 *
	 * @param item Table item
	 * @return Path string
	 */
	String toLabel(Item item) {
		return item.getPath();
	}

	/**
	 * Updates view of horizontal/vertical scroll bars based on whether zoomed.
	 */
	private void updateScrollBars() {
		// Exact comparison: any zoom other than exactly 1.0 counts as zoomed and gets pixel scroll
		// bars.
		boolean isZoomed = canvas.getZoom() != 1.0;
		// Nothing is swapped when the mode is unchanged, so repeated calls never add a bar twice.
		if (zoomed != isZoomed) {
			zoomed = isZoomed;
			if (zoomed) {
				// Scrolling
				southPanel.remove(hOverviewBar);
				eastPanel.remove(vOverviewBar);
				southPanel.add(hScrollBar, BorderLayout.CENTER);
				eastPanel.add(vScrollBar, BorderLayout.CENTER);
			} else {
				// Overview
				southPanel.remove(hScrollBar);
				eastPanel.remove(vScrollBar);
				southPanel.add(hOverviewBar, BorderLayout.CENTER);
				eastPanel.add(vOverviewBar, BorderLayout.CENTER);
			}
			// Need to update layout after changed components
			southPanel.validate();
			southPanel.repaint();
			eastPanel.validate();
			eastPanel.repaint();
		}
	}

	/**
	 * Updates the zoom slider mouseover tooltip to show factor rounded to one
	 * decimal place.
	 */
	private void updateZoomTooltip() {
		// E.g. zoom 1.189 gives round(11.89) = 12, divided by 10 to show 1.2x.
		String shortcut;
		if (Platform.isMac()) {
			shortcut = Platform.getShortcutKeyName() + " ";
		} else {
			shortcut = Platform.getShortcutKeyName() + "+";
		}
		// Round to get nice display
		zoomSlider.setToolTipText("Image zoom: ".concat(String.valueOf(
				Math.round(canvas.getZoom() * 10.0) / 10.0))
				.concat("x (".concat(shortcut).concat("Scroll)")));
	}

	/**
	 * Adds the given component to the control, on the left of the
	 * horizontal scroll bar. Resizes the component to match the
	 * height. The component should have a layout manager that
	 * handles resizing. The component stretches.
	 *
	 * @param component Component to add
	 */
	public void addWestComponent(JComponent component) {
		// The east slot of southPanel holds the scroll corner and the centre the active horizontal
		// bar, leaving west for this component.
		southPanel.add(component, BorderLayout.WEST);
		matchComponentHeight(component);
	}

	/**
	 * Adapts the given component to have the same height as the scroll bars.
	 *
	 * @param component Component to resize.
	 */
	public void matchComponentHeight(JComponent component) {
		// Set scroll preferred height
		component.setPreferredSize(null);
		// The preferred size is cleared first so getPreferredSize reports the component's own
		// layout width instead of a size fixed by an earlier call.
		component.setPreferredSize(new Dimension(component.getPreferredSize().width,
				hOverviewBar.getMinimumSize().height));
		// Recalculate scroll bars
		southPanel.revalidate();
	}

	/**
	 * Set whether a popup context menu appears where the user right-clicks.
	 *
	 * @param enable Whether to allow a popup menu
	 */
	public void setPopupEnabled(boolean enable) {
		popupEnabled = enable;
	}

	/**
	 * Show the popup menu if appropriate for the given mouse event.
	 *
	 * @param e Mouse event that gives location.
	 */
	void showPopup(MouseEvent e) {
		// A disabled canvas, popups switched off, an event that is not the popup trigger, or one
		// already consumed each leave the menu hidden.
		if (!getCanvas().isEnabled())
			return;
		// Conditions
		if (!popupEnabled)
			return;
		// Called on press, release and click because the platform decides which of those carries
		// the popup trigger.
		if (!e.isPopupTrigger())
			return;
		if (e.isConsumed())
			return;

		// Display
		popupPoint = e.getPoint();
		// The event point is relative to the canvas, so the canvas screen position is added to
		// place the menu under the pointer.
		Point location = getCanvas().getLocationOnScreen();
		popupMenu.setLocation(popupPoint.x + location.x, popupPoint.y + location.y);
		popupMenu.setVisible(true);
	}

	/**
	 * Return the drawing canvas available for this controller. You can get the
	 * current coordinate transform or register a mouse event listener.
	 *
	 * @return canvas of this controller
	 */
	public final DrawingCanvas getCanvas() {
		return canvas;
	}

	/**
	 * Returns whether any selected items are present, grouped by key.
	 *
	 * @return Whether grouped items exist.
	 */
	public boolean hasAnnotations() {
		// Builds the full grouping just to test emptiness, so it is true exactly when getAllItems
		// returns anything.
		return !groupByKey().isEmpty();
	}

	/**
	 * Returns a map of keys with attached drawing items of tracks or points.
	 *
	 * @return Annotated items in canvas
	 */
	public Map groupByKey() {
		// Map of code keys to list of items
		Map codes = new HashMap();

		// Gather all annotations
		for (AbstractItem item : (List<AbstractItem>) getAllItems()) {
			// Extend existing
			List<AbstractItem> existing = (List<AbstractItem>) codes.get(item.getParent());
			// Items with equal parents share one list, in getAllItems order; a null parent is an
			// ordinary HashMap key and forms its own group.
			if (existing == null) {
				// Create new
				existing = new ArrayList<>();
				codes.put(item.getParent(), existing);
			}
			existing.add(item);
		}
		return codes;
	}

	/**
	 * Returns all selected items. These may be tracks or plot items.
	 *
	 * @return Items relevant to selection
	 */
	public List getAllItems() {
		// All plot items
		List tracks = canvas.getSelectedTracks();
		// Tracks are taken as they are; entities go through the filter below.
		List entities = canvas.getSelectedEntities();

		// Combined items
		List items = new UniqueList(tracks.size() + entities.size());
		items.addAll(tracks);
		for (Object potential : entities) {
			PlotItem item = (PlotItem) potential;
			// Only entities with no connector, or axes elements, are kept; a legend entry
			// contributes its series and any other entity its properties object, never itself.
			if (item.getConnector() == null || item instanceof AxesElement)
				if (item instanceof LegendEntry)
					items.add(((LegendEntry) item).getSeries());
				else
					items.add(item.getProperties());
		}
		return items;
	}

	/**
	 * Ask system to repaint the view based on the current figure.
	 */
	public void refreshView() {
		// Repaints the views at once and also queues the bar update on the event queue; changes
		// the layout makes while the canvas paints queue nothing.
		canvas.refreshViews();
		if (!canvas.rendering)
			scheduleRefresh();
	}

	/**
	 * Does exactly what refreshView does.
	 */
	public void reloadView() {
		canvas.refreshViews();
		scheduleRefresh();
	}

	/**
	 * Redraws the canvas, assuming no view need update.
	 */
	public void redrawCanvas() {
		canvas.repaintIfNeeded();
	}

	/**
	 * Enable or disable plotting, scrolling, etc.
	 *
	 * @param enabled whether to enable
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The canvas, all four bars (including the two not shown), the slider and the three
		// buttons follow the same flag.
		canvas.setEnabled(enabled);

		// Also disable/enable scroll bars to prevent weirdness
		// (scrolling with adjusting scroll bars)
		hOverviewBar.setEnabled(enabled);
		vOverviewBar.setEnabled(enabled);
		hScrollBar.setEnabled(enabled);
		vScrollBar.setEnabled(enabled);
		zoomSlider.setEnabled(enabled);
		fitButton.setEnabled(enabled);
		zoomOutButton.setEnabled(enabled);
		zoomInButton.setEnabled(enabled);
	}

	/**
	 * Populates the given popup menu.
	 *
	 * @param menu PopupMenu to populate.
	 */
	public final void populatePopupMenu(JPopupMenu menu) {
		JMenuItem zoomInButton = new JMenuItem("Scale Zoom In");
		JMenuItem zoomOutButton = new JMenuItem("Scale Zoom Out");
		JMenuItem bestViewButton = new JMenuItem("Best View");
		JMenuItem zoomXInButton = new JMenuItem("X Scale Zoom In");
		JMenuItem zoomXOutButton = new JMenuItem("X Scale Zoom Out");
		JMenuItem zoomYInButton = new JMenuItem("Y Scale Zoom In");
		JMenuItem zoomYOutButton = new JMenuItem("Y Scale Zoom Out");

		zoomInButton.setIcon(IconLibrary.scalePlusIcon);
		zoomOutButton.setIcon(IconLibrary.scaleMinusIcon);
		bestViewButton.setIcon(IconLibrary.scaleBestIcon);
		zoomXInButton.setIcon(IconLibrary.scaleHorPlusIcon);
		zoomXOutButton.setIcon(IconLibrary.scaleHorMinusIcon);
		zoomYInButton.setIcon(IconLibrary.scaleVertPlusIcon);
		zoomYOutButton.setIcon(IconLibrary.scaleVertMinusIcon);

		menu.add(bestViewButton);
		menu.addSeparator();
		menu.add(zoomInButton);
		menu.add(zoomOutButton);
		menu.addSeparator();
		menu.add(zoomXInButton);
		menu.add(zoomXOutButton);
		menu.addSeparator();
		menu.add(zoomYInButton);
		menu.add(zoomYOutButton);

		zoomInButton.addActionListener(new ScaleZoomInListener(this));
		zoomOutButton.addActionListener(new ScaleZoomOutListener(this));
		bestViewButton.addActionListener(new BestViewListener(this));
		zoomXInButton.addActionListener(new XScaleZoomInListener(this));
		zoomXOutButton.addActionListener(new XScaleZoomOutListener(this));
		zoomYInButton.addActionListener(new YScaleZoomInListener(this));
		zoomYOutButton.addActionListener(new YScaleZoomOutListener(this));
	}

	// ------------- TOOLBAR COMMANDS: -------------------
	/**
	 * Zoom in.
	 */
	public void zoomIn() {
		// E.g. from zoom 1.0 the target is about 1.189, stored as slider value 378 after
		// truncation.
		zoomBy(fourthRootTwo);
	}

	/**
	 * Zoom out.
	 */
	public void zoomOut() {
		// At zoom 1 the target 0.84 is clamped back to 1 by setZoomLevel, so this changes nothing
		// there.
		zoomBy(1.0 / fourthRootTwo);
	}

	/**
	 * Return to original scale.
	 */
	public void resetZoom() {
		// Slider value 0.
		setZoomLevel(1.0);
	}

	/**
	 * Zoom in.
	 */
	public void zoomInSqrt() {
		model.getSettings().activateCurrent();
		canvas.getActiveView().zoomAboutCenter(sqrtTwo);
		model.getSettings().activateCurrent();
	}

	/**
	 * Zoom out.
	 */
	public void zoomOutSqrt() {
		model.getSettings().activateCurrent();
		canvas.getActiveView().zoomAboutCenter(1.0 / sqrtTwo);
		model.getSettings().activateCurrent();
	}

	/**
	 * Perform the appropriate scaling for the best view.
	 */
	public void bestView() {
		// Unlike the scale commands, the fit also queues a refresh of views and bars.
		canvas.getActiveView().resetLimits();
		scheduleRefresh();
	}

	/**
	 * Zoom x in.
	 */
	public void zoomXIn() {
		model.getSettings().activateCurrent();
		canvas.getActiveView().zoomX(sqrtTwo);
		model.getSettings().activateCurrent();
	}

	/**
	 * Zoom x out.
	 */
	public void zoomXOut() {
		model.getSettings().activateCurrent();
		canvas.getActiveView().zoomX(1.0 / sqrtTwo);
		model.getSettings().activateCurrent();
	}

	/**
	 * Zoom y in.
	 */
	public void zoomYIn() {
		model.getSettings().activateCurrent();
		canvas.getActiveView().zoomY(sqrtTwo);
		model.getSettings().activateCurrent();
	}

	/**
	 * Zoom y out.
	 */
	public void zoomYOut() {
		model.getSettings().activateCurrent();
		canvas.getActiveView().zoomY(1.0 / sqrtTwo);
		model.getSettings().activateCurrent();
	}

	/**
	 * Returns the scaled zoom factor based on slider position.
	 *
	 * @return the zoom factor (at least 1)
	 */
	private double currentZoom() {
		// Linear map: slider 0 gives 1, 2000 gives 2, 10000 gives 6.
		return zoomSlider.getValue() / 10000.0 * 5.0 + 1.0;
	}

	/**
	 * Sets the zoom level to that specified. The value is capped to be between 1
	 * and 6.
	 *
	 * @param zoom specified zoom factor
	 */
	private void setZoomLevel(double zoom) {
		// Clamps to 1..6, then inverts currentZoom; e.g. 2.5 gives (1.5 / 5) * 10000 = 3000. The
		// int cast truncates, so a round trip can land slightly below the requested zoom.
		zoom = Math.max(1.0, Math.min(6.0, zoom));
		zoomSlider.setValue((int) ((zoom - 1.0) / 5.0 * 10000.0));
	}

	/**
	 * Zooms in addition to the current zoom, by a factor given.
	 *
	 * @param increment The additional zoom factor (at least 1)
	 */
	void zoomBy(double increment) {
		// The product is capped at 6 here and again in setZoomLevel; an increment below 1 zooms
		// out.
		double zoom = currentZoom();
		setZoomLevel(Math.min(zoom * increment, 6.0));
	}

	/**
	 * Update the scroll ranges to accommodate the current zoom, while keeping
	 * the location around the same.
	 */
	void zoomKeepingCenter() {
		// Find center of visible location designated relative to canvas.
		final Dimension view = canvas.getUnscaledViewport();
		// Works in unscaled canvas units and keeps the view centre as a fraction of the canvas
		// size, which survives the resize.
		final Dimension oldCanvas = canvas.getUnscaledCanvas();
		final Point origin = canvas.getOrigin();
		// Size of canvas and view:
		final double centerHor = (origin.x + view.width / 2.0) / oldCanvas.width;
		// E.g. origin.x 100, view width 200 and canvas width 800 give centerHor (100 + 100) / 800
		// = 0.25.
		final double centerVer = (origin.y + view.height / 2.0) / oldCanvas.height;
		final double zoom = currentZoom();

		// Attempt to set zoom level
		canvas.setZoom(zoom);

		// Reposition origin
		final Dimension newCanvas = canvas.getUnscaledCanvas();

		// Continuing the example, a new canvas width of 1600 gives newX = 0.25 * 1600 - 100 = 300,
		// so the same content stays at the view centre.
		int newX = (int) Math.round(centerHor * newCanvas.width - view.width / 2.0);
		int newY = (int) Math.round(centerVer * newCanvas.height - view.height / 2.0);
		canvas.setOrigin(new Point(newX, newY));

		// Update scroll bar range and visibility
		updateScrollRanges();
		// Ranges first so the bars fit the new canvas, then the bar kind swap for the new zoom,
		// then the tooltip.
		updateScrollBars();
		updateZoomTooltip();

		// Repaint
		canvas.refreshViews();
	}

	/**
	 * Updates the view based on recent scrolling.
	 */
	void applyScrollBars() {
		// Canvas origin is minus scroll bar location;
		// repaint to apply new origin.
		Point newOrigin = new Point(hScrollBar.getValue(), vScrollBar.getValue());
		// Both bars are read whichever fired; while updateScrollRanges runs, settingScrollBars is
		// true, so the origin is still set but the repaint is skipped.
		canvas.setOrigin(newOrigin);
		// Don't repaint if scroll bar is adjusting
		if (!settingScrollBars)
			canvas.refreshViews();
	}

	/**
	 * Update scroll bar ranges.
	 */
	void updateScrollRanges() {
		// Calculate scroll ranges
		final Dimension visibleRect = canvas.getUnscaledViewport();
		// Scroll bar values are unscaled canvas pixels: maximum is the canvas size, visible amount
		// the viewport, value the origin.
		final Dimension canvasRect = canvas.getUnscaledCanvas();
		final Point origin = canvas.getOrigin();

		// Stop applying scroll bar to viewpoint
		settingScrollBars = true;

		// Set minimum and maximum, then value
		hScrollBar.setMinimum(0);
		// The visible amount is set again after the maximum because the bar's range model keeps
		// value plus extent within the maximum and may have trimmed it.
		hScrollBar.setVisibleAmount(visibleRect.width);
		hScrollBar.setMaximum(canvasRect.width);

		// update again to reposition
		hScrollBar.setVisibleAmount(visibleRect.width);
		// This setValue fires applyScrollBars, which puts the same origin back on the canvas
		// without repainting.
		hScrollBar.setValue(origin.x);

		// Set minimum and maximum, then value
		vScrollBar.setMinimum(0);
		vScrollBar.setVisibleAmount(visibleRect.height);
		vScrollBar.setMaximum(canvasRect.height);

		// update again to reposition
		vScrollBar.setVisibleAmount(visibleRect.height);
		vScrollBar.setValue(origin.y);

		// Scroll bar change applied
		settingScrollBars = false;
	}

	/**
	 * Updates the x range based on the current horizontal overview scroll
	 * value.
	 */
	void applyXOverview() {
		// Returns early while updateOverviewBars writes the bars, so its own setValue calls do not
		// move the view.
		if (!rangeSyncEnabled)
			return;

		// frac will be the center of the window
		final double frac = 0 + (((hOverviewBar.getValue() + hOverviewBar.getVisibleAmount() / 2.0) -
				0) / (Integer.MAX_VALUE - 0.0));

		// Pick new x range based on new center and old range
		double keep = canvas.getTransformShearY() - canvas.getTransformScaleX();
		// frac is the thumb centre as a fraction of the bar; e.g. value MAX/4 with visible amount
		// MAX/2 gives 0.5, so to lies mid xRange. The span keep comes from the transform getters
		// and stays unchanged, so only the position moves.
		double from = xRange.getFrom();
		// Center of new range
		double to = (xRange.getTo() - from) * frac + from;

		// Apply range
		adjusting = false;
		// adjusting is false during setBounds so updateOverviewBars leaves the bars alone while
		// they drive the change.
		canvas.getActiveView().setLimits(to - keep / 2.0, canvas.getTransformShearX(),
				to + keep / 2.0, canvas.getTransformScaleY());
		adjusting = true;
	}

	/**
	 * Updates the y range based on the current vertical overview
	 * scroll value.
	 */
	void applyYOverview() {
		// Same early return as applyXOverview.
		if (!rangeSyncEnabled)
			return;

		// frac will be the center of the window
		final double frac = (Integer.MAX_VALUE - vOverviewBar.getValue() - vOverviewBar.getVisibleAmount() / 2.0) /
				Integer.MAX_VALUE;

		// Pick new y range based on old center and old range
		final double keep = canvas.getTransformScaleY() - canvas.getTransformShearX();
		// Bar values grow downward while y is taken from the bottom, so frac is measured from the
		// bar's end; e.g. value 0 with visible amount MAX/2 gives (MAX - MAX/4) / MAX = 0.75, the
		// upper part of yRange.
		final double from = yRange.getFrom();

		// Center of new range
		final double to = (yRange.getTo() - from) * frac + from;

		// Apply range
		adjusting = false;
		// Only the y bounds change; the x bounds pass through from the transform getters.
		canvas.getActiveView().setLimits(canvas.getTransformScaleX(), to - keep / 2.0,
				canvas.getTransformShearY(), to + keep / 2.0);
		adjusting = true;
	}

	/**
	 * On the event queue, repaints all series and updates scroll bars.
	 */
	public final void scheduleRefresh() {
		// Only this method sets updateQueued; while it is true further calls queue nothing, so
		// many requests collapse into one PlotRedrawTask.
		if (!updateQueued) {
			updateQueued = true;
			SwingUtilities.invokeLater(new PlotRedrawTask(this));
		}
	}

	/**
	 * Update the scroll bars based on the current transform, if adjusting.
	 */
	void updateOverviewBars() {
		// Disabled while the overview bars themselves change the view
		if (!adjusting)
			return;

		// With no views the bars are disabled but keep their last values and ranges.
		if (canvas.getViewCount() == 0) {
			// Disable controls if no plot
			hOverviewBar.setEnabled(false);
			vOverviewBar.setEnabled(false);
		} else {
			// Turning range sync off stops the setValue calls below from running applyXOverview
			// and applyYOverview and moving the view.
			rangeSyncEnabled = false;
			// Shape and transform for first view
			final DoubleRect shapes = canvas.getActiveView().getDocument().getAxisRange();
			final DoubleRect transform = canvas.getTransform();

			// If the shapes plotted are not along the current transformed range,
			// the canvas has moved. If the shapes are larger, the canvas is
			// unzoomed.
			xRange = new Range(Math.min(transform.getRangeX().getMin(), shapes.getRangeX().getMin()),
					Math.max(transform.getRangeX().getMax(), shapes.getRangeX().getMax()));
			// Each range spans both the visible transform range and the plotted shapes, so the bar
			// covers wherever either reaches.
			yRange = new Range(Math.min(transform.getRangeY().getMin(), shapes.getRangeY().getMin()),
					Math.max(transform.getRangeY().getMax(), shapes.getRangeY().getMax()));

			// If the ranges are reversed, the below formulas don't work.
			if (transform.getRangeX().isReversed())
				xRange = xRange.reverse();
			if (transform.getRangeY().isReversed())
				yRange = yRange.reverse();

			// Derive center of transform rect
			final double transCenterX = transform.getCenterX();
			final double transCenterY = transform.getCenterY();

			// Extent in length units:
			final double transX = transform.getRangeX().getLength();
			final double transY = transform.getRangeY().getLength();

			// Extent relative to overview extent above:
			final int width = (int) Math.ceil(Integer.MAX_VALUE * transX / xRange.getLength());
			// Thumb size is the visible share of the range; e.g. transform 0..10 inside xRange
			// 0..40 gives width MAX/4, rounded up.
			final int height = (int) Math.ceil(Integer.MAX_VALUE * transY / yRange.getLength());

			// update scroll bars in correct order
			// Horizontal bar:
			final double horExtent = Integer.MAX_VALUE * (transCenterX - xRange.getFrom()) /
					xRange.getLength();

			// Continuing the example, centre 5 gives horExtent MAX * 5 / 40 = MAX/8, so the value
			// is MAX/8 - MAX/8 = 0: a thumb at the left covering a quarter. width / 2 is integer
			// division.
			hOverviewBar.setVisibleAmount(width);
			// (adjust value to make center of scroll bar indicate position)
			hOverviewBar.setValue((int) Math.floor(horExtent - width / 2));
			// Set visible amount again in case value was capped
			hOverviewBar.setVisibleAmount(width);

			// Vertical bar:
			final double vertExtent = Integer.MAX_VALUE -
					Integer.MAX_VALUE * (transCenterY - yRange.getFrom()) / yRange.getLength();
			// (adjust value to make center of scroll bar indicate position)
			vOverviewBar.setVisibleAmount(height);
			// vertExtent counts from the bottom, so a centre near the top of yRange gives a value
			// near 0, the top of the bar.
			vOverviewBar.setValue((int) Math.floor(vertExtent - height / 2));
			vOverviewBar.setVisibleAmount(height);
			// Scroll bar activation
			hOverviewBar.setEnabled(true);
			vOverviewBar.setEnabled(true);
			// Re-enabled only after both bars hold their final values.
			rangeSyncEnabled = true;
		}
	}

	/**
	 * Clears the selection of the canvas.
	 */
	public void resetCanvas() {
		// Clears only the selection; zoom, origin and bars stay as they are.
		canvas.clearSelection();
	}
}
