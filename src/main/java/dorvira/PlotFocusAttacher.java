package dorvira;

/**
 * Attaches a focus repainter to the plot view component when enabled.
 * @see PlotFocusRepainter
 */
class PlotFocusAttacher extends NoOpListener
{

    /**
     * Plot window.
     */
    final Controller plot;

    /**
     * Create a focus attacher.
     *
     * @param plot plot window
     */
    PlotFocusAttacher(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void onEnabled(boolean enabled)
    {
        if (enabled)
        {
            plot.getCanvas().addFocusListener(new PlotFocusRepainter(this));
        }
    }

}
