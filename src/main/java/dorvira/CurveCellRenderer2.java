/*
 * Renders combo-box entries as labels. A curve series gets an icon drawn from the series and its
 * own label text; any other value gets no icon and its string form.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class CurveCellRenderer2 extends DefaultListCellRenderer {

	/**
	 * One icon instance serves every cell, and setItem repoints it before each use.
	 */
	private final ItemIcon iconRenderer = new ItemIcon();
	final CurveComboBox combo;

	CurveCellRenderer2(CurveComboBox owner) {
		super();
		this.combo = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component cmp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (cmp instanceof JLabel) {
			JLabel label = (JLabel) cmp;
			if (value instanceof CurveSeries) {
				iconRenderer.setItem((CurveSeries) value);
				label.setIcon(iconRenderer);
			} else {
				label.setIcon(null);
			}

			String label0 = value != null ? value.toString() : "<None>";
			if (value instanceof CurveSeries) {
				label0 = ((CurveSeries) value).getLabel3().toString();
			}
			// An empty label falls back to a one-based position, so the entry at index 2 reads
			// "Curve 3". The closed box's display cell, which Swing renders with index -1, would
			// read "Curve 0".
			label.setText(label0.length() > 0 ? label0: ("Curve "+(index+1)));

		}
		return cmp;
	}

}
