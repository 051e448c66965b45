/*
 * Icon for a curve series that hands painting to one of two preview icons by the item's type. Plot
 * items with a style get a line-style preview, and colour-map curves get a colour-map swatch;
 * other items and null paint nothing. The size is fixed at construction, 35 by 16 by default.
 */
package dorvira;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public class ItemIcon implements Icon {

	public static final Dimension DEFAULT_SIZE = new Dimension(35, 16);
	private CurveSeries item;
	private Dimension size;
	private final PreviewIcon symbolIcon;
	private final PreviewIcon2 previewIcon;

	public ItemIcon() {
		this(DEFAULT_SIZE);
	}

	public ItemIcon(CurveSeries item) {
		this(DEFAULT_SIZE);
		setItem(item);
	}

	public ItemIcon(Dimension size) {
		this.size = size;
		// Both delegates start with placeholder models and are repointed on every paint, so one
		// instance can draw many items.
		symbolIcon = new PreviewIcon(new ColorMap(), false, size, false);
		previewIcon = new PreviewIcon2(new PlotStyle(), size);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (item instanceof LeafPlotItem) {
			PlotStyle ps = ((LeafPlotItem) item).getStyle();
			previewIcon.setModel(ps);
			previewIcon.paintIcon(c, g, x, y);
		} 
		else
		if (item instanceof ColorMapCurve) {
			symbolIcon.setColorMap(((ColorMapCurve)item).getColorMap());
			symbolIcon.paintIcon(c, g, x, y);
		}
	}

	@Override
	public int getIconWidth() {
		return size.width;
	}

	@Override
	public int getIconHeight() {
		return size.height;
	}

	public void setItem(CurveSeries item) {
		this.item = item;
	}

}
