package dorvira;

/*
 * The parts of a figure template to apply, in the order of the Templates tab check boxes.
 */
public class TemplateStyleOptions {
    public boolean canvas;
    public boolean axesLayout;
    public boolean axesScale;
    public boolean curveLegend;
    public boolean axesRanges;
    public boolean axesTitles;
    public boolean curveLabels;

    public TemplateStyleOptions(boolean canvasSize, boolean axesNumber, boolean axesStyle, boolean curveStyle,
                                boolean scales, boolean axesTitles, boolean legends) {
        this.canvas = canvasSize;
        this.axesLayout = axesNumber;
        this.axesScale = axesStyle;
        this.curveLegend = curveStyle;
        this.axesRanges = scales;
        this.axesTitles = axesTitles;
        this.curveLabels = legends;
    }
}
