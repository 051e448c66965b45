/*
 * Colours history rows by where they sit against the settings' current position and bolds the
 * saved-position row, on top of the default list renderer.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class HistoryCellRenderer extends DefaultListCellRenderer {
    final HistoryDialog owner;
    final Font boldFont, plainFont;

    HistoryCellRenderer(HistoryDialog owner, Font boldFont, Font plainFont) {
        this.owner = owner;
        this.boldFont = boldFont;
        this.plainFont = plainFont;
    }

    @Override
    public Component getListCellRendererComponent(JList jList, Object o, int i, boolean b, boolean b1) {
        Component c = super.getListCellRendererComponent(jList, o, i, b, b1);
        // current = selected
        if(i == owner.owner.getSettings().getPosition()) {
            c.setBackground(Color.blue);
            c.setForeground(Color.white);
        } else if(i < owner.owner.getSettings().getPosition()) {
            c.setBackground(Color.white);
            c.setForeground(Color.black);
        } else {
            // to redo
            c.setBackground(Color.white);
            c.setForeground(Color.lightGray);
        }
        // The font is set on every row because the default renderer reuses one component for all
        // cells.
        if(owner.owner.getSettings().getSavedPosition() == i) {
            c.setFont(boldFont);
        } else {
            c.setFont(plainFont);
        }
        return c;
    }
}
