package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The Delete key in the curve list deletes the selected curves. */
class CurveKeyListener extends KeyAdapter {
	final FitPanel2 owner;

	CurveKeyListener(FitPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			owner.curveTable.deleteSelected();
		}
	}
}
