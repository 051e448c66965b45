package dorvira;

class FitPlotRefreshListener implements Refreshable2 {

    final FitPlot plot;

    FitPlotRefreshListener(FitPlot plot) {
        this.plot = plot;
    }

    @Override
    public void refresh3() {
        if (!plot.updatingData) {
            // recompute unless the change comes from recomputeFit itself
            plot.recomputeFit();
        }
    }
}
