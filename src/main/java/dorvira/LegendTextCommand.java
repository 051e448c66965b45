package dorvira;

/**
 * Command clearing the legend text.
 */
class LegendTextCommand implements RenderHost {

    /**
     * Parent axes.
     */
    final AxisPainter owner;

    /**
     * Parent legend.
     */
    final LegendItem legendItem;

    /**
     * Modified series.
     */
    final CurveSeries entry;

    /**
     * Creates new command.
     * @param legendItem Legend item which contains the label.
     * @param owner Parent axes.
     * @param entry Modified series.
     */
    LegendTextCommand(final LegendItem legendItem, final AxisPainter owner, final CurveSeries entry) {
        this.legendItem = legendItem;
        this.owner = owner;
        this.entry = entry;
    }

    /**
     * Creates the edit clearing the legend label.
     * @return Legend label edit.
     */
    @Override
    public Command2 getSettings() {
        return new LegendEditCommand(this.entry, "", "");
    }

    /**
     * Does nothing.
     */
    @Override
    public void refresh() {}
}
