/*
 * On every key press, removes the range highlight from the owner's input field and empties the
 * owner's status field.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ClearSearchKeyAdapter extends KeyAdapter 
{
	final TextHistory owner;

	ClearSearchKeyAdapter(TextHistory aOwner) {
		owner = aOwner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		owner.inputField.clearRangeHighlight();
		owner.statusField.setText("");
	}
}
