package dorvira;

/**
 * Removing label from a tic.
 */
class ReperLabel1DeleteCommand implements RenderHost {
    /**
     * Parent axis.
     */
    final AxisPainter owner;
    /**
     * Label index.
     */
    final int index;
    /**
     * Creates new command.
     * @param owner Manipulated axis.
     * @param index Label index.
     */
    ReperLabel1DeleteCommand(final AxisPainter owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * Creates the set of settings to manipulate.
     * @return Compound edit.
     */
    @Override
    public Command2 getSettings() {
        CompoundEdit edit = new CompoundEdit("Label Deleting");
        edit.add(new PropertyEdit(owner.settings, "h_reper_label1" + index, ""));
        edit.add(new PropertyEdit(owner.settings, "h_reper_label1_format" + index, ""));
        return edit;
    }

    /**
     * Does nothing.
     */
    @Override
    public void refresh() {}
}
