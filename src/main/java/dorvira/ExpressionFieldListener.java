/*
 * Internal action handler of the field; it forwards an action to the field's own listeners only
 * when the parsed value changed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpressionFieldListener implements ActionListener {
	final ExpressionField owner;

	ExpressionFieldListener(ExpressionField owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.valueChanged())
			owner.fireAccept();
	}
}
