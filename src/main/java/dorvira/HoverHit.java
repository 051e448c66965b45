/*
 * Handle describing a hit on a curve. It is built in one of two forms, and each form fills
 * different fields.
 */
package dorvira;

public class HoverHit extends Handle {

    private PlotRenderer owner;
    private CurveSeries trace = null;
    private ColumnPair table = null;
    private int index = 0;
    private double start, end;
    private double weight = 0.0;

    /**
     * Span form: records start and end, leaving table null and index 0.
     */
    public HoverHit(PlotRenderer owner, CurveSeries trace, double start, double end, double weight) {
        this.owner = owner;
        this.trace = trace;
        this.weight = weight;
        this.start = start;
        this.end = end;
    }

    /**
     * Point form: records the point index and the curve's ColumnPair, leaving start and end at
     * 0.0. The CurveItem is stored as a CurveSeries.
     */
    public HoverHit(PlotRenderer owner, CurveItem trace, int index, double weight) {
        this.owner = owner;
        this.trace = trace;
        this.index = index;
        this.table = trace.getColumnPair();
        this.weight = weight;
    }

    public PlotRenderer getOwner() {
        return owner;
    }

    public ColumnPair getTable() {
        return table;
    }

    public int getIndex() {
        return index;
    }
    
    public double getStart() {
        return start;
    }
    
    public double getEnd() {
        return end;
    }

    public double getWeight() {
        return weight;
    }

    public CurveSeries getTrace() {
        return trace;
    }
}
