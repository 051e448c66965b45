package dorvira;

/**
 * Redraw the plot.
 */
class PlotRedrawTask implements Runnable
{

    /**
     * Plot window.
     */
    final Controller plot;

    /**
     * Create a plot redraw task.
     *
     * @param plot plot window
     */
    PlotRedrawTask(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void run()
    {
        plot.getCanvas().refreshViews();
        plot.updateOverviewBars();
        plot.updateQueued = false;
    }
}
