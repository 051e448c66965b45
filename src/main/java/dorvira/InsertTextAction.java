/*
 * Menu action that inserts the owner's last result into the input field at the caret. It then
 * places the caret just after the inserted text, so repeated use appends results in sequence.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InsertTextAction extends AbstractAction 
{
	final TextHistory owner;

	InsertTextAction(TextHistory aOwner, String aTitle) {
		super(aTitle);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		int pos = owner.inputField.getCaretPosition();
		String text = owner.inputField.getText();
		String newText = text.substring(0, pos) + owner.lastResult + text.substring(pos);
		owner.inputField.setText(newText);
		owner.inputField.setCaretPosition(pos + owner.lastResult.length());
	}
}
