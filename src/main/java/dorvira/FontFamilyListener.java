/*
 * Applies the family chosen in the font combo. With a current selection, it goes into every text
 * style of that selection. Otherwise it goes into the font property of each selected item whose
 * type name is "text". Item changes are batched into one CompoundEdit, which runs with
 * owner.editingInProgress set around the call.
 */
package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

/**
 * Font family combo.
 */
class FontFamilyListener implements ActionListener {

    /** Bound owner. */
    final ObjectToolBar owner;
    
    /**
     * Bind to {@code owner}.
     */
    FontFamilyListener(final ObjectToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final String fontName = (String) owner.fontCombo.getSelectedItem();
        // If the selected item is null or a UI update is pending, nothing changes.
        if (!owner.updatingUi && (fontName != null)) {
            if (owner.selection != null) {
                final Iterator<TextStyle> iterator = owner.selection.styleIterator();
                while (iterator.hasNext()) {
                    final TextStyle style = iterator.next();
                    style.fontName = fontName;
                }
            } else {
                final CompoundEdit m = new CompoundEdit("Font Family");
    
                for (final PlotItem dp : (List<PlotItem>) owner.getSelectedDrawables()) {
                    final GraphicObject node = dp.getProperties();
                    final Font oldFont = node.getFont();
                    // Only the family changes; the old style and point size carry over.
                    final Font newFont = new Font(fontName, oldFont.getStyle(), oldFont.getSize());
    
                    if ("text".equals(node.getTypeName())) {
                        m.add(new PropertyEdit(node, "font", FontCodec.describeFont(newFont)));
                    }
                }
    
                // The flag is raised only while doAction runs and is cleared right after it.
                owner.editingInProgress = true;
                m.doAction();
                owner.editingInProgress = false;
            }
        }
    }
}
