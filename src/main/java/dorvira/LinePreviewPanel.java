/*
 * Draws a small swatch previewing either a plot style's line or a graphic object's arrow line, and
 * can act as a clickable button. paintComponent fills a background chosen by enabled and selected
 * state, hands the content to paintLine for PlotStyle items or paintArrow for GraphicObject items,
 * then draws a rounded border or, for a square selected swatch, a dotted rectangle. Mouse releases
 * call fireClick, which sends a "Pressed" ActionEvent to the registered listeners; the PlotWindow
 * constructor registers one that selects the host. The panel registers itself as a listener on its
 * item and repaints on every notification; setItem, setPressed and dispose add and remove that
 * registration.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class LinePreviewPanel extends JPanel implements SelectionListener4 {

    private static final Color highlightColor = new Color(120, 190, 255);
    /**
     * Set only by the PlotWindow constructor; PreviewActionListener reads it when the swatch is
     * clicked.
     */
    DataProvider host;
    private Settings item;
    private boolean pressed;
    private final List listeners;
    private Dimension defaultSize;
    /**
     * Inner size before insets; getPreferredSize adds the border insets on top of it.
     */
    private Dimension preferredSize;
    /**
     * When true, paintLine skips the line and fill and draws only the marker.
     */
    private boolean reversed;
    private boolean rounded;
    private boolean selected;
    private boolean filled;
    /**
     * When true, paintLine turns antialiasing off and normalizes strokes; paintArrow only switches
     * stroke control.
     */
    private boolean sharpLines;
    private ActionListener clickListener;

    /**
     * The item is stored without registering this panel as its listener, unlike setItem. Defaults
     * are rounded, unfilled, sharp lines, transparent, with a 1-pixel empty border.
     */
    protected LinePreviewPanel(Settings item) {
        pressed = false;
        listeners = new ArrayList();
        defaultSize = new Dimension(35, 16);
        preferredSize = new Dimension(35, 16);
        reversed = false;
        rounded = true;
        selected = false;
        filled = false;
        sharpLines = true;
        setOpaque(false);
        this.item = item;
        setSize(defaultSize);
        setBorder(new EmptyBorder(1, 1, 1, 1));
        addMouseListener(new PreviewMouseListener(this));
    }

    public LinePreviewPanel() {
        this(new PlotStyle());
    }

    /**
     * The previewed item is the provider's data source; cursor type 12 is Cursor.HAND_CURSOR.
     */
    public LinePreviewPanel(PlotWindow plotwindow, DataProvider dataprovider) {
        this(dataprovider.getDataSource());
        host = dataprovider;
        clickListener = new PreviewActionListener(this, plotwindow);
        addActionListener(clickListener);
        setCursor(Cursor.getPredefinedCursor(12));
    }

    public LinePreviewPanel(boolean flag) {
        this(new PlotStyle());
        setRounded(flag);
    }

    /**
     * Unregisters from the previous item first so it no longer repaints this panel; null is
     * allowed and leaves the panel blank and unregistered.
     */
    public void setItem(Settings item) {
        if (this.item != null) {
            this.item.removeListener(this);
        }
        this.item = item;
        if (this.item != null) {
            this.item.addListener(this);
        }
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Nothing but the superclass painting happens without an item or a Graphics2D.
        if (item == null || !(g instanceof Graphics2D)) {
            return;
        }
        Scale scale = Platform.getScaleFactor(this);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        // Undoes the platform scale so the shapes below are in device pixels. Example: width 37,
        // insets of 1 and scale 2 give a rect at x 2 with width 70.
        g2.scale(1.0D / scale.getScaleX(), 1.0D / scale.getScaleY());
        Insets insets = getInsets();
        Rectangle2D rect = new java.awt.geom.Rectangle2D.Double(insets.left * scale.getScaleX(), insets.top * scale.getScaleY(), ((getWidth() - insets.left) - insets.right) * scale.getScaleX(), ((getHeight() - insets.top) - insets.bottom) * scale.getScaleY());
        java.awt.geom.RoundRectangle2D.Double roundrect = new java.awt.geom.RoundRectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), 4D, 4D);
        // Logical component size, passed to the painters, which draw in component units after g3
        // scales back up.
        int i = Math.round(getWidth());
        int j = Math.round(getHeight());
        if (!isEnabled()) {
            g2.setColor(Color.lightGray);
        } else if (selected) {
            g2.setColor(highlightColor);
        } else {
            g2.setColor(Color.white);
        }
        // An enabled swatch with filled set gets no background and stays transparent; a disabled
        // one is always filled light gray.
        if (!filled || !isEnabled()) {
            if (rounded) {
                g2.fill(roundrect);
            } else {
                g2.fill(rect);
            }
        }
        if (isEnabled() && item != null) {
            // Clips to the swatch shape in device space, then rescales so paintLine and paintArrow
            // work in component units.
            Graphics2D g3 = (Graphics2D) g2.create();
            g3.clip(rounded ? ((java.awt.Shape) (roundrect)) : ((java.awt.Shape) (rect)));
            g3.scale(scale.getScaleX(), scale.getScaleY());
            g3.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            if (item instanceof PlotStyle) {
                paintLine((PlotStyle) item, g3, 1.0D, 1.0D, i, j, insets, reversed, sharpLines);
            } else if (item instanceof GraphicObject) {
                paintArrow((GraphicObject) item, g3, i, j, insets, sharpLines);
            }
            g3.dispose();
        }
        // Rounded swatches get a 1-pixel outline; square ones get a dotted outline only when
        // selected, and none otherwise.
        if (rounded) {
            g2.setStroke(new BasicStroke(1.0F, 0, 2));
            g2.setColor(BorderColors.getBorderColor());
            g2.draw(roundrect);
        } else if (selected) {
            g2.setColor(new Color(0x202020));
            // Dots are 1 device pixel long below scale 1.25 and 2 at or above it, with a 1-pixel
            // gap; antialiasing is turned off so the dots stay crisp.
            float f = scale.getScaleX() < 1.25D ? 1.0F : 2.0F;
            g2.setStroke(new BasicStroke(1.0F, 0, 2, 10F, new float[] {
                f, 1.0F
            }, 0.0F));
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.draw(rect);
        }
        g2.dispose();
    }

    static void paintLine(PlotStyle item, Graphics2D g, double scaleX, double scaleY, int width, int height, Insets insets, boolean reversed, boolean sharpLines) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, sharpLines ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, sharpLines ? RenderingHints.VALUE_STROKE_NORMALIZE : RenderingHints.VALUE_STROKE_PURE);
        // Keeps all drawing inside the content area.
        g2.clipRect(insets.left, insets.top, (width - insets.left) - insets.right, (height - insets.top) - insets.bottom);
        // The line is drawn unless reversed, and a MarkerTypes item also needs its "line" flag.
        // The fill covers the lower half, e.g. height 18 with insets of 1 gives y 9 and height 8.
        if (!reversed && (!(item instanceof MarkerTypes) || (item instanceof MarkerTypes && item.getBoolean("line")))) {
            if (item.getBoolean("fill")) {
                Color fillColor = item.getFillColorWithAlpha();
                java.awt.geom.Rectangle2D.Double rect = new java.awt.geom.Rectangle2D.Double(insets.left, height / 2, (width - insets.left) - insets.right, (height - height / 2) - insets.bottom);
                g2.setColor(fillColor);
                g2.fill(rect);
            }
            // The stroke width is at least 1 and uses the item's dash pattern, butt caps and round
            // joins.
            g2.setStroke(new BasicStroke((float) Math.max(1.0D, item.getDouble("width")), 0, 1, 10F, item.getDashArray(), 0.0F));
            g2.setColor(item.getColor());
            java.awt.geom.GeneralPath line = new GeneralPath();
            line.moveTo(insets.left, height / 2);
            line.lineTo(width - insets.right, height / 2);
            g2.draw(line);
        }
        // The marker is centred and antialiased; paintComponent passes 1.0 for both scale factors.
        if (item instanceof MarkerTypes && item.getBoolean("mark")) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.translate(width / 2, height / 2);
            g2.scale(scaleX, scaleY);
            MarkerPainter.drawMarker(g2, 0.0D, 0.0D, (MarkerTypes) item);
        }
        g2.dispose();
    }

    private static void paintArrow(GraphicObject item, Graphics2D g, int width, int height, Insets insets, boolean sharpLines) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, sharpLines ? RenderingHints.VALUE_STROKE_NORMALIZE : RenderingHints.VALUE_STROKE_PURE);
        double offset = 0.0D;
        double beginOffset = 0.0D;
        double extra = 2D;
        // Leave room for the arrow heads at both ends of the sample line
        if ("line".equals(item.getTypeName())) {
            // The arrow style is the sum of the two begin settings; the start offset is used only
            // when the length sum is non-zero.
            int leftStyle1 = item.getInt("begin_arrow") + item.getInt("begin_arrow1");
            double l1 = extra + ArrowDrawer.arrowLength(leftStyle1, item);
            if (l1 != 0.0D) {
                beginOffset = l1;
                offset = l1;
            }
            int leftStyle2 = item.getInt("end_arrow") + item.getInt("end_arrow1");
            double l2 = extra + ArrowDrawer.arrowLength(leftStyle2, item);
            if (l2 != 0.0D) {
                offset = l2;
            }
        }
        // Puts the origin at the left inset and vertical centre, so the arrow line lies along y 0.
        g2.translate(insets.left, (double) height / 2D);
        item.setString("x", Double.toString(0.0D));
        item.setString("y", Double.toString(0.0D));
        // This writes the preview geometry into the item's own properties before drawing. Example:
        // width 37, insets of 1 and both offsets 7 give w = 37 - 1 - 1 - 7 - 7 = 21.
        item.setString("w", Double.toString(((((double) (width - insets.left) - (double) insets.right) - beginOffset) - offset)));
        item.setString("h", Double.toString(0.0D));
        item.setString("begin_arrow_size", Double.toString(5D));
        if (beginOffset != 0.0D) {
            g2.translate(beginOffset, 0.0D);
        }
        ArrowDrawer.drawArrowLine(g2, item);
        g2.dispose();
    }

    /**
     * Unlike the other setters this does not repaint, so the caller must trigger one.
     */
    public void setReversed(boolean reverse) {
        reversed = reverse;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
        repaint();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        repaint();
    }

    /**
     * Does not repaint either; the renderer sets it just before the swatch is painted.
     */
    public void setSharpLines(boolean sharpLines) {
        this.sharpLines = sharpLines;
    }

    /**
     * Minimum and maximum equal the preferred size, so layouts keep the swatch at a fixed size.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * With the defaults this is 35 + 1 + 1 by 16 + 1 + 1, or 37 by 18.
     */
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        return new Dimension(preferredSize.width + insets.left + insets.right, preferredSize.height + insets.top + insets.bottom);
    }

    /**
     * The given size is treated as the inner size; getPreferredSize adds the insets again.
     */
    public void setPreferredSize(Dimension size) {
        preferredSize = size;
        super.setPreferredSize(size);
    }

    /**
     * Any notification repaints; the set passed in is ignored.
     */
    public void onSelectionChanged(Set item) {
        repaint();
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    void fireClick() {
        // Id 1001 is ActionEvent.ACTION_PERFORMED.
        java.awt.event.ActionEvent e = new java.awt.event.ActionEvent(this, 1001, "Pressed");
        for (int i = 0; i < listeners.size(); i++) {
            java.awt.event.ActionListener listener = (java.awt.event.ActionListener) listeners.get(i);
            listener.actionPerformed(e);
        }
    }

    /**
     * Registers with the item while pressed and unregisters on release; repeating the current
     * state does nothing.
     */
    public void setPressed(boolean b) {
        if (b != pressed) {
            pressed = b;
            if (pressed) {
                attach();
            } else {
                detach();
            }
        }
    }

    private void attach() {
        if (item != null) {
            item.addListener(this);
        }
    }

    private void detach() {
        if (item != null) {
            item.removeListener(this);
        }
    }

    /**
     * Afterwards item is null, so paintComponent draws nothing of its own and clicks find no
     * Item host.
     */
    public void dispose() {
        detach();
        if (clickListener != null) {
            removeActionListener(clickListener);
        }
        host = null;
        item = null;
    }
}
