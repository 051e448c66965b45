package dorvira;

/**
 * Command setting an axis property to "false".
 */
class EmptyLabelDeleteCommand implements RenderHost {
    /**
     * Parent axis.
     */
    final AxisPainter owner;
    /**
     * Property name.
     */
    final String name;
    /**
     * Creates new command.
     * @param owner Manipulated axis.
     * @param name Property name.
     */
    EmptyLabelDeleteCommand(final AxisPainter owner, final String name) {
        this.owner = owner;
        this.name = name;
    }

    /**
     * Creates the edit of the property.
     * @return Property edit.
     */
    @Override
    public Command2 getSettings() {
        return new PropertyEdit(owner.settings, name, "false");
    }

    /**
     * Does nothing.
     */
    @Override
    public void refresh() {}
}
