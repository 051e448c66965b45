package dorvira;

/**
 * Removing label from a axis.
 */
class LabelRemoveCommand implements RenderHost {
    /**
     * Parent axis.
     */
    final AxisPainter owner;
    /**
     * Property name.
     */
    final String name;
    /**
     * Label index.
     */
    final int index;
    /**
     * Creates new command.
     * @param owner Manipulated axis.
     * @param name Property name.
     * @param index Label index.
     */
    LabelRemoveCommand(final AxisPainter owner, final String name, final int index) {
        this.owner = owner;
        this.name = name;
        this.index = index;
    }

    /**
     * Creates the edit setting the property to "false".
     * @return Property edit.
     */
    @Override
    public Command2 getSettings() {
        return new PropertyEdit(owner.settings, name, "false");
    }

    /**
     * Redraws the canvas so the removed label disappears from the chart.
     */
    @Override
    public void refresh() {
        owner.canvas.refreshViews();
    }
}
