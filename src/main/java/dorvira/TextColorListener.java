package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

/**
 * Text color picker. Applies text styles to the selected formula if it's
 * being edited and changes the corresponding property of an item otherwise.
 */
class TextColorListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    TextColorListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final Color color = owner.textColorButton.getColorWithAlpha();

        if (owner.selection != null) {
            final Iterator<TextStyle> iterator = owner.selection.styleIterator();
            while (iterator.hasNext()) {
                final TextStyle style = iterator.next();
                style.color = color;
            }
        } else {
            final CompoundEdit m = new CompoundEdit("Text Color");

            for (final PlotItem dp : (List<PlotItem>) owner.getSelectedDrawables()) {
                final GraphicObject node = dp.getProperties();
                if ("text".equals(node.getTypeName())) {
                    m.add(new PropertyEdit(node, "t_color", Integer.toString(color.getRGB())));
                }
            }

            owner.editingInProgress = true;
            m.doAction();
            owner.editingInProgress = false;
        }
    }
}
