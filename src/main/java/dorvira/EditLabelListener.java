/*
 * Text consumer that, on accepting edited text, immediately executes a compound "Edit Label" edit
 * storing the text and the style modes under the indexed label keys.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;

class EditLabelListener implements TextConsumer {
    final int index;
    final AxisPainter owner;

    EditLabelListener(AxisPainter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void accept(String text, Font font, String modes, Color color) {
        CompoundEdit edit = new CompoundEdit("Edit Label");
        // Keys carry the index as a suffix: index 0 writes v_reper_label20 and
        // v_reper_label2_format0.
        edit.add(new PropertyEdit(owner.settings, "v_reper_label2" + index, text));
        edit.add(new PropertyEdit(owner.settings, "v_reper_label2_format" + index, modes));
        edit.execute();
    }
}
