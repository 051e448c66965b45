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
     * Focus repainter attached to the plot view component, if any.
     */
    private PlotFocusRepainter repainter;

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
        if (enabled && repainter == null)
        {
            repainter = new PlotFocusRepainter(this);
            plot.getCanvas().addFocusListener(repainter);
        }
    }

}
