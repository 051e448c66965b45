/*
 * Button that shows a fixed icon from the icon library with its text on its left; the style is
 * applied only in the constructors.
 */
package dorvira;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class TextLeftIconButton extends JButton {

	public TextLeftIconButton() {
		super();
		applyStyle();
	}

	public TextLeftIconButton(String text) {
		super(text);
		applyStyle();
	}

	private void applyStyle() {
		setIcon(IconLibrary.miniRightIcon);
		setHorizontalTextPosition(SwingConstants.LEFT);
	}
}
