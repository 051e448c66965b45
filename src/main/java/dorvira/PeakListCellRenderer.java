package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.font.TextLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This class renders the font list items of the toolbar,
 * using the prepared text layouts where available.
 */
class PeakListCellRenderer extends DefaultListCellRenderer {
	/**
	 * Empty border set around font list items.
	 */
	private Border border = new EmptyBorder(4, 2, 4, 2);

	/**
	 * The list item text.
	 */
	String text;

	/**
	 * The layout used to display the list item text.
	 */
	TextLayout layout;

	/**
	 * This component is drawn as the whole list box item.
	 * Note that this component is reused to speed up rendering.
	 */
	private JComponent cellComponent = new PeakListCellComponent(this);

	/**
	 * The text color of a selected item.
	 */
	final Color selectedForeground;

	/**
	 * The background color of a selected item.
	 */
	final Color selectedBackground;

	/**
	 * The reference to the toolbar this renderer will work for.
	 */
	final ObjectToolBar owner;

	/**
	 * Constructor taking a toolbar reference and two colors as parameter.
	 * The toolbar reference is stored and used every now and then to retrieve font names.
	 * @param toolBar		The toolbar this object will work for.
	 * @param foreground	The desired "selected foreground", i.e. the text color in a selected element.
	 * @param background	The desired "selected background", i.e. the cell color in a selected element.
	 */
	PeakListCellRenderer(ObjectToolBar toolBar, Color foreground, Color background) {
		owner = toolBar;
		this.selectedForeground = foreground;
		this.selectedBackground = background;
	}

	public Component getListCellRendererComponent(JList list,
		Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (index < 0 || index >= owner.fontLayouts.length)
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		text = owner.fontFamilies[index];
		layout = owner.fontLayouts[index];
		cellComponent.setBorder(border);
		if (isSelected) cellComponent.setForeground(selectedForeground);
		else if (owner.fontAvailable[index]) cellComponent.setForeground(Color.BLACK);
		else cellComponent.setForeground(Color.GRAY);
		cellComponent.setBackground(isSelected ? selectedBackground : Color.WHITE);
		return cellComponent;
	}
}
