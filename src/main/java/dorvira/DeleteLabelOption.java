/*
 * Render-host option whose settings command is a compound "Delete Label" edit, built but not run
 * here, that blanks the indexed label's text and format; refresh does nothing.
 */
package dorvira;

class DeleteLabelOption implements RenderHost {
    final int index;
    final AxisPainter owner;

    DeleteLabelOption(AxisPainter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public Command2 getSettings() {
        CompoundEdit edit = new CompoundEdit("Delete Label");
        // The key is the base name with the index appended, so index 3 gives v_reper_label23.
        edit.add(new PropertyEdit(owner.settings, "v_reper_label2" + index, ""));
        edit.add(new PropertyEdit(owner.settings, "v_reper_label2_format" + index, ""));

        return edit;
    }

    @Override
    public void refresh() {

    }
}
