package dorvira;

// axes of a fit plot
class FitPlotContent extends Axes2 {

    final FitPlot plot;

    FitPlotContent(FitPlot plot) {
        this.plot = plot;
    }

    @Override
    public ItemLocation getItemEditor(Item item) {
        if (item instanceof Curve && !(((Curve)item).getFunction() instanceof RawCurve)) {
            return new ItemLocation(this, plot.indexOfSumCurve());
        }
        // otherwise let the owner handle the rest
        return plot.getItemEditor(item);
    }
}
