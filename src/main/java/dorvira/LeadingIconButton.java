/*
 * Button that shows the small menu icon with its text placed before it. setAction reapplies this
 * style, because installing an action can replace the icon and the text position.
 */
package dorvira;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class LeadingIconButton extends JButton {

	public LeadingIconButton() {
		applyStyle();
	}

	public LeadingIconButton(String text) {
		super(text);
		applyStyle();
	}

	@Override
	public void setAction(Action a) {
		super.setAction(a);
		applyStyle();
	}

	private void applyStyle() {
		setIcon(IconLibrary.miniMenuIcon);
		setHorizontalTextPosition(SwingConstants.LEADING);
	}
}
