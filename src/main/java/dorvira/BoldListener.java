package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Bold checkbox. Applies styles to the selected formula if it
 * is being edited and changes the corresponding property of an item otherwise.
 */
class BoldListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;
    
    /**
     * Bind to {@code owner}.
     */
    BoldListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final boolean enabled = owner.boldButton.isSelected();

        if (owner.selection != null) {
            owner.selection.setBold(enabled);
        } else {
            final CompoundEdit m = new CompoundEdit("Font Style");

            for (final PlotItem dp : (List<PlotItem>) owner.getSelectedDrawables()) {
                final GraphicObject node = dp.getProperties();
                final Font oldFont = node.getFont();
                final Font newFont = oldFont.deriveFont((oldFont.isItalic() ? Font.ITALIC : Font.PLAIN) |
                        (enabled ? Font.BOLD : Font.PLAIN));

                if ("text".equals(node.getTypeName())) {
                    m.add(new PropertyEdit(node, "font", FontCodec.describeFont(newFont)));
                }
            }

            owner.editingInProgress = true;
            m.doAction();
            owner.editingInProgress = false;
        }
    }
}
