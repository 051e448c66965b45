/*
 * Icon that paints a line-style preview of its plot style at a fixed size.
 */
package dorvira;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.Icon;

public class PreviewIcon2 implements Icon {

	private Dimension size;
	private PlotStyle model;

	public PreviewIcon2(PlotStyle model, Dimension size) {
		super();
		this.size = size;
		setModel(model);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Draws on a copy of the graphics, so the translation to the icon position does not leak
		// to the caller; the copy is disposed afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(x, y);
		LinePreviewPanel.paintLine(model, g2, 1, 1, size.width, size.height, new Insets(1, 1, 1, 1), false, true);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return size.width;
	}

	@Override
	public int getIconHeight() {
		return size.height;
	}

	public void setModel(PlotStyle model) {
		this.model = model;
	}

}
