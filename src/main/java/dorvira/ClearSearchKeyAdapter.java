package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ClearSearchKeyAdapter extends KeyAdapter 
{
	final MainWindow owner;

	ClearSearchKeyAdapter(MainWindow aOwner) {
		owner = aOwner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		owner.inputField.clear();
		owner.searchField.setText("");
	}
}
