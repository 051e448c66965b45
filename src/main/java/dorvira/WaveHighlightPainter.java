/*
 * Highlight painter that underlines a text range with a wavy line instead of filling it.
 * paintLayer asks getRangeBounds for the range's rectangle, then draws 4-pixel periods each made
 * of an upper and a lower 2-pixel half arc along its bottom edge. It returns the rectangle, or
 * null with nothing drawn when the range cannot be mapped to the view.
 */
package dorvira;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

public class WaveHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

    public WaveHighlightPainter(Color color) {
        super(color);
    }

    public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view) {
        Rectangle alloc = getRangeBounds(offs0, offs1, bounds, view);
        if (alloc == null) {
            return null;
        }
        g.setColor(getColor());
        int w = 2;
        int pw = w * 2;
        // The 2-pixel arc box ends 1 pixel above the range bottom, e.g. y 0 and height 16 give y
        // 13.
        int y = (alloc.y + alloc.height) - w - 1;
        int x = alloc.x;
        // Draw a wavy underline from alternating half arcs
        for (; x <= (alloc.x + alloc.width) - pw; x += pw) {
            g.drawArc(x, y, w, w, 0, 180);
            g.drawArc(x + w, y, w, w, 180, 180);
        }

        return alloc;
    }

    private Rectangle getRangeBounds(int offs0, int offs1, Shape bounds, View view) {
        // When the range covers the whole view, its allocation is used without mapping offsets.
        if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset()) {
            return bounds.getBounds();
        }
        try {
            Shape shape = view.modelToView(offs0, Position.Bias.Forward, offs1, Position.Bias.Backward, bounds);
            return shape.getBounds();
        } catch (BadLocationException e) {
            return null;
        }
    }
}
