/*
 * Pairs a curve's plot style with an optional color map, which is null for plain line curves.
 */
package dorvira;

public class CurveTemplate {
    
    PlotStyle style;
    ColorMap palette;
    
    public CurveTemplate(PlotStyle style, ColorMap palette) {
        this.style = style;
        this.palette = palette;
    }
    
    public PlotStyle getStyle() {
        return style;
    }
    
    public ColorMap getPalette() {
        return palette;
    }
}
