/*
 * Shows a plot document in a Swing panel and lets the user select, edit, print and export it. The
 * document's item tree is mirrored as a tree of PlotItem entities under `drawing`, and each axes
 * entity adds its PlotRenderer to `views`. Content is drawn into an offscreen image sized in
 * device pixels. Each paint then draws interactive overlays on top: snap guides, selection
 * overlays, hover highlights, the rubber-band rectangle, the crosshair and a data-point marker.
 * Selected entities carry the manual-position flag and selected series their own flag, and changes
 * are reported through PlotListener callbacks. The needsRebuild and dirty flags defer rebuilding
 * and redrawing until needed, and `rendering` and `frozen` suppress redraws while set.
 */
package dorvira;

import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.freehep.graphicsio.ps.AbstractPSGraphics2D;

public final class DrawingCanvas extends javax.swing.JPanel implements java.awt.print.Printable, TableRowSource {
    /**
     * Translucent fill for the rubber-band rectangle in mode 0; alpha 0.2 leaves the content
     * underneath visible.
     */
    private static final java.awt.Color fillColor = new java.awt.Color(0.1F, 0.3F, 0.7F, 0.2F);
    private static final java.awt.Color selectionBorderColor = new java.awt.Color(0.0F, 0.6F, 1.0F, 0.9F);
    /**
     * Public alternatives to the selection colours; drawSelectionRect uses altBorderColor for the
     * rectangle outline whenever mode is not 0.
     */
    public static final java.awt.Color altFillColor = new java.awt.Color(0.3F, 0.8F, 0.3F, 0.2F);
    public static final java.awt.Color altBorderColor = new java.awt.Color(0.1F, 0.8F, 0.1F, 0.9F);
    public static final java.awt.Color outlineColor = new java.awt.Color(0.3F, 0.3F, 0.3F, 0.9F);
    private static final java.awt.Color crosshairColor = java.awt.Color.darkGray;
    
    /**
     * Owning window, used for the plot model's clipboard, the status line and the delete
     * confirmation dialog; drawSelectionRect checks it for null.
     */
    final PlotWindow app;
    
    /**
     * Multiplies the fitted page size in scaleDimension, so 2.0 doubles the canvas beyond the
     * window and makes scrolling through origin possible.
     */
    double zoom = 1.0;
    /**
     * Scroll offset of the visible viewport inside the scaled canvas; setOrigin and
     * computeRenderState both clamp it so the viewport never runs past the canvas.
     */
    private java.awt.Point origin = new java.awt.Point(0, 0);
    
    /**
     * Read by paintComponent: when false nothing but the panel background is drawn. Volatile
     * because it may be set off the event thread.
     */
    volatile boolean enabled = true;
    volatile boolean editable = true;
    volatile boolean exportMode = false;
    /**
     * Size seen on the previous paint; paintComponent compares it with getSize to detect a resize
     * and then calls notifyViewResized.
     */
    private java.awt.Dimension lastSize = new java.awt.Dimension(0, 0);

    private java.awt.Dimension preferredSize = new java.awt.Dimension(200, 150);
    /**
     * Offscreen image sized to the viewport in device pixels (viewport times display scale); holds
     * the checkerboard and the drawn content, while overlays are painted straight onto the screen
     * graphics each time.
     */
    private java.awt.Image buffer = null;
    /**
     * Set whenever the content must be redrawn and cleared at the end of paintContent;
     * updateOffscreen returns it to tell callers whether drawOffscreen must run.
     */
    private volatile boolean dirty = true;
    
    private PageSettings page;
    
    /**
     * Model being shown; rebuildEntities walks its items to build the entity tree under drawing.
     */
    AxesGroup document;
    PlaceholderElement drawing;
    /**
     * Renderers of every AxesElement found during the last rebuild, in tree order; cleared and
     * refilled by rebuildEntities, so indices such as activeIndex refer to that order.
     */
    List views = new ArrayList(4);
    /**
     * Fallback renderer on an empty Axes2 that shares the page, returned by getActiveView while
     * views is empty (before the first rebuild or for a document without axes).
     */
    private final PlotRenderer rootView;
    
    /**
     * SnapCandidate guides painted in paintComponent: type 0 draws a vertical red line, type 1 a
     * horizontal one, and each candidate's target is painted once.
     */
    List highlights = new ArrayList();
    public java.awt.Color tintColor = new java.awt.Color(0.5F, 0.5F, 0.8F);
    /**
     * Index into views of the view that getActiveView returns; setActiveIndex may move the
     * selection when it changes.
     */
    private int activeIndex = 0;
    
    /**
     * Interaction mode; drawSelectionRect draws the fill, centre cross and distance status only in
     * mode 0, and findHitAt returns nothing in mode 3 when zoom is not 1.
     */
    int mode = 0;
    int dragState = 0;
    
    RenderOptions renderOptions = new RenderOptions();
    /**
     * Last pointer position in canvas pixels; gates both the crosshair and the data-point marker
     * in paintComponent, which skip drawing while it is null.
     */
    java.awt.Point crosshairPoint = null;
    
    /**
     * Rubber-band rectangle in canvas pixels; while non-null it replaces the crosshair and marker
     * overlays.
     */
    java.awt.Rectangle selectionRect = null;
    HoverHit hover = null;
    PlotItem hoveredEntity = null;
    
    PlotItem focusEntity = null;
    private TextLabel textEntity = null;
    EditPane textEditor = null;
    GraphicObject pendingShape = null;
    
    /**
     * Selected entities as of the last paint or fireLayoutChanged; paintContent compares against
     * it to notice selection changes made while painting.
     */
    private List paintedSelection = Collections.emptyList();
    private List changeListeners = new ArrayList(3);
    private List repaintListeners = new ArrayList(3);
    private List stateListeners = new ArrayList(3);
    private List attachListeners = new ArrayList(1);
    /**
     * Set when the entity tree no longer matches the document; paintContent rebuilds lazily when
     * it finds it set, and rebuildEntities clears it.
     */
    private boolean needsRebuild = false;
    
    /**
     * True for the duration of paintContent; requestRepaint, refreshViews and repaintIfNeeded do
     * nothing while it or frozen is set, so listeners fired during painting cannot trigger a
     * nested rebuild or repaint.
     */
    boolean rendering = false;
    boolean frozen = false;
    /**
     * True only inside selectEntity, so that if a listener it notifies calls setActiveIndex, that
     * call neither deselects nor reselects entities.
     */
    private boolean selectingEntity = false;
    private boolean handlesVisible = true;
    boolean snapping = true;
    CanvasMouseHandler mouseHandler;
    
    /**
     * When true and the page fits the paper only after rotation, print picks rotation (choice 1)
     * without asking.
     */
    private boolean allowScaling = false;
    
    private java.awt.Dimension cachedSize = null;
    private java.awt.Dimension cachedBufferSize = null;
    private Scale lastScale = Scale.identity();
    /**
     * Print option picked in PrintScaleDialog, shared by all canvases; -1 means none yet. It
     * persists across repeated page-0 print calls of one job and is reset when print reports no
     * page.
     */
    static int printChoice = -1;
    /**
     * Last cursor passed through setCursor, compared so that repeated requests for the same cursor
     * are dropped.
     */
    private java.awt.Cursor cursor = java.awt.Cursor.getDefaultCursor();

    /**
     * Wires the canvas to one document: builds the root entity and fallback view, registers input,
     * clipboard, focus and resize handlers, and sets needsRebuild so the first paintContent builds
     * the entity tree.
     */
    public DrawingCanvas(PlotWindow app, AxesGroup plot) {
        this.app = app;
        document = plot;
        page = plot.getPage();
        drawing = new PlaceholderElement(app, page);
        
        // The fallback layer gets the document's page so rootView converts coordinates with the
        // same page size as real views.
        Axes2 layer = new Axes2();
        layer.getStyle().setPage(page);
        rootView = new PlotRenderer(app, this, layer, new AxesElement(app, this, layer));
        
        setOpaque(true);
        setLayout(null);
        
        mouseHandler = new CanvasMouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addMouseWheelListener(mouseHandler);
        
        // Disabling traversal keys lets Tab reach CanvasKeyHandler instead of moving focus
        // elsewhere.
        setFocusTraversalKeysEnabled(false);
        javax.swing.ActionMap actionMap = getActionMap();
        // Registering the TransferHandler actions under their own names lets standard cut, copy
        // and paste key bindings resolve to them, and they act through CanvasTransferHandler.
        actionMap.put(javax.swing.TransferHandler.getCutAction().getValue("Name"), javax.swing.TransferHandler.getCutAction());
        actionMap.put(javax.swing.TransferHandler.getCopyAction().getValue("Name"), javax.swing.TransferHandler.getCopyAction());
        actionMap.put(javax.swing.TransferHandler.getPasteAction().getValue("Name"), javax.swing.TransferHandler.getPasteAction());
        
        setTransferHandler(new CanvasTransferHandler(app, this));
        addKeyListener(new CanvasKeyHandler(this));
        
        setFocusable(true);
        setFocusCycleRoot(true);
        addFocusListener(new CanvasFocusRepainter(this));
        // The overridden setEnabled only sets the field, so the component's own enabled state is
        // switched on through super.
        super.setEnabled(true);
        
        setMinimumSize(new java.awt.Dimension(200, 150));
        validate();
        needsRebuild = true;
        addComponentListener(new CanvasResizeListener(this));
    }
    
    @Override
    public void setComponentPopupMenu(javax.swing.JPopupMenu popup) {
        addMouseListener(new CanvasPopupListener(this, popup));
    }
    
    /**
     * getSelectedEntities already leaves out legend entries, so this returns true exactly when at
     * least one entity is selected.
     */
    boolean hasNonConnectorSelected() {
        Iterator it = getSelectedEntities().iterator();
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            if (!(entity instanceof LegendEntry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers the series of every view's layer in view order; selectNext and selectPrevious step
     * through this order, and clearSelection passes false to include hidden series.
     */
    private ArrayList collectSelectableItems(boolean visibleOnly) {
        ArrayList list = new ArrayList();
        Iterator viewIt = views.iterator();
        
        while (viewIt.hasNext()) {
            PlotRenderer view = (PlotRenderer) viewIt.next();
            Iterator seriesIt = view.getDocument().getSeries().iterator();
            while (seriesIt.hasNext()) {
                CurveSeries series = (CurveSeries) seriesIt.next();
                if (!visibleOnly || series.isVisible()) {
                    list.add(series);
                }
            }
        }
        
        return list;
    }

    /**
     * Moves the series selection one step forward with wrap-around. Scanning backwards makes
     * selectedIndex the last selected series. With three series and 0 and 1 selected, it finds 1,
     * clears all unless extend is set, then selects 2; with 2 selected it wraps to 0, and with
     * none selected it starts at 0.
     */
    void selectNext(boolean extend) {
        ArrayList items = collectSelectableItems(true);
        if (items.size() < 1) {
            return;
        }
        
        // Entity selection is dropped first so keyboard stepping leaves only series selected.
        resetEntityStates();
        if (items.size() == 1) {
            ((CurveSeries) items.get(0)).setSelected(true);
        } else {
            int selectedIndex = -1;
            for (int i = items.size() - 1; i >= 0; i--) {
                CurveSeries curve = (CurveSeries) items.get(i);
                if (curve.isSelected()) {
                    if (selectedIndex < 0) {
                        selectedIndex = i;
                    }
                }
                if (!extend) {
                    curve.setSelected(false);
                }
            }
            
            if (selectedIndex < items.size() - 1) {
                selectedIndex++;
            } else {
                selectedIndex = 0;
            }
            
            ((CurveSeries) items.get(selectedIndex)).setSelected(true);
        }
        
        // Layout listeners (onCancel) run before change listeners (onStart).
        fireLayoutChanged();
        notifyListeners();
    }

    /**
     * Mirror of selectNext: the forward scan makes selectedIndex the first selected series, which
     * is then decremented. With series 1 and 2 selected out of four it selects 0; with 0 selected
     * or none it wraps to the last index, 3.
     */
    void selectPrevious(boolean extend) {
        ArrayList items = collectSelectableItems(true);
        if (items.size() < 1) {
            return;
        }
        
        resetEntityStates();
        if (items.size() == 1) {
            ((CurveSeries) items.get(0)).setSelected(true);
        }
        
        int selectedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            CurveSeries curve = (CurveSeries) items.get(i);
            if (curve.isSelected()) {
                if (selectedIndex < 0) {
                    selectedIndex = i;
                }
            }
            if (!extend) {
                curve.setSelected(false);
            }
        }
        
        if (selectedIndex > 0) {
            selectedIndex--;
        } else {
            selectedIndex = items.size() - 1;
        }
        
        ((CurveSeries) items.get(selectedIndex)).setSelected(true);
        
        fireLayoutChanged();
        notifyListeners();
    }

    /**
     * Converts the pixel in the middle of the visible viewport, shifted by the scroll origin, to a
     * model point through the current render state.
     */
    public DoublePoint getCenterPosition() {
        ViewContext ctx = getRenderState();
        return ctx.toModelPoint(new java.awt.Point(getOrigin().x + getViewport().width / 2, 
                getOrigin().y + getViewport().height / 2));
    }

    /**
     * Redraws the image into an ARGB buffer so any Image type can be PNG-encoded, stores the bytes
     * in the model's clipboard and inserts the int it returns as a shape. The image must be
     * loaded, because the BufferedImage constructor rejects the -1 width or height that an
     * unloaded image reports.
     */
    public void insertImage(java.awt.Image image, DoublePoint position) throws IOException {
        java.awt.image.BufferedImage copy = new java.awt.image.BufferedImage(image.getWidth(null), image.getHeight(null),
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(copy, "png", png);
        insertShape(app.getPlotModel().getClipboard().add(new ImageItem(png.toByteArray(), "png")), position);
    }

    public void insertShape(int shapeType) {
        insertShape(shapeType, null);
    }

    /**
     * Creates the element from a clipboard entry, gives it the default size and places it centred
     * on position or on the page. For a 600x400 page and a 100x50 size without position, x = 250
     * and y = 175. Selection is cleared before the AddComponentsEdit runs.
     */
    public void insertShape(int shapeType, DoublePoint position) {
        GraphicObject element = GraphicObject.makeText(app.getPlotModel().getClipboard(), shapeType);
        DoublePoint size = ImageEntity.defaultSize(app, page, element);
        
        element.putDouble("w", size.getX());
        element.putDouble("h", size.getY());
        
        if (position != null) {
            element.setX(position.getX() - size.getX() / 2.0);
            element.setY(position.getY() - size.getY() / 2.0);
        } else {
            element.setX((page.getWidth() - size.getX()) / 2.0);
            element.setY((page.getHeight() - size.getY()) / 2.0);
        }
        
        element.setExpanded(true);
        resetInteraction();
        new AddComponentsEdit(document, element).execute();
    }

    /**
     * If refreshViews is blocked by rendering or frozen, the flag stays set and the next
     * paintContent performs the rebuild.
     */
    public void invalidateAll() {
        needsRebuild = true;
        refreshViews();
    }

    /**
     * Rebuilds the entity tree from the document while reusing entity objects keyed by their model
     * element. buildEntityTree removes each reused entry from the map, so whatever remains
     * afterwards belongs to elements that left the document and gets onUpdate. hoveredEntity is
     * cleared because it may point at one of those.
     */
    void rebuildEntities() {
        Map existingEntities = new HashMap();
        
        Iterator it = drawing.iterator();
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            existingEntities.put(entity.getProperties(), entity);
        }
        
        views.clear();
        drawing.clearChildren();
        if (document != null) {
            buildEntityTree(drawing, document, existingEntities);
        }
        
        it = existingEntities.values().iterator();
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            entity.onUpdate();
        }
        
        hoveredEntity = null;
        needsRebuild = false;
    }

    /**
     * Walks the model items depth-first. An AxesElement keeps its existing children, and every
     * other reused entity is emptied before the recursive call re-adds its children. Elements for
     * which createEntity returns null are skipped together with their whole subtree.
     */
    private void buildEntityTree(PlotItem parentEntity, Item parentElement, Map existingEntities) {
        Iterator itemIt = parentElement.getItems().iterator();
        while (itemIt.hasNext()) {
            AbstractItem element = (AbstractItem) itemIt.next();
            
            PlotItem entity = (PlotItem) existingEntities.remove(element);
            if (entity != null) {
                if (!(entity instanceof AxesElement)) {
                    entity.clearChildren();
                }
            } else {
                entity = createEntity(element);
            }
            
            if (entity != null) {
                if (entity instanceof AxesElement) {
                    views.add(((AxesElement) entity).getInteractor());
                }
                
                parentEntity.addChild(entity);
                buildEntityTree(entity, element, existingEntities);
            }
        }
    }

    /**
     * Maps model elements to entity classes: Axes2 to AxesElement, and GraphicObject by type name,
     * with rect and ellipse sharing ShapeDrawing. Any other element or type name yields null.
     */
    private PlotItem createEntity(AbstractItem element) {
        if (element instanceof Axes2) {
            return new AxesElement(app, this, (Axes2) element);
        } else if (element instanceof GraphicObject) {
            GraphicObject tag = (GraphicObject) element;
            String typeName = tag.getTypeName();
            
            if ("text".equals(typeName)) {
                return new TextLabel(app, tag);
            } else if ("rect".equals(typeName) || "ellipse".equals(typeName)) {
                return new ShapeDrawing(app, tag);
            } else if ("line".equals(typeName)) {
                return new LineItem(app, tag);
            } else if ("image".equals(typeName)) {
                return new ImageEntity(app, tag);
            } else if ("group".equals(typeName)) {
                return new Group(app, tag);
            }
        }
        
        return null;
    }

    public void setSnapping(boolean snapping) {
        this.snapping = snapping;
    }

    public boolean isSnapping() {
        return snapping;
    }

    public PageSettings getPage() {
        return page;
    }

    /**
     * These accessors act on the first view in views, not the active one, and need at least one
     * view to exist.
     */
    public AxesStyle getSelectedLayer() {
        return ((PlotRenderer) views.get(0)).getDocument().getStyle();
    }

    public int getViewCount() {
        return views.size();
    }

    public Canvas getSelectedStyle() {
        return ((PlotRenderer) views.get(0)).getSelectedSet();
    }

    public void setSelectedStyle(Canvas set) {
        ((PlotRenderer) views.get(0)).setSelectedSet(set);
    }

    public void setTintColor(java.awt.Color tint) {
        // Keeps the colour's hue but fixes the alpha at 60 of 255, so the tint stays translucent
        // whatever alpha the caller passed.
        tintColor = new java.awt.Color(tint.getRed(), tint.getGreen(), tint.getBlue(), 60);
    }

    public boolean isActiveViewFlag() {
        return ((PlotRenderer) views.get(0)).isShowHandles();
    }

    public void setActiveViewFlag(boolean value) {
        ((PlotRenderer) views.get(0)).setShowHandles(value);
    }

    public void setActiveStyle(Canvas set) {
        ((PlotRenderer) views.get(0)).setVisibleFilter(set);
    }

    @Override
    public void setPreferredSize(java.awt.Dimension size) {
        preferredSize = size;
    }

    @Override
    public java.awt.Dimension getPreferredSize() {
        return preferredSize;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enable) {
        enabled = enable;
        repaint();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setExportMode(boolean export) {
        exportMode = export;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * Clamps each axis to [0, canvas minus viewport]. With a canvas 1000 wide and a 400 wide
     * viewport, x is kept within 0..600; when the canvas is smaller than the viewport the upper
     * bound is negative and x becomes 0.
     */
    public void setOrigin(java.awt.Point origin) {
        this.origin = new java.awt.Point(
                Math.max(Math.min(origin.x, getCanvasSize().width - getViewport().width), 0),
                Math.max(Math.min(origin.y, getCanvasSize().height - getViewport().height), 0));
    }

    public java.awt.Point getOrigin() {
        return origin;
    }

    /**
     * Uses the unscaled state, so the size is in logical pixels before the display scale;
     * getCanvasSize below returns device pixels.
     */
    java.awt.Dimension getUnscaledCanvas() {
        ViewContext ctx = computeRenderState();
        return ctx.getSize();
    }

    java.awt.Dimension getUnscaledViewport() {
        return computeRenderState().getPixelBounds().getSize();
    }

    java.awt.Dimension getCanvasSize() {
        return getRenderState().getSize();
    }

    private java.awt.Dimension getViewport() {
        return getRenderState().getPixelBounds().getSize();
    }

    /**
     * Falls back to rootView when no axes exist; otherwise activeIndex must still be a valid index
     * after a rebuild.
     */
    public PlotRenderer getActiveView() {
        if (views.isEmpty()) {
            return rootView;
        }
        return (PlotRenderer) views.get(activeIndex);
    }

    DoublePoint getPositionAt(java.awt.Point p) {
        PlotRenderer view = getActiveView();
        return (view != null) ? view.pointToDataCurrent(p) : null;
    }

    /**
     * Searches from the end, so where views overlap the one later in views wins; returns -1 when
     * no view contains the point.
     */
    public int indexOfViewAt(java.awt.Point p) {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (((PlotRenderer) views.get(i)).containsPoint(p)) {
                return i;
            }
        }
        return -1;
    }

    PlotRenderer getViewAt(java.awt.Point p) {
        int index = indexOfViewAt(p);
        return (index >= 0) ? (PlotRenderer) views.get(index) : null;
    }

    public void setHandlesVisible(boolean visible) {
        handlesVisible = visible;
    }

    public boolean isHandlesVisible() {
        return handlesVisible;
    }

    public void setPreviewMode(boolean mode) {
        renderOptions.preview = mode;
    }

    /**
     * The hover accessors return null or zero while nothing is hovered.
     */
    public CurveSeries getHoveredTrack() {
        return (hover == null) ? null : hover.getTrace();
    }

    public ColumnPair getHoveredHandle() {
        return (hover == null) ? null : hover.getTable();
    }

    public int getHoveredIndex() {
        return (hover == null) ? 0 : hover.getIndex();
    }

    public double getHoveredOffset() {
        return (hover == null) ? 0.0 : hover.getStart();
    }

    public double getHoveredCoordinate() {
        return (hover == null) ? 0.0 : hover.getEnd();
    }

    /**
     * Only marks the buffer dirty; the entity tree and view scales are left as they are.
     */
    public void requestRepaint() {
        if (!rendering && !frozen) {
            dirty = true;
            repaint();
        }
    }

    /**
     * Heavier than requestRepaint: rebuilds the entity tree and recomputes each view's scales and
     * viewport before marking the buffer dirty.
     */
    public void refreshViews() {
        if (!rendering && !frozen) {
            rebuildEntities();
            for (Iterator it = views.iterator(); it.hasNext(); ) {
                PlotRenderer view = (PlotRenderer) it.next();
                view.refreshScales();
                view.loadViewport();
            }
            
            dirty = true;
            repaint();
        }
    }

    /**
     * Redraws the offscreen content immediately instead of waiting for paintComponent;
     * startTextEdit uses it so the hidden label is gone before the editor appears.
     */
    public void repaintIfNeeded() {
        if (!rendering && !frozen) {
            dirty = true;
            if (updateOffscreen()) {
                drawOffscreen();
            }
            repaint();
        }
    }

    /**
     * The scaled state is used so the buffer is drawn in device pixels; translating by the
     * viewport origin places the visible part of the canvas at the buffer's top-left.
     */
    private void drawOffscreen() {
        java.awt.Graphics2D g2d = (java.awt.Graphics2D) buffer.getGraphics();
        ViewContext ctx = computeScaledState();
        g2d.translate(-ctx.getPixelBounds().x, -ctx.getPixelBounds().y);
        paintContent(g2d, ctx);
        g2d.dispose();
    }

    @Override
    public void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        // A size change since the last paint notifies attach listeners before the render state is
        // computed.
        if (!lastSize.equals(getSize())) {
            notifyViewResized();
            lastSize = getSize();
        }
        
        ViewContext ctx = getRenderState();
        if (enabled) {
            // updateOffscreen resizes and clears the buffer as needed and reports whether the
            // content must be redrawn.
            if (updateOffscreen()) {
                drawOffscreen();
            }
            
            java.awt.Graphics2D g2d = (java.awt.Graphics2D) g.create();
            // The buffer is in device pixels, so drawing it under a 1/scale transform maps it back
            // to logical size; at scale 2 an 800x600 buffer covers 400x600 device... the 400x300
            // logical area. Later overlays use device-pixel coordinates from the scaled context.
            Scale scale = getScale();
            double scale2d = scale.getScaleY();
            g2d.scale(1.0 / scale.getScaleX(), 1.0 / scale.getScaleY());
            g2d.drawImage(buffer, 0, 0, null);
            g2d.setColor(BorderColors.getBorderColor());
            
            // When the canvas is narrower or shorter than the viewport, a border line marks its
            // right or bottom edge.
            if (ctx.getSize().width <= ctx.getPixelBounds().width) {
                g2d.drawLine(ctx.getSize().width, 0, ctx.getSize().width, ctx.getPixelBounds().height - 1);
            }
            if (ctx.getSize().height <= ctx.getPixelBounds().height) {
                g2d.drawLine(0, ctx.getSize().height, ctx.getPixelBounds().width - 1, ctx.getSize().height);
            }
            
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_STROKE_CONTROL, java.awt.RenderingHints.VALUE_STROKE_NORMALIZE);
            // After this translation overlays use canvas coordinates, and the clipped copy keeps
            // them inside the canvas.
            g2d.translate(-ctx.getPixelBounds().x, -ctx.getPixelBounds().y);
            
            java.awt.Graphics2D clipped = (java.awt.Graphics2D) g2d.create();
            clipped.clipRect(0, 0, getCanvasSize().width, getCanvasSize().height);
            
            // Corner marks show which view is active, so they are drawn only when more than one
            // view exists and not while printing.
            if (editable && views.size() > 1 && !renderOptions.printing) {
                getActiveView().paintCornerMarks(clipped, getCanvasSize());
            }
            
            // Several candidates can share a target; the set makes each target paint once while
            // every guide line is still drawn.
            Set visited = new HashSet();
            for (Iterator it = highlights.iterator(); it.hasNext(); ) {
                SnapCandidate candidate = (SnapCandidate) it.next();
                if (!visited.contains(candidate.getTarget())) {
                    candidate.getTarget().paint(clipped, ctx, scale2d);
                    visited.add(candidate.getTarget());
                }
                
                clipped.setColor(java.awt.Color.red);
                if (candidate.getType() == 0) {
                    // The candidate's coordinate is in page units and is multiplied by the context
                    // scale to get the pixel column or row.
                    int x = (int) Math.round(candidate.getCoordinate() * ctx.getScaleX());
                    clipped.drawLine(x, 0, x, ctx.getSize().height);
                } else if (candidate.getType() == 1) {
                    int y = (int) Math.round(candidate.getCoordinate() * ctx.getScaleY());
                    clipped.drawLine(0, y, ctx.getSize().width, y);
                }
            }
            
            Iterator it;
            // Entities with the manual-position flag, which marks selection, draw their selection
            // overlay above the buffered content.
            for (it = drawing.iterator(); it.hasNext(); ) {
                PlotItem entity = (PlotItem) it.next();
                if (entity.isManualPosition()) {
                    entity.drawOverlay(clipped, ctx, scale2d);
                }
            }
            
            for (it = views.iterator(); it.hasNext(); ) {
                PlotRenderer view = (PlotRenderer) it.next();
                view.paintAnnotations(clipped, ctx);
            }
            
            // A hovered unselected entity gets a foreground highlight; otherwise a hovered series
            // highlights its unselected legend entry.
            if (hoveredEntity != null && !hoveredEntity.isManualPosition()) {
                hoveredEntity.drawForeground(clipped, ctx);
            } else if (hover != null) {
                PlotItem legendEntry = findLegendEntry(hover.getTrace());
                if (legendEntry != null && !legendEntry.isManualPosition()) {
                    legendEntry.drawForeground(clipped, ctx);
                }
            }
            
            clipped.dispose();
            
            if (selectionRect != null) {
                drawSelectionRect(g2d);
            } else {
                // The crosshair needs snapping, no preview, the crosshair setting and a pointer
                // inside the canvas; XOR drawing against white keeps it visible over any content.
                if (!renderOptions.preview && snapping && 
                        Settings2.getSettings().getBooleanOrDefault("crosshair", false) && 
                        crosshairPoint != null && 
                        crosshairPoint.x <= getCanvasSize().width && 
                        crosshairPoint.y <= getCanvasSize().height) {
                    java.awt.Graphics2D testLine = (java.awt.Graphics2D) g2d.create();
                    testLine.setColor(crosshairColor);
                    testLine.setXORMode(java.awt.Color.white);
                    testLine.drawLine(crosshairPoint.x, 0, crosshairPoint.x, getCanvasSize().height);
                    testLine.drawLine(0, crosshairPoint.y, getCanvasSize().width, crosshairPoint.y);
                    testLine.dispose();
                }

                // With the stick setting on by default, the hovered data point is marked at its
                // data coordinates plus the curve's xshift and yshift, converted to screen pixels
                // through the hover's owning view.
                if (Settings2.getSettings().getBooleanOrDefault("stick", true) && 
                        crosshairPoint != null && 
                        hover != null && 
                        hover.getTable() != null) {
                    CurveItem curve = (CurveItem) hover.getTrace();
                    ColumnPair data = hover.getTable();
                    int index = hover.getIndex();
                    PlotRenderer layer = hover.getOwner();
                    
                    if (layer != null) {
                        DoubleRect transform = layer.createTransform(ctx);
                        double dataX = data.getXValue(index) + curve.getSettings().getDouble("xshift");
                        double dataY = data.getYValue(index) + curve.getSettings().getDouble("yshift");
                        double pixelX = layer.toScreenX(transform, dataX);
                        double pixelY = layer.toScreenY(transform, dataY);
                        drawHandle(g2d, pixelX, pixelY, scale2d);
                    }
                }
            }
            
            g2d.dispose();
        }
    }

    /**
     * Linear search of the entity tree for the legend entry whose series equals the given one;
     * returns null when none matches.
     */
    private LegendEntry findLegendEntry(CurveSeries series) {
        Iterator it = drawing.iterator();
        
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            if (entity instanceof LegendEntry && series.equals(((LegendEntry) entity).getSeries())) {
                return (LegendEntry) entity;
            }
        }
        
        return null;
    }

    /**
     * Draws the rubber-band rectangle; in mode 0 it also fills it, marks its centre and reports
     * its size in data units on the status line.
     */
    private void drawSelectionRect(java.awt.Graphics2D g2d) {
        g2d.setColor((mode == 0) ? selectionBorderColor : altBorderColor);
        g2d.drawRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
        
        if (mode == 0) {
            g2d.setColor((mode == 0) ? fillColor : altFillColor);
            g2d.fillRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
            
            // Cross arm length is at most 3 pixels and at most a third of either side: a 30x12
            // rectangle gives min(3, 10, 4) = 3, a 6x6 one gives 2.
            int crossSize = Math.min(Math.min(3, selectionRect.width / 3), selectionRect.height / 3);
            int centerX = selectionRect.x + selectionRect.width / 2;
            int centerY = selectionRect.y + selectionRect.height / 2;
            
            g2d.setColor(selectionBorderColor);
            g2d.setStroke(new java.awt.BasicStroke(1.0F));
            java.awt.geom.GeneralPath crossPath = new java.awt.geom.GeneralPath();
            crossPath.moveTo(centerX - crossSize, centerY);
            crossPath.lineTo(centerX + crossSize, centerY);
            crossPath.moveTo(centerX, centerY - crossSize);
            crossPath.lineTo(centerX, centerY + crossSize);
            g2d.draw(crossPath);
            
            // The corners are converted to data coordinates; the point one pixel from the start
            // gives the data size of a pixel, passed to formatNumber as the precision. The y
            // difference is start minus end, the reverse order of x.
            DoublePoint start = getPositionAt(new java.awt.Point(selectionRect.x, selectionRect.y));
            DoublePoint end = getPositionAt(new java.awt.Point(selectionRect.x + selectionRect.width, 
                    selectionRect.y + selectionRect.height));
            DoublePoint unit = getPositionAt(new java.awt.Point(selectionRect.x + 1, selectionRect.y + 1));
            
            if (app != null) {
                if (start != null && unit != null && end != null) {
                    app.getLayout().showStatus("Distance: \u0394x = " 
                            + NumberText.formatNumber(end.getX() - start.getX(), unit.getX() - start.getX()) 
                            + "; \u0394y = " 
                            + NumberText.formatNumber(start.getY() - end.getY(), unit.getY() - start.getY()));
                } else {
                    // When a corner has no data position, the status line is refreshed instead of
                    // showing a distance.
                    app.getLayout().refresh();
                }
            }
        }
    }

    /**
     * Marks a data point with a green dot and bracket-shaped corners, scaled by the display scale
     * but never below 1. At scale 1 the dot has radius 2, the brackets stand at plus and minus 10
     * pixels with arms reaching in to 5, and the green lines sit one stroke width inside the dark
     * gray ones.
     */
    private void drawHandle(java.awt.Graphics2D g2d, double x, double y, double dpiScale) {
        double scale = Math.max(dpiScale, 1.0);
        java.awt.Graphics2D g2d2 = (java.awt.Graphics2D) g2d.create();
        g2d2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g2d2.setRenderingHint(java.awt.RenderingHints.KEY_STROKE_CONTROL, java.awt.RenderingHints.VALUE_STROKE_NORMALIZE);
        
        double dotSize = Math.rint(2.0 * scale);
        Ellipse2D.Double dot = new Ellipse2D.Double(x - dotSize, y - dotSize, dotSize * 2.0, dotSize * 2.0);
        
        int strokeAdjust = (int) Math.round(scale);
        g2d2.setStroke(new java.awt.BasicStroke(strokeAdjust));
        g2d2.setColor(java.awt.Color.green);
        g2d2.fill(dot);
        
        g2d2.setColor(java.awt.Color.darkGray);
        g2d2.draw(dot);
        
        int outerSize = (int) Math.round(5.0 * scale);
        int innerSize = outerSize * 2;
        
        java.awt.geom.GeneralPath darkPath = new java.awt.geom.GeneralPath();
        darkPath.moveTo(x - innerSize, y - innerSize);
        darkPath.lineTo(x - innerSize, y + innerSize);
        darkPath.moveTo(x + innerSize, y - innerSize);
        darkPath.lineTo(x + innerSize, y + innerSize);
        darkPath.moveTo(x - innerSize, y - innerSize);
        darkPath.lineTo(x - outerSize, y - innerSize);
        darkPath.moveTo(x + innerSize, y - innerSize);
        darkPath.lineTo(x + outerSize, y - innerSize);
        darkPath.moveTo(x - innerSize, y + innerSize);
        darkPath.lineTo(x - outerSize, y + innerSize);
        darkPath.moveTo(x + innerSize, y + innerSize);
        darkPath.lineTo(x + outerSize, y + innerSize);
        g2d2.setColor(java.awt.Color.darkGray);
        g2d2.draw(darkPath);
        
        java.awt.geom.GeneralPath lightPath = new java.awt.geom.GeneralPath();
        lightPath.moveTo(x - innerSize + strokeAdjust, y - innerSize + strokeAdjust);
        lightPath.lineTo(x - innerSize + strokeAdjust, y + innerSize - strokeAdjust);
        lightPath.moveTo(x + innerSize - strokeAdjust, y - innerSize + strokeAdjust);
        lightPath.lineTo(x + innerSize - strokeAdjust, y + innerSize - strokeAdjust);
        lightPath.moveTo(x - innerSize + strokeAdjust, y - innerSize + strokeAdjust);
        lightPath.lineTo(x - outerSize, y - innerSize + strokeAdjust);
        lightPath.moveTo(x + innerSize - strokeAdjust, y - innerSize + strokeAdjust);
        lightPath.lineTo(x + outerSize, y - innerSize + strokeAdjust);
        lightPath.moveTo(x - innerSize + strokeAdjust, y + innerSize - strokeAdjust);
        lightPath.lineTo(x - outerSize, y + innerSize - strokeAdjust);
        lightPath.moveTo(x + innerSize - strokeAdjust, y + innerSize - strokeAdjust);
        lightPath.lineTo(x + outerSize, y + innerSize - strokeAdjust);
        g2d2.setColor(java.awt.Color.green);
        g2d2.draw(lightPath);
        g2d2.dispose();
    }

    /**
     * Fits width x height into target while keeping the aspect ratio, except in preview mode where
     * the target is returned unchanged. For a 600x400 page in 300x300, scaleW is 0.5 and scaleH
     * 0.75, giving 300x200.
     */
    public java.awt.Dimension fitDimension(double width, double height, java.awt.Dimension target) {
        if (renderOptions.preview) {
            return target;
        }
        
        double scaleW = target.width / width;
        double scaleH = target.height / height;
        
        if (scaleW < scaleH) {
            return new java.awt.Dimension(target.width, (int) Math.round(height * scaleW));
        }
        
        return new java.awt.Dimension((int) Math.round(width * scaleH), target.height);
    }

    private java.awt.Dimension clampToWindow(java.awt.Dimension size) {
        return new java.awt.Dimension(Math.min(getSize().width, size.width), Math.min(getSize().height, size.height));
    }

    /**
     * Truncates toward zero, so 401 pixels at zoom 1.5 gives 601, not 602.
     */
    private java.awt.Dimension scaleDimension(java.awt.Dimension size) {
        return new java.awt.Dimension((int) (size.width * zoom), (int) (size.height * zoom));
    }

    private java.awt.Dimension getFitSize() {
        return fitDimension(page.getWidth(), page.getHeight(), getSize());
    }

    public ViewContext getRenderState() {
        return computeScaledState();
    }

    /**
     * Computes the logical-pixel state: page fitted to the panel, times zoom, with the viewport
     * clamped to the panel. It also refreshes the antialias option from settings and rewrites
     * origin, so each call can move the scroll position.
     */
    private ViewContext computeRenderState() {
        renderOptions.antialias = Settings2.getSettings().getBooleanOrDefault("antialiasing", true);
        
        java.awt.Dimension scaledSize = scaleDimension(getFitSize());
        java.awt.Dimension viewport = clampToWindow(scaledSize);
        origin = new java.awt.Point(
                Math.max(Math.min(origin.x, scaledSize.width - viewport.width), 0),
                Math.max(Math.min(origin.y, scaledSize.height - viewport.height), 0));
        
        return new ViewContext(renderOptions, page.getSize(), scaledSize, 
                new java.awt.Rectangle(origin, viewport), page.getDpiScale(), Scale.identity());
    }

    /**
     * Scales the logical state by the display scale: sizes and widths are rounded, the viewport's
     * x and y truncated. At scale 1.5 a 401 pixel wide viewport becomes 602 wide (601.5 rounded).
     */
    private ViewContext computeScaledState() {
        ViewContext baseCtx = computeRenderState();
        Scale scale = getScale();
        java.awt.Dimension scaledSize = new java.awt.Dimension(
                (int) Math.round(baseCtx.getSize().width * scale.getScaleX()),
                (int) Math.round(baseCtx.getSize().height * scale.getScaleY()));
        java.awt.Rectangle scaledBounds = new java.awt.Rectangle(
                (int) (baseCtx.getPixelBounds().x * scale.getScaleX()),
                (int) (baseCtx.getPixelBounds().y * scale.getScaleY()),
                (int) Math.round(baseCtx.getPixelBounds().width * scale.getScaleX()),
                (int) Math.round(baseCtx.getPixelBounds().height * scale.getScaleY()));
        
        return new ViewContext(renderOptions, page.getSize(), scaledSize, scaledBounds, page.getDpiScale(), scale);
    }

    public Scale getScale() {
        return Platform.getScaleFactor(this);
    }

    /**
     * Keeps the buffer in step with the panel. A new image is made only when the viewport size or
     * display scale changed, but any canvas size change also marks the content dirty. When dirty,
     * the checkerboard background is repainted under the display-scale transform. Returns false
     * without doing anything while the fitted page has no area.
     */
    private boolean updateOffscreen() {
        java.awt.Dimension fitSize = getFitSize();
        if (fitSize.width > 0 && fitSize.height > 0) {
            Scale scale = getScale();
            boolean scaleChanged = !lastScale.equals(scale);
            ViewContext ctx = getRenderState();
            
            if (cachedSize == null || buffer == null || !ctx.getSize().equals(cachedSize) || scaleChanged) {
                if (buffer == null || !ctx.getPixelBounds().getSize().equals(cachedBufferSize) || scaleChanged) {
                    if (buffer != null) {
                        buffer.flush();
                    }
                    
                    java.awt.Dimension bufferSize = computeScaledState().getPixelBounds().getSize();
                    // Transparency constant 1 is Transparency.OPAQUE.
                    buffer = getGraphicsConfiguration().createCompatibleImage(bufferSize.width, bufferSize.height, 1);
                    buffer.setAccelerationPriority(1.0F);
                }
                
                dirty = true;
                cachedSize = getCanvasSize();
                cachedBufferSize = getViewport();
                lastScale = scale;
            }
            
            if (dirty) {
                java.awt.Graphics2D g2d = (java.awt.Graphics2D) buffer.getGraphics();
                g2d.scale(scale.getScaleX(), scale.getScaleY());
                CheckerboardPainter.paint(g2d, getViewport());
                g2d.dispose();
            }
            
            return dirty;
        }
        return false;
    }

    @Override
    public int print(java.awt.Graphics g, java.awt.print.PageFormat pageFormat, int pageIndex) {
        if (pageIndex == 0) {
            java.awt.Graphics2D g2d = (java.awt.Graphics2D) g.create();
            boolean fitsPage = pageFormat.getImageableWidth() >= page.getWidth() && pageFormat.getImageableHeight() >= page.getHeight();
            java.awt.Dimension printSize = new java.awt.Dimension((int) page.getWidth(), (int) page.getHeight());
            boolean shouldPrint = fitsPage;
            boolean shouldRotate = false;
            
            if (!fitsPage) {
                // Rotation is offered only when the page fits with width and height swapped.
                boolean canRotate = page.getWidth() <= pageFormat.getImageableHeight() && 
                        page.getHeight() <= pageFormat.getImageableWidth();
                
                if (canRotate && allowScaling) {
                    printChoice = 1;
                } else if (printChoice < 0) {
                    String[] scaleOptions = new String[]{"Scale Image", "Print Cropped", "Cancel Printing"};
                    String[] rotateOptions = new String[]{"Scale Image", "Rotate", "Print Cropped", "Cancel Printing"};
                    int unitIndex = Settings2.getSettings().getIntOrDefault("units", 0);
                    String pageSizeStr = NumberFormatter.getInstance().format2(PageSettings.UNIT_TO_CM[unitIndex] * page.getWidth()) 
                            + " x " 
                            + NumberFormatter.getInstance().format2(PageSettings.UNIT_TO_CM[unitIndex] * page.getHeight()) 
                            + " " + PageSettings.UNIT_NAMES[unitIndex];
                    String pageFormatStr = NumberFormatter.getInstance().format2(PageSettings.UNIT_TO_CM[unitIndex] * pageFormat.getImageableWidth()) 
                            + " x " 
                            + NumberFormatter.getInstance().format2(PageSettings.UNIT_TO_CM[unitIndex] * pageFormat.getImageableHeight()) 
                            + " " + PageSettings.UNIT_NAMES[unitIndex];
                    
                    try {
                        // invokeAndWait shows the dialog on the event thread and blocks the
                        // printing thread until it is closed, so printChoice is set before it is
                        // read below.
                        SwingUtilities.invokeAndWait(new PrintScaleDialog(
                                this, pageSizeStr, pageFormatStr, canRotate, 
                                rotateOptions, scaleOptions));
                    } catch (Exception ex) {}
                }
                
                // The option indices depend on whether "Rotate" was offered
                if (printChoice == 0 || printChoice == 1 || canRotate && printChoice == 2) {
                    shouldPrint = true;
                }
                
                // Only Scale Image fits the page to the imageable area; Print Cropped keeps the
                // full page size and centres it, so it extends past the imageable edges.
                if (printChoice == 0) {
                    printSize = fitDimension(page.getWidth(), page.getHeight(), 
                            new java.awt.Dimension((int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight()));
                }
                
                shouldRotate = canRotate && printChoice == 1;
            }
            
            if (shouldPrint) {
                g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                // Rotates by -90 degrees about the imageable centre, so the centring translation
                // below still refers to the unrotated width and height.
                if (shouldRotate) {
                    g2d.translate(pageFormat.getImageableWidth() / 2.0, pageFormat.getImageableHeight() / 2.0);
                    g2d.rotate(-1.5707963267948966);
                    g2d.translate(-pageFormat.getImageableWidth() / 2.0, -pageFormat.getImageableHeight() / 2.0);
                }
                
                g2d.translate((pageFormat.getImageableWidth() - printSize.getWidth()) / 2.0, 
                        (pageFormat.getImageableHeight() - printSize.getHeight()) / 2.0);
                paintPage(g2d, printSize, false);
                g2d.dispose();
                return 0;
            }
            g2d.dispose();
        }
        
        // Reached for any page after 0 or when printing was cancelled, so the next print job asks
        // again.
        printChoice = -1;
        return 1;
    }

    public synchronized void paintPage(java.awt.Graphics2D g2d, java.awt.Dimension size, boolean fullPage) {
        paintPageWithOptions(g2d, size, fullPage, page.getDpiScale());
    }

    /**
     * Paints with a fresh RenderOptions so screen-only state such as preview mode does not leak
     * into output, with selection and crosshair off, the viewport at 0,0 covering the whole size
     * and no display scaling.
     */
    public synchronized void paintPageWithOptions(java.awt.Graphics2D g2d, java.awt.Dimension size, boolean fullPage, double scale) {
        RenderOptions options = new RenderOptions();
        options.exporting = true;
        options.fitPage = fullPage;
        options.showSelection = false;
        options.showHandles = true;
        options.showCrosshair = false;
        options.antialias = true;
        
        paintContent(g2d, new ViewContext(options, page.getSize(), size, 
                new java.awt.Rectangle(new java.awt.Point(0, 0), size), scale, Scale.identity()));
    }

    /**
     * Writes a comment to PostScript output if the graphics context supports it.
     * @param g Graphics context
     * @param comment Comment text
     */
    public static void writeComment2(java.awt.Graphics g, String comment) {
        if (g instanceof AbstractPSGraphics2D) {
            try {
                ((AbstractPSGraphics2D) g).writeComment(comment);
            } catch (IOException ex) {
                Logger.getLogger(DrawingCanvas.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Draws the page fill and entity tree into g2d within size. Synchronized so that screen
     * painting, printing and export do not interleave on the shared entity tree. Exceptions thrown
     * while painting entities are caught, so the dirty and rendering flags are still reset. A
     * selection change seen afterwards is reported through fireLayoutChanged and notifyListeners.
     */
    public synchronized void paintContent(java.awt.Graphics2D g2d, ViewContext ctx) {
        rendering = true;
        
        java.awt.Dimension size = ctx.getSize();
        // Selection is captured before the rebuild and painting, since either may change which
        // entities and series are selected.
        List oldSelection = paintedSelection;
        List oldTracks = getSelectedTracks();
        
        if (needsRebuild) {
            rebuildEntities();
        }
        
        writeComment2(g2d, "Creating clipped graphics");
        
        // The child graphics is clipped to size, so entities cannot draw outside the page area.
        java.awt.Graphics2D g2d2 = (java.awt.Graphics2D) g2d.create(0, 0, size.width, size.height);
        g2d2.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_DEFAULT);
        if (page.getBoolean("fill")) {
            writeComment2(g2d2, "Canvas filling");
            g2d2.setColor(page.getColor("fill_color"));
            g2d2.fill(new java.awt.geom.Rectangle2D.Double(0.0, 0.0, size.width, size.height));
        }
        
        g2d2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g2d2.setRenderingHint(java.awt.RenderingHints.KEY_STROKE_CONTROL, java.awt.RenderingHints.VALUE_STROKE_PURE);
        writeComment2(g2d2, "Drawing entities");
        
        try {
            drawing.paint(g2d2, ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
            logError(ex);
        }
        
        writeComment2(g2d2, "Last graphics dispose");
        g2d2.dispose();
        writeComment2(g2d2, "End of drawing");
        dirty = false;
        rendering = false;
        
        paintedSelection = getSelectedEntities();
        if (!oldSelection.equals(paintedSelection) || !oldTracks.equals(getSelectedTracks())) {
            fireLayoutChanged();
            notifyListeners();
        }
    }

    private void logError(Exception exception) {}

    /**
     * Releases the buffer and model references. A running text edit is stopped first, because
     * stopTextEdit still needs the entity tree. After drawing is set to null, later calls return
     * right after stopTextEdit.
     */
    public void dispose() {
        stopTextEdit();
        
        if (drawing == null) {
            return;
        }
        
        mouseHandler.clearPressedRefs();
        if (buffer != null) {
            buffer.flush();
        }
        
        buffer = null;
        
        Iterator it = drawing.iterator();
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            entity.onUpdate();
        }
        
        views.clear();
        hover = null;
        hoveredEntity = null;
        focusEntity = null;
        highlights = null;
        drawing = null;
        document = null;
        page = null;
    }

    /**
     * Moves a single selection to the new active view: if exactly one view's event source is
     * selected and it belongs to the active view, it is deselected and the new active view's
     * source is selected. With sources A and B and only A selected, switching from A to B leaves B
     * selected.
     */
    public void setActiveIndex(int index) {
        int manualViews = 0;
        Iterator it = views.iterator();
        
        while (it.hasNext()) {
            PlotRenderer view = (PlotRenderer) it.next();
            if (view.getEventSource().isManualPosition()) {
                manualViews++;
            }
        }
        
        boolean wereOneManual = (manualViews == 1) && 
                ((PlotRenderer) views.get(activeIndex)).getEventSource().isManualPosition();
        
        if (wereOneManual && !selectingEntity) {
            deselectEntity(((PlotRenderer) views.get(activeIndex)).getEventSource());
        }
        
        activeIndex = index;
        
        if (wereOneManual && !selectingEntity) {
            selectEntity(((PlotRenderer) views.get(activeIndex)).getEventSource());
        }
        fireLayoutChanged();
    }

    public int getMode() {
        return mode;
    }

    /**
     * A pending text edit is committed before the mode switches; state listeners run only on an
     * actual change.
     */
    public void setMode(int newMode) {
        if (mode != newMode) {
            commitTextEdit();
            mode = newMode;
            fireStateChanged();
        }
    }

    public void setDragState(int newState) {
        dragState = newState;
    }

    public void addChangeListener(PlotListener listener) {
        // Change listeners are deduplicated; the repaint and state listener lists accept the same
        // listener more than once.
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(PlotListener listener) {
        changeListeners.remove(listener);
    }

    public void notifyListeners() {
        Iterator it = changeListeners.iterator();
        while (it.hasNext()) {
            PlotListener listener = (PlotListener) it.next();
            listener.onStart();
        }
    }

    /**
     * Reports the layer only when it differs from the active view's layer.
     */
    public void updateSelection(Axes2 layer) {
        if (!getActiveView().getDocument().equals(layer)) {
            fireSelectionChanged(layer);
        }
    }

    void fireSelectionChanged(Axes2 layer) {
        Iterator it = changeListeners.iterator();
        while (it.hasNext()) {
            PlotListener listener = (PlotListener) it.next();
            listener.onItem(layer);
        }
    }

    public void addStateListener(Notifiable listener) {
        stateListeners.add(listener);
    }

    public void addRepaintListener(Runnable callback) {
        repaintListeners.add(callback);
    }

    /**
     * Called from paintComponent on a size change; each Applier in attachListeners receives this
     * canvas.
     */
    private void notifyViewResized() {
        Iterator it = attachListeners.iterator();
        while (it.hasNext()) {
            Applier listener = (Applier) it.next();
            listener.apply(this);
        }
    }

    void fireRepaintListeners() {
        Iterator it = repaintListeners.iterator();
        while (it.hasNext()) {
            Runnable listener = (Runnable) it.next();
            listener.run();
        }
    }

    private void fireStateChanged() {
        Iterator it = stateListeners.iterator();
        while (it.hasNext()) {
            Notifiable listener = (Notifiable) it.next();
            listener.onDone();
        }
    }

    public boolean hasSelection() {
        return getSelectedEntityCount() + getSelectedTrackCount() > 0;
    }

    /**
     * Builds one undoable compound edit for every selected item. Entities inside a selected
     * ancestor are skipped because the ancestor is handled itself. A selected entity with a
     * connector contributes the connector's command, or its own element when that is null and
     * deletable. Selected deletable series of axes are deleted. The confirmation dialog appears
     * only when the delete command has items, and nothing runs when the edit is empty.
     */
    public void deleteSelection() {
        if (!editable) {
            return;
        }
        
        CompoundEdit compoundEdit = new CompoundEdit("Deleting");
        List propertiesToDelete = new ArrayList();
        
        Iterator it = drawing.iterator();
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            
            if (isNestedInGroup(entity)) {
                continue;
            }
            
            if (!(entity instanceof LegendEntry)) {
                if (entity.isManualPosition()) {
                    if (entity.getConnector() != null) {
                        Command2 command = entity.getConnector().getSettings();
                        if (command != null) {
                            compoundEdit.add(command);
                        } else if (entity.getProperties().isDeletable()) {
                            propertiesToDelete.add(entity.getProperties());
                        }
                    } else if (entity.getProperties().isDeletable()) {
                        propertiesToDelete.add(entity.getProperties());
                    }
                } else if (entity instanceof AxesElement) {
                    Iterator trackIt = ((AxesElement) entity).getFigure().getSeries().iterator();
                    while (trackIt.hasNext()) {
                        CurveSeries track = (CurveSeries) trackIt.next();
                        if (track.isSelected() && track.isDeletable()) {
                            propertiesToDelete.add(track);
                        }
                    }
                }
            }
        }
        
        DeleteCommand deleteCommand = new DeleteCommand(propertiesToDelete);
        CompoundEdit edit = deleteCommand.buildDefaultDeleteAction();
        if (!edit.isEmpty()) {
            compoundEdit.add(edit);
        }
        
        if (compoundEdit.size() > 0 && 
                (!deleteCommand.hasItems() || 
                DeleteConfirmDialog.showDialog(app, deleteCommand))) {
            compoundEdit.execute();
        }
    }

    @Override
    public List initialize() {
        List selected = new ArrayList();
        Iterator it = drawing.iterator();
        
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            
            if (isNestedInGroup(entity) || entity instanceof LegendEntry || 
                    entity instanceof ColorBarElement) {
                continue;
            }
            
            if (entity.isManualPosition()) {
                GraphicObject element = entity.getProperties();
                if (element instanceof PrefixedProperties) {
                    element = element.duplicate();
                    element.setParent((Item) document);
                    element.setX(entity.getX());
                    element.setY(entity.getY2());
                }
                selected.add(element);
            } else if (entity instanceof AxesElement) {
                Iterator trackIt = ((AxesElement) entity).getFigure().getSeries().iterator();
                while (trackIt.hasNext()) {
                    CurveSeries track = (CurveSeries) trackIt.next();
                    if (track.isSelected()) {
                        selected.add(track);
                    }
                }
            }
        }
        
        return selected;
    }

    /**
     * Like initialize, but only selected elements that are not PrefixedProperties, returned as the
     * live objects.
     */
    public List getSelectedPlainElements() {
        List copies = new ArrayList();
        Iterator it = drawing.iterator();
        
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            
            if (isNestedInGroup(entity) || entity instanceof LegendEntry || 
                    entity instanceof ColorBarElement) {
                continue;
            }
            
            if (entity.isManualPosition()) {
                GraphicObject element = entity.getProperties();
                if (!(element instanceof PrefixedProperties)) {
                    copies.add(element);
                }
            }
        }
        
        return copies;
    }

    @Override
    public List installListeners() {
        return Collections.singletonList(new ItemLocation(document));
    }

    @Override
    public ItemLocation createDropTarget(javax.swing.TransferHandler.DropLocation dropLocation) {
        // Drops always target the document itself, at the index the document reports.
        return new ItemLocation(document, document.getIndex());
    }

    /**
     * True when any ancestor has the manual-position flag, meaning the entity sits inside a
     * selected container.
     */
    private boolean isNestedInGroup(PlotItem entity) {
        for (PlotItem parent = entity.getParent(); parent != null; parent = parent.getParent()) {
            if (parent.isManualPosition()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike deleteSelection, this includes entities nested in a selected ancestor.
     */
    public List getSelectedEntities() {
        List selected = new ArrayList();
        Iterator it = drawing.iterator();
        
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            if (entity.isManualPosition() && !(entity instanceof LegendEntry)) {
                selected.add(entity);
            }
        }
        
        return selected;
    }

    public List getSelectedTracks() {
        List selected = new ArrayList();
        Iterator viewIt = views.iterator();
        
        while (viewIt.hasNext()) {
            PlotRenderer view = (PlotRenderer) viewIt.next();
            Iterator seriesIt = view.getDocument().getSeries().iterator();
            while (seriesIt.hasNext()) {
                CurveSeries series = (CurveSeries) seriesIt.next();
                if (series.isSelected()) {
                    selected.add(series);
                }
            }
        }
        
        return selected;
    }

    public int getSelectedTrackCount() {
        return getSelectedTracks().size();
    }

    public CursorType getCursorAt(java.awt.Point p) {
        PlotRenderer view = getActiveView();
        return view.findIntervalAt(p);
    }

    public boolean hitsSelection(java.awt.Point p) {
        PlotRenderer view = getActiveView();
        return view.splitIntervalAt(p);
    }

    public PlotItem getFocusEntity() {
        return focusEntity;
    }

    public PlotItem getEntityAt(java.awt.Point p) {
        Handle target = findTargetAt(p);
        return (target instanceof EntityHit) ? ((EntityHit) target).getOwner() : null;
    }

    /**
     * On a read-only canvas only hover hits survive, so the user can inspect data but not grab
     * entities.
     */
    Handle findTargetAt(java.awt.Point p) {
        Handle hit = findHitAt(p);
        if (!editable && !(hit instanceof HoverHit)) {
            hit = null;
        }
        return hit;
    }

    /**
     * Anchors of visible selected entities within 6 pixels win first, so a handle at (100,100) is
     * caught by a click at (104,104), about 5.7 pixels away. Then the entity tree is searched; in
     * preview mode only hover hits are returned.
     */
    private Handle findHitAt(java.awt.Point p) {
        if (zoom != 1.0 && mode == 3) {
            return null;
        }
        
        ViewContext ctx = getRenderState();
        Iterator selectedIt = getSelectedEntities().iterator();
        
        while (selectedIt.hasNext()) {
            PlotItem entity = (PlotItem) selectedIt.next();
            if (entity.isVisible()) {
                for (int i = 0; i < entity.getHandleCount(); i++) {
                    if (entity.getAnchorLocation(ctx, i).distance(p) <= 6.0) {
                        return new PointHit(entity, i, entity.getAnchorLocation(ctx, i));
                    }
                }
            }
        }
        
        Handle hit = findHitIn(drawing, p);
        return (hit != null && (!renderOptions.preview || hit instanceof HoverHit)) ? hit : null;
    }

    /**
     * Children are tried last to first and depth-first, so the deepest, latest child under the
     * point wins before its parent. An entity's own handle comes next, then a body hit, which
     * needs auto-positioning and either a general hit or, when selected, a hit on the entity
     * itself.
     */
    private Handle findHitIn(PlotItem entity, java.awt.Point p) {
        for (int i = entity.getChildCount() - 1; i >= 0; i--) {
            PlotItem child = entity.getChild(i);
            Handle hit = findHitIn(child, p);
            if (hit != null) {
                return hit;
            }
        }
        
        ViewContext ctx = getRenderState();
        Handle hit = entity.getHandleAt(ctx, p);
        if (hit != null) {
            return hit;
        }
        
        if (!entity.isAutoPositioning() || 
                (!entity.hitTest(ctx, p) && (!entity.isManualPosition() || !entity.hitTestSelf(ctx, p)))) {
            return null;
        }
        
        return new EntityHit(entity, entity.getScaledPosition(ctx));
    }

    /**
     * Clears selection and highlighting on all series, hidden ones included; listeners are
     * notified only when something changed.
     */
    public void clearSelection() {
        boolean changed = false;
        ArrayList items = collectSelectableItems(false);
        Iterator it = items.iterator();
        
        while (it.hasNext()) {
            CurveSeries item = (CurveSeries) it.next();
            if (item.isSelected()) {
                item.setSelected(false);
                changed = true;
            }
            if (item instanceof Curve && ((Curve) item).isHighlighted()) {
                ((Curve) item).setHighlighted(false);
                changed = true;
            }
        }
        
        if (changed) {
            notifyListeners();
        }
    }

    /**
     * Clears the selection flag on the entity and every descendant.
     */
    private void resetEntityState(PlotItem entity) {
        entity.setManualPosition(false);
        Iterator childIt = entity.getChildren().iterator();
        while (childIt.hasNext()) {
            PlotItem child = (PlotItem) childIt.next();
            resetEntityState(child);
        }
    }

    public void resetInteraction() {
        clearSelection();
        resetEntityStates();
    }

    public void resetEntityStates() {
        Iterator it = drawing.iterator();
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            resetEntityState(entity);
        }
        
        fireLayoutChanged();
    }

    /**
     * Only editable canvases select, and only entities that allow auto-positioning. Linked
     * siblings under the same parent are selected together with the entity.
     */
    void selectEntity(PlotItem entity) {
        if (!editable) {
            return;
        }
        if (!entity.isAutoPositioning()) {
            return;
        }
        
        selectingEntity = true;
        entity.setManualPosition(true);
        
        // A legend entry also selects its series and the layer holding it
        if (entity instanceof LegendEntry) {
            for (int i = 0; i < views.size(); i++) {
                PlotRenderer view = (PlotRenderer) views.get(i);
                Iterator seriesIt = view.getDocument().getSeries().iterator();
                while (seriesIt.hasNext()) {
                    CurveSeries series = (CurveSeries) seriesIt.next();
                    if (series.equals(((LegendEntry) entity).getSeries())) {
                        fireSelectionChanged(view.getDocument());
                        if (!series.isSelected()) {
                            series.setSelected(true);
                            notifyListeners();
                        }
                    }
                }
            }
        }
        
        if (entity.isLinked() && entity.getParent() != null) {
            Iterator childIt = entity.getParent().getChildren().iterator();
            while (childIt.hasNext()) {
                PlotItem sibling = (PlotItem) childIt.next();
                if (!sibling.equals(entity) && sibling.isLinked()) {
                    sibling.setManualPosition(true);
                }
            }
        }
        
        selectingEntity = false;
    }

    /**
     * Not gated on editable. For a linked entity every linked sibling is cleared, the entity
     * included.
     */
    void deselectEntity(PlotItem entity) {
        entity.setManualPosition(false);
        
        if (entity instanceof LegendEntry) {
            Iterator it = collectSelectableItems(true).iterator();
            while (it.hasNext()) {
                CurveSeries series = (CurveSeries) it.next();
                if (series.equals(((LegendEntry) entity).getSeries()) && series.isSelected()) {
                    series.setSelected(false);
                    notifyListeners();
                }
            }
        }
        
        if (entity.getParent() != null && entity.isLinked()) {
            Iterator childIt = entity.getParent().getChildren().iterator();
            while (childIt.hasNext()) {
                PlotItem sibling = (PlotItem) childIt.next();
                if (sibling.isLinked()) {
                    sibling.setManualPosition(false);
                }
            }
        }
    }

    /**
     * Works among siblings of the same class. With such siblings A to E, C clicked and E already
     * selected, C, D and E get selected. Returns false for an entity without a parent.
     */
    boolean selectRange(PlotItem entity) {
        if (entity.getParent() != null) {
            List siblings = new ArrayList();
            Iterator childIt = entity.getParent().getChildren().iterator();
            while (childIt.hasNext()) {
                PlotItem sibling = (PlotItem) childIt.next();
                if (sibling.getClass().equals(entity.getClass())) {
                    siblings.add(sibling);
                }
            }
            
            // Extend from the given entity to the outermost selected sibling of the same kind
            int first = siblings.indexOf(entity);
            int last = siblings.indexOf(entity);
            for (int i = 0; i < siblings.size(); i++) {
                if (((PlotItem) siblings.get(i)).isManualPosition()) {
                    if (i < first) {
                        first = i;
                    }
                    if (i > last) {
                        last = i;
                    }
                }
            }
            
            // selectEntity still applies its own checks, so range members that do not allow
            // auto-positioning stay unselected.
            for (int i = first; i <= last; i++) {
                selectEntity((PlotItem) siblings.get(i));
            }
            return true;
        }
        return false;
    }

    void selectAll() {
        Iterator it = drawing.iterator();
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            if (entity.isAutoPositioning()) {
                selectEntity(entity);
            }
        }
        
        fireLayoutChanged();
    }

    /**
     * Selects entities whose transformed bounds lie fully inside rect, edges included; with
     * deselectOutside the others are deselected.
     */
    void selectInRect(java.awt.Rectangle rect, boolean deselectOutside) {
        ViewContext ctx = getRenderState();
        Iterator it = drawing.iterator();
        while (it.hasNext()) {
            PlotItem entity = (PlotItem) it.next();
            if (containsRect(rect, entity.getTransformedShape(ctx).getBounds2D())) {
                selectEntity(entity);
                continue;
            }
            if (deselectOutside) {
                deselectEntity(entity);
            }
        }
        
        fireLayoutChanged();
    }

    private static boolean containsRect(java.awt.geom.Rectangle2D outer, java.awt.geom.Rectangle2D inner) {
        return inner.getX() >= outer.getX() && inner.getY() >= outer.getY() 
                && inner.getX() + inner.getWidth() <= outer.getX() + outer.getWidth()
                && inner.getY() + inner.getHeight() <= outer.getY() + outer.getHeight();
    }

    private int getSelectedEntityCount() {
        return getSelectedEntities().size();
    }

    /**
     * Swaps the label for an editor covering the whole canvas. The label is hidden and the buffer
     * redrawn so it does not show behind the editor, and the canvas stops being focusable so the
     * editor keeps keyboard focus. A hidden label with a connector only refreshes that connector.
     */
    void startTextEdit(TextLabel label, java.awt.Point p) {
        stopTextEdit();
        
        if (label.isVisible2()) {
            resetInteraction();
            selectEntity(label);
            textEntity = label;
            label.setVisible(false);
            repaintIfNeeded();
            
            textEditor = label.createHandler(this, p);
            textEditor.addEditorListener(new ActionRefreshListener(this));
            setFocusable(false);
            textEditor.setBounds(0, 0, getWidth(), getHeight());
            add(textEditor);
            revalidate();
            repaint();
            textEditor.requestFocusInWindow();
            fireEditingChanged(true);
        } else if (label.getConnector() != null) {
            label.getConnector().refresh();
        }
    }

    /**
     * Applies the editor's text and style. An empty text deletes the label, or runs the
     * connector's command when there is one. A label with an owner hands the values to it and
     * records font and colour edits separately. Otherwise all four properties change in one
     * undoable edit, colour stored as its packed RGB integer and font as FontCodec's description.
     * Nothing is written when nothing changed, but the edit is stopped either way.
     */
    public void commitTextEdit() {
        if (textEntity != null) {
            TextLabel entity = textEntity;
            String oldText = entity.getProperties().getString("text");
            String oldFormat = entity.getProperties().getString("format");
            java.awt.Font oldFont = entity.getProperties().getFont("font");
            java.awt.Color oldColor = entity.getProperties().getColor("t_color");
            
            String newText = textEditor.getText();
            String newFormat = textEditor.getFontFamily();
            java.awt.Font newFont = textEditor.getTextFont();
            java.awt.Color newColor = textEditor.getTextColor();
            
            if (newText.length() == 0) {
                if (entity.getConnector() != null) {
                    Command2 command = entity.getConnector().getSettings();
                    if (command != null) {
                        command.execute();
                    }
                } else {
                    DeleteCommand deleteCommand = new DeleteCommand(Collections.singletonList(entity.getProperties()));
                    deleteCommand.buildDefaultDeleteAction().execute();
                }
            } else if (!newText.equals(oldText) || !newFormat.equals(oldFormat) || 
                    !newFont.equals(oldFont) || !newColor.equals(oldColor)) {
                if (entity.getOwner() != null) {
                    entity.getOwner().accept(newText, newFont, newFormat, newColor);
                    if (!oldFont.equals(newFont) || !oldColor.equals(newColor)) {
                        CompoundEdit edit = new CompoundEdit("Text Style Editing");
                        edit.add(new PropertyEdit(entity.getProperties(), "font", 
                                FontCodec.describeFont(newFont)));
                        edit.add(new PropertyEdit(entity.getProperties(), "t_color", 
                                Integer.toString(newColor.getRGB())));
                        edit.execute();
                    }
                } else {
                    CompoundEdit edit = new CompoundEdit("Text Editing");
                    edit.add(new PropertyEdit(entity.getProperties(), "text", newText));
                    edit.add(new PropertyEdit(entity.getProperties(), "font", 
                            FontCodec.describeFont(newFont)));
                    edit.add(new PropertyEdit(entity.getProperties(), "format", newFormat));
                    edit.add(new PropertyEdit(entity.getProperties(), "t_color", 
                            Integer.toString(newColor.getRGB())));
                    edit.execute();
                }
            }
            
            stopTextEdit();
        }
    }

    public EditPane getTextEditor() {
        return textEditor;
    }

    public boolean isTextEditing() {
        return textEditor != null;
    }

    /**
     * Reverses startTextEdit and returns whether an edit was running; refreshViews rebuilds the
     * tree so the label shows again.
     */
    public boolean stopTextEdit() {
        if (textEntity != null) {
            textEntity.setVisible(true);
            refreshViews();
            textEntity = null;
            setFocusable(true);
            remove(textEditor);
            revalidate();
            repaint();
            textEditor.deactivate();
            textEditor = null;
            fireEditingChanged(false);
            fireLayoutChanged();
            hoveredEntity = null;
            return true;
        }
        return false;
    }

    /**
     * paintedSelection is refreshed first, so the next paintContent does not report the same
     * change a second time.
     */
    public void fireLayoutChanged() {
        paintedSelection = getSelectedEntities();
        Iterator it = changeListeners.iterator();
        while (it.hasNext()) {
            PlotListener listener = (PlotListener) it.next();
            listener.onCancel();
        }
    }

    private void fireEditingChanged(boolean editing) {
        Iterator it = changeListeners.iterator();
        while (it.hasNext()) {
            PlotListener listener = (PlotListener) it.next();
            listener.onEnabled(editing);
        }
    }

    void fireSelectionUpdate() {
        Iterator it = changeListeners.iterator();
        while (it.hasNext()) {
            PlotListener listener = (PlotListener) it.next();
            listener.onFinish();
        }
    }

    /**
     * Descent stops at the first selected entity on each path, so the result holds the topmost
     * selected entities, not the tree's leaves.
     */
    List<PlotItem> collectLeafEntities() {
        ArrayList leaves = new ArrayList();
        collectLeaves(leaves, drawing);
        return leaves;
    }

    private void collectLeaves(List leaves, PlotItem entity) {
        if (entity.isManualPosition()) {
            leaves.add(entity);
        } else {
            Iterator childIt = entity.getChildren().iterator();
            while (childIt.hasNext()) {
                PlotItem child = (PlotItem) childIt.next();
                collectLeaves(leaves, child);
            }
        }
    }

    public java.awt.Point toCanvasPoint(java.awt.event.MouseEvent event) {
        return toDocumentPoint(event.getPoint());
    }

    /**
     * Adds the scroll origin, then applies the display scale: point (10,5), origin (100,0) and
     * scale 2 give (220,10) in device pixels.
     */
    public java.awt.Point toDocumentPoint(java.awt.Point viewportPoint) {
        Scale scale = getScale();
        return new java.awt.Point(
                (int) Math.round((viewportPoint.x + getOrigin().x) * scale.getScaleX()), 
                (int) Math.round((viewportPoint.y + getOrigin().y) * scale.getScaleY()));
    }

    @Override
    public void setCursor(java.awt.Cursor newCursor) {
        // The cursor is applied only when it differs from both the component's current cursor and
        // the cached one, avoiding repeated cursor updates on every mouse move.
        if (!getCursor().equals(newCursor) && !cursor.equals(newCursor)) {
            cursor = newCursor;
            super.setCursor(newCursor);
        }
    }

    public void handleMouse(java.awt.event.MouseEvent event) {
        mouseHandler.updateCursor(event.getPoint());
    }

    /**
     * These four getters return the components of the active view's transform rectangle, taken
     * from the fields as named here.
     */
    public double getTransformScaleX() {
        return getActiveView().getTransform().getMinX();
    }

    public double getTransformShearX() {
        return getActiveView().getTransform().getMinY();
    }

    public double getTransformShearY() {
        return getActiveView().getTransform().getMaxX();
    }

    public double getTransformScaleY() {
        return getActiveView().getTransform().getMaxY();
    }

    public DoubleRect getTransform() {
        return getActiveView().getTransform();
    }

    /**
     * Unlike the constructor's lazy setup, the entity tree is rebuilt immediately for the new
     * document.
     */
    public void setDocument(AxesGroup plot) {
        document = plot;
        page = plot.getPage();
        rebuildEntities();
        repaint();
    }

    public AxesGroup getDocument() {
        return document;
    }
}
