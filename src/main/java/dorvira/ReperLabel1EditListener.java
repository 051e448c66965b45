package dorvira;

import java.awt.Color;
import java.awt.Font;

/**
 * Updating label of a tic after editing.
 */
class ReperLabel1EditListener implements TextConsumer {
    /**
     * Parent axis.
     */
    final AxisPainter owner;
    /**
     * Label index.
     */
    final int index;
    /**
     * Creates new editing listener.
     * @param owner Manipulated axis.
     * @param index Label index.
     */
    ReperLabel1EditListener(final AxisPainter owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * Stores the entered text and format as the label settings.
     * @param label New label text.
     * @param font New font for the label.
     * @param format New format for the label.
     * @param shadow New color for the label.
     */
    @Override
    public void accept(final String label, final Font font, final String format, final Color shadow) {
        CompoundEdit edit = new CompoundEdit("Label Editing");
        edit.add(new PropertyEdit(owner.settings, "h_reper_label1" + index, label));
        edit.add(new PropertyEdit(owner.settings, "h_reper_label1_format" + index, format));
        edit.execute();
    }
}
