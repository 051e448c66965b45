package dorvira;

/**
 * Command for the legend line.
 */
class LegendLineCommand implements RenderHost {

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
     * @param legendItem Legend item which contains the line.
     * @param owner Parent axes.
     * @param entry Modified series.
     */
    LegendLineCommand(final LegendItem legendItem, final AxisPainter owner, final CurveSeries entry) {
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
     * Removes the series through the controller.
     */
    @Override
    public void refresh() {
        this.legendItem.owner.frame.getController().deleteItems(java.util.Collections.singletonList(this.entry));
    }
}
