/*
 * One-pixel border in the look and feel's border colour, round all sides or along the top only
 * (status bar).
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class BorderColors implements Border {

    private final boolean allSides;

    public BorderColors(boolean allSides) {
        this.allSides = allSides;
    }

    /**
     * Falls back to grey when the look and feel defines no Component.borderColor key.
     */
    public static Color getBorderColor() {
        Color c = UIManager.getColor("Component.borderColor");
        return c != null ? c : Color.gray;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(getBorderColor());
        // Width and height minus one keep the one-pixel rectangle inside the given bounds; the
        // top-only variant draws just the first row.
        if (allSides)
            g.drawRect(x, y, width - 1, height - 1);
        else
            g.drawLine(x, y, x + width - 1, y);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // The insets match the drawn lines: one pixel on each side, or one at the top only.
        return allSides ? new Insets(1, 1, 1, 1) : new Insets(1, 0, 0, 0);
    }

    @Override
    public boolean isBorderOpaque() {
        // Every pixel inside the insets is painted, so the border reports itself opaque.
        return true;
    }
}
