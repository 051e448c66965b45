package dorvira;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the components in a single row of equally wide cells, each cell
 * being at most <code>maxCellWidth</code> wide. A gap can be specified, which
 * is inserted after each cell.
 */
public class RowLayout implements LayoutManager {

	private int gap = 0;
    private int alignment = 0;
    private int cellWidth = 80;
	private int maxCellWidth = 160;

	/**
	 * Constructs a <code>RowLayout</code> object.
	 */
	public RowLayout() {
	}
	
	public RowLayout(int gap) {
		this.gap = gap;
	}

	public Dimension preferredLayoutSize(Container target) {
        Component[] comp = target.getComponents();
		int w = gap * comp.length + comp.length * cellWidth;
		int heightMax = 0;
        for (Component aComp : comp) heightMax = Math.max(heightMax, aComp.getMinimumSize().height);
        Insets insets = target.getInsets();
		Dimension pref = new Dimension(w + insets.left + insets.right, heightMax + insets.top + insets.bottom);
		return pref;
	}

	public Dimension minimumLayoutSize(Container target) {
        Component[] comp = target.getComponents();
		int w = gap * comp.length;
		int heightMax = 0;
        for (Component aComp : comp) {
			heightMax = Math.max(heightMax, aComp.getMinimumSize().height);
			w += 10;
		}
        Insets insets = target.getInsets();
		return new Dimension(w + insets.left + insets.right, heightMax + insets.top + insets.bottom);
	}

	public void layoutContainer(Container target) {
        Component[] comp = target.getComponents();
		if (comp.length == 0)
			return;
        Insets insets = target.getInsets();
		// fill the width
		int w = target.getWidth() - gap * comp.length - insets.left - insets.right;
		// the leftover pixels are spread one by one over the first cells
		int delta = Math.min(w / comp.length, maxCellWidth);
		int remainder = delta == maxCellWidth ? 0 : w - delta * comp.length;
		// fill the height
		int h = target.getHeight() - insets.top - insets.bottom;

        if (alignment == 0) {
			for (int i = 0; i < comp.length; i++) {
				int x0 = insets.left + i * (delta + gap)
						+ (remainder > 0 ? i < remainder ? i : remainder : 0);
                comp[i].setBounds(x0, insets.top, delta + (i < remainder ? 1 : 0), h);
            }
        } else {
			for (int i = 0; i < comp.length; i++) {
				int x0 = insets.left
						+ i
						* (delta + gap)
						+ (remainder > 0 ? 
							i < remainder ? i : remainder : 0);
                comp[i].setBounds(x0, insets.top, delta + (i < remainder ? 1 : 0), h);
            }
        }
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}
}
