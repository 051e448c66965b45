/*
 * Paints the checkerboard shown through transparent parts of a page, in the grey chosen under
 * View > Transparency Checkerboard ("transparency_color": 0 light, 1 medium, 2 dark).
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class CheckerboardPainter {

	private static final int SQUARE = 8;

	private static final Color[][] COLORS = {
		{new Color(255, 255, 255), new Color(230, 230, 230)},
		{new Color(204, 204, 204), new Color(170, 170, 170)},
		{new Color(102, 102, 102), new Color(68, 68, 68)}};

	public static void paint(Graphics2D g, Dimension size) {
		int shade = AppSettings.getSettings().getIntOrDefault("transparency_color", 0);
		Color[] pair = COLORS[Math.max(0, Math.min(COLORS.length - 1, shade))];
		g.setColor(pair[0]);
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(pair[1]);
		for (int y = 0; y < size.height; y += SQUARE)
			for (int x = ((y / SQUARE) % 2) * SQUARE; x < size.width; x += 2 * SQUARE)
				g.fillRect(x, y, SQUARE, SQUARE);
	}
}
