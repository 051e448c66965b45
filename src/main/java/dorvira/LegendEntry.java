/*
 * Draws the sample of one curve series inside a plot legend (a line, a filled band, a square or a
 * marker, chosen by the series' style) within a width-by-height box, and turns drags into edits of
 * the parent's position. getLegendLength and getLegendHeight derive box sizes from style values
 * scaled by factors from the settings. drawSelf paints inside that box after getTransform maps box
 * coordinates to device space. The entry starts hidden and selected.
 */
package dorvira;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class LegendEntry extends PlotItem {

    /**
     * The series whose current style decides every size and drawing choice below.
     */
    private CurveSeries series;
    /**
     * Box size in model units; getBounds, drawSelf and the two size getters all read these.
     */
    private double width;
    private double height;

    public LegendEntry(PlotWindow parent, GraphicObject model, CurveSeries series, double width, double height) {
        super(parent,model);
        this.series = series;
        this.width = width;
        this.height = height;
        setVisible(false);
        setSelected(true);
    }


    @Override
    public boolean hitTestSelf(ViewContext vc, Point p) {
        return hitTest(vc,p);
    }

    @Override
    public boolean hitTest(ViewContext vc, Point p) {
        // The whole box, not just the painted sample, counts as a hit, because the bounds
        // rectangle is mapped to device space before the containment test.
        return getTransform(vc).createTransformedShape(getBounds()).contains(p);
    }


    /** The length of the legend line for the graph. */
    public double getLegendLength() {
        // The result is the largest of several candidates, each a style size times a settings
        // factor (defaults 7, 1.2 and 1.5). Example: line width 2 gives 14 and a marker of size 10
        // gives 15, so the length is 15. Connect type 2 uses the legend height instead, so its box
        // sample comes out square; any other connect type adds no line candidate.
        double ll_by_width = Settings2.getSettings().getDoubleOrDefault("legend_length_by_line_width", 7.0);
        double ll_by_dash_len = Settings2.getSettings().getDoubleOrDefault("legend_length_by_dash_length", 1.2);
        double ll_by_mark_size = Settings2.getSettings().getDoubleOrDefault("legend_length_by_marker_size", 1.5);
        PlotStyle style = series.getStyle();
        double r = 0.0;
        if( style.getBoolean("line") ) {
            switch( style.getIntOr("connect_type1",0) ) {
                case 0:
                case 1:
                    r = Math.max(r, ll_by_width*style.getDouble("width") );
                    r = Math.max(r, ll_by_dash_len*PlotStyle.dashLength(style.getDashArrayScaled((float)style.getDouble("width"))));
                    break;
                case 2:
                    r = getLegendHeight();
                    break;
            }
        }
        if( style instanceof MarkerTypes && style.getBoolean("mark") )
            r = Math.max( r, ll_by_mark_size*style.getDouble("mark_size") );
        return r;
    }

    /** The height of the line for the graph. */
    public double getLegendHeight() {
        PlotStyle style = series.getStyle();
        // Largest of line width and marker size times one factor (default 1.2), or 0 when neither
        // line nor marker is on; width 2 with marker size 10 gives 12.
        double height_scale = Settings2.getSettings().getDoubleOrDefault("legend_height_by_all", 1.2);
        double r = 0.0;
        if( style.getBoolean("line") ) {
            r = Math.max( r, height_scale*style.getDouble("width") );
        }

        if( style instanceof MarkerTypes && style.getBoolean("mark") )
            r = Math.max( r, height_scale*style.getDouble("mark_size") );

        return r;
    }

    @Override
    public AffineTransform getTransform(ViewContext vc) {
        // Translates to the item's (x, y2) in device units and then scales, so box point (0,0)
        // lands on the item's position and (width, height) at its scaled far corner.
        AffineTransform at = AffineTransform.getTranslateInstance(getX()*vc.getScaleX(),getY2()*vc.getScaleY());
        at.scale(vc.getScaleX(),vc.getScaleY());
        return at;
    }

    /* Draws the curve. */
    @Override
    protected void drawSelf(Graphics2D g, ViewContext vc) {
        // Works on a copy so the transform and rendering hint set below do not leak to the
        // caller's graphics; the copy is disposed at the end.
        g = (Graphics2D)g.create();
        PlotStyle style = series.getStyle();
        // A 15% inset used only by the square sample.
        double marker_margin = 0.15*height;
        double center_x = width/2.0, center_y = height/2.0;

        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

        g.transform(getTransform(vc));
        // Data curves get a line sample even when their style has the line turned off.
        if( style.getBoolean("line") || (series instanceof DataCurve) ) {
            float lw = (float)style.getDouble("width");
            g.setStroke(PlotRenderer.createStroke(style,lw));
            int connectType = style.getIntOr("connect_type1",0);
            // data curves are always drawn as a line sample
            if( connectType == 0 || connectType == 1 || (series instanceof DataCurve) ) {
                // The line sample is inset by 3% of the width at each end.
                double legend_start_x = width*0.03;
                double legend_line_y = center_y;
                if( style.getBoolean("fill") ) {
                    // without markers the line is shifted so that line and fill are balanced by their alpha-weighted sizes
                    double fillHeight = height*0.45;
                    if( !style.getBoolean("mark") ) {
                        double line_alpha = style.getColor().getAlpha()/255.0;
                        double fill_alpha = style.getFillColorWithAlpha().getAlpha()/255.0;
                        double line_importance = line_alpha*lw;
                        double fill_importance = fill_alpha*(fillHeight-lw/2.0);
                        // line_y = (fill_start_y * fill_importance + line_y * line_importance)/(fill_importance+line_importance)
                        // here line_y is set to 0, so:
                        legend_line_y = center_y - (line_importance*0.0 + fill_importance*((fillHeight-lw/2.0)/2.0 + lw/2.0))/(fill_importance+line_importance);
                    }
                    Rectangle2D.Double rect = new Rectangle2D.Double(legend_start_x, legend_line_y, width-2*legend_start_x, fillHeight);
                    g.setColor(style.getFillColorWithAlpha());
                    g.fill(rect);
                }
                g.setColor(style.getColor());
                g.draw(new Line2D.Double(legend_start_x, legend_line_y, width-legend_start_x, legend_line_y));
            } else if( connectType == 2 ) {
                // The square sample uses a separate copy with pure stroke control; with height 20
                // the margin is 3 and the side 14, centred in the box.
                Graphics2D g2 = (Graphics2D)g.create();
                g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                DoublePoint center = new DoublePoint(center_x,center_y);
                double rec_side = height - marker_margin*2;
                Rectangle2D.Double rect = new Rectangle2D.Double(center.getX()-rec_side/2.0,center.getY()-rec_side/2.0,rec_side,rec_side);
                if( style.getBoolean("fill") ) {
                    g2.setColor(style.getFillColorWithAlpha());
                    g2.fill(rect);
                }
                g2.setColor(style.getColor());
                g2.draw(rect);
                g2.dispose();
            }
        }
        if( style instanceof MarkerTypes && style.getBoolean("mark") ) {
            double mark_size = style.getDouble("mark_size");
            float mark_width = (float)style.getDouble("mark_width");
            // Non-positive marker size or stroke width falls back to 1, so an enabled marker is
            // still drawn, always at the box centre.
            if( mark_size <= 0.0 ) mark_size=1.0;
            if( mark_width <= 0.0 ) mark_width=1.0f;
            MarkerPainter.drawMarker(g,width/2.0,height/2.0,(MarkerTypes)style,mark_size,mark_width);
        }
        g.dispose();
    }

    @Override
        protected void drawSelfScaled(Graphics2D g, ViewContext vc, double scale) {
        // When selected, only the box outline is painted here, in the selection colour.
        g.setColor(selectColor);
        g.draw(getTransformedShape(vc));
    }

    @Override
        public void drawForeground(Graphics2D g, ViewContext vc) {
        g.setColor(defaultColor);
        g.draw(getTransformedShape(vc));
    }

    @Override
    public Rectangle2D getBounds() {
        return new Rectangle2D.Double( 0, 0, width, height );
    }


    @Override
    public SnapResult snapAt(ViewContext vc, Iterable elements, int handleIdx, Point windowDevice, boolean doSnap, boolean shift, boolean alt) {
        // No handle resizing: the entry only moves as a whole.
        return null;
    }


    @Override
    public SnapResult snapWith(ViewContext vc, Iterable elements, DoublePoint windowDevice, boolean doSnap, DoublePoint grabPoint) {
        // Pointer position is converted to model units. When selected, the offset written is the
        // parent's offset from its own parent, shifted by the distance from the entry's x to the
        // pointer; parent x 50, grandparent x 10, entry x 60 and pointer 70 give 50. The edit
        // targets the parent's properties, so the legend moves rather than this entry.
        double window_x = windowDevice.x/vc.getScaleX(), window_y = windowDevice.y/vc.getScaleY();
        double x_diff = window_x, y_diff = window_y;
        if( isSelected() ) {
            x_diff = getParent().getX() - (getX()-window_x) - getParent().getParent().getX();
            y_diff = getParent().getY2() - (getY2()-window_y) - getParent().getParent().getY2();
        }
        String[] attrs = new String[] {"x","y"};
        String[] values = new String[] {Double.toString(x_diff),Double.toString(y_diff)};
        CompoundEdit ce = new CompoundEdit("Move Text Label");
        ce.add(createAutoPositionProperty());
        ce.add(StringArrayEdit.obtain(getModel(),getParent().getProperties(),attrs,values,"Move Legend"));
        // No snap candidates; the reported point is the pointer position converted back to device
        // units.
        return new SnapResult(this,ce,null,null,null,null,window_x*vc.getScaleX(),window_y*vc.getScaleY());
    }

    public CurveSeries getSeries() {
        return series;
    }

    public void setSeries(CurveSeries series) {
        // Later size and drawing calls read the new series' style.
        this.series = series;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    @Override
    public double getHeight2() {
        return height;
    }

    /**
     * @return the width
     */
    @Override
    public double getWidth() {
        return width;
    }
}
