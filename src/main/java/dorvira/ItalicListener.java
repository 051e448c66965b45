package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Italic checkbox. Applies text styles to the selected formula if it
 * is being edited and changes the corresponding property of an item otherwise.
 */
class ItalicListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    ItalicListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final boolean enabled = owner.italicButton.isSelected();

        if (owner.selection != null) {
            owner.selection.setItalic(enabled);
        } else {
            final CompoundEdit m = new CompoundEdit("Font Style");

            for (final PlotItem dp : (List<PlotItem>) owner.getSelectedDrawables()) {
                final GraphicObject pp = dp.getProperties();
                final Font oldFont = pp.getFont();
                final Font newFont = oldFont.deriveFont((oldFont.isBold() ? Font.BOLD : Font.PLAIN) |
                        (enabled ? Font.ITALIC : Font.PLAIN));

                if ("text".equals(pp.getTypeName())) {
                    m.add(new PropertyEdit(pp, "font", FontCodec.describeFont(newFont)));
                }
            }

            owner.editingInProgress = true;
            m.doAction();
            owner.editingInProgress = false;
        }
    }
}
