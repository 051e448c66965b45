/*
 * Forwards a FitPlot's child events to it: additions go to addCurves, removals to removeCurves,
 * and changes to refreshAll. Element additions and property changes are ignored.
 */
package dorvira;

class FitPlotListener implements ElementListener {

    final FitPlot plot;

    FitPlotListener(FitPlot plot) {
        this.plot = plot;
    }

    @Override
    public void elementAdded(Item element) {
    }

    @Override
    public void childAdded(ItemsEvent event) {
        plot.addCurves(event.getChildIndexes(), event.getChildren());
    }

    @Override
    public void childRemoved(ItemsEvent event) {
        plot.removeCurves(event.getChildIndexes(), event.getChildren());
    }

    @Override
    public void childChanged(ItemsEvent event) {
        plot.refreshAll();
    }

    @Override
    public void propertyChanged(PropertyChange change) {
    }
}
