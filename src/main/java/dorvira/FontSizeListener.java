/*
 * Parses the size combo text as a font size. With a current selection, it applies the size to
 * every text style of that selection. Otherwise it applies it to the text items among the selected
 * drawables, in one CompoundEdit for all of them. A size outside 0.01 to 1000, or any exception
 * while parsing or applying, makes the owner refresh its selection instead.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

/**
 * Font size combo.
 */
class FontSizeListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;

    /**
     * Bind to {@code owner}.
     */
    FontSizeListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!owner.updatingUi) {
            try {
                final float newSize = (float) TableParser.parseNumber(
                        owner.sizeCombo.getSelectedItem().toString());

                // Example: "0" or "2000" is rejected here, and nothing is edited.
                if ((newSize < 0.01) || (newSize > 1000.0)) {
                    owner.refreshSelection();
                    return;
                }

                if (owner.selection != null) {
                    final Iterator<TextStyle> iterator = owner.selection.styleIterator();
                    while (iterator.hasNext()) {
                        final TextStyle style = iterator.next();
                        style.fontSize = newSize;
                    }
                } else {
                    final CompoundEdit m = new CompoundEdit("Font Size");

                    for (final PlotItem dp : (List<PlotItem>) owner.getSelectedDrawables()) {
                        final GraphicObject node = dp.getProperties();
                        if ("text".equals(node.getTypeName())) {
                            final StyledText text = TextLabel.loadText(node);
                            // Each run of the loaded text gets the new size, and then the default
                            // style does too, so both the derived font and the style codes carry
                            // it.
                            int po = 0;
                            while (po < text.size()) {
                                text.runAt(po).fontSize = newSize;
                                po++;
                            }
                            text.getDefaultStyle().fontSize = newSize;
                            // Each text item gets two property edits: the font string from the
                            // updated text and the per-run format codes.
                            m.add(new PropertyEdit(node, "font", FontCodec.describeFont(text.getFont())));
                            m.add(new PropertyEdit(node, "format", text.toStyleCodes()));
                        }
                    }

                    owner.editingInProgress = true;
                    m.doAction();
                    owner.editingInProgress = false;
                }
            } catch (final Exception ex) {
                owner.refreshSelection();
            }
        }
    }
}
