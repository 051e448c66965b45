/*
 * Renders every combo entry by reconfiguring one shared LinePreviewPanel for that entry and
 * returning it, so the inherited label renderer is never shown.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class StyleListCellRenderer extends DefaultListCellRenderer {

    LinePreviewPanel swatch = new LinePreviewPanel();
    final StyleList styleList;

    StyleListCellRenderer(StyleList stylelist) {
        super();
        styleList = stylelist;
    }

    public Component getListCellRendererComponent(JList list, Object obj, int i, boolean flag, boolean flag1) {
        swatch.setSharpLines(false);
        // Every entry must be a Settings or null; a null entry leaves the swatch blank.
        swatch.setItem((Settings) obj);
        swatch.setEnabled(list.isEnabled());
        // The selected flag tints the background for the highlighted row.
        swatch.setSelected(flag);
        swatch.setRounded(false);
        swatch.setFilled(true);
        return swatch;
    }
}
