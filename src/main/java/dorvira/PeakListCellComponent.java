package dorvira;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * This component is responsible for drawing the actual
 * item graphics.
 */
class PeakListCellComponent extends JComponent {
	/**
	 * The reference to the cell renderer that created this component.
	 */
	final PeakListCellRenderer renderer;

	/**
	 * Constructor taking a cell renderer as parameter. The cell renderer is mainly used for the text.
	 * @param peakListCellRenderer	The cell renderer creating this component.
	 */
	PeakListCellComponent(PeakListCellRenderer peakListCellRenderer) {
		renderer = peakListCellRenderer;
	}

	protected void paintComponent(Graphics grp) {
		super.paintComponent(grp);
		grp.setColor(getBackground());
		grp.fillRect(0, 0, getWidth(), getHeight());
		grp.setColor(getForeground());
		if (renderer.layout != null) {
			renderer.layout.draw((Graphics2D)grp, getInsets().left,
				(float) (getHeight() - getInsets().bottom - (renderer.layout.getBounds().getHeight() + renderer.layout.getBounds().getY())));
		}
		else {
			((Graphics2D)grp).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			grp.drawString(renderer.text, getInsets().left, getHeight() - getInsets().bottom);
		}
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		if (renderer.layout != null)
			return new Dimension((int) Math.ceil(renderer.layout.getBounds().getWidth()) + getInsets().left + getInsets().right,
					(int) Math.ceil(renderer.layout.getBounds().getHeight()) + getInsets().bottom + getInsets().top);
		else
			return new Dimension(getInsets().left + getInsets().right,
					renderer.owner.fontCombo.getFont().getSize() + getInsets().bottom + getInsets().top);
	}
}
