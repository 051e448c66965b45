package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InsertTextAction extends AbstractAction 
{
	final MainWindow owner;

	InsertTextAction(MainWindow aOwner, String aTitle) {
		super(aTitle);
		owner = aOwner;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		int pos = owner.inputField.getCaretPosition();
		String text = owner.inputField.getInputText();
		String newText = text.substring(0, pos) + owner.insertText + text.substring(pos);
		owner.inputField.setText(newText);
		owner.inputField.setCaretPosition(pos + owner.insertText.length());
	}
}
