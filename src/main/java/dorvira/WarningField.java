/*
 * Read-only red text field that warns when any spec in the owning panel's selection has data,
 * under the given key, whose samples are not evenly spaced. Results are checked through a cache.
 */
package dorvira;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class WarningField extends JTextField {

	private EvenSpacingCache checker = new EvenSpacingCache();
	private SelectionPanel selectionPanel;
	private String key;

	public WarningField(SelectionPanel selectionPanel, String key) {
		this.selectionPanel = selectionPanel;
		this.key = key;
		setEditable(false);
		// Not focusable, so it is skipped when tabbing through the panel's controls.
		setFocusable(false);
		setForeground(Color.red);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
	}

	public void refresh() {
		Column u = findUnevenRun();
		if (u == null) {
			setText("");
		} else {
			setText("Warning: Samples are not equally spaced.");
			// Moves the caret to the start, so the beginning of the warning stays visible when the
			// field is narrower than the text.
			setCaretPosition(0);
		}
	}

	private Column findUnevenRun() {
		// Requires the panel's selection to be set; it is null before setSelection.
		List list = selectionPanel.getSelection();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			OperationSpec o = (OperationSpec) iter.next();
			Column s = o.getData(key);
			// Specs without data under the key are skipped, and the first uneven column ends the
			// search.
			if (s != null && !checker.isEvenlySpacedCached(s)) {
				return s;
			}
		}
		return null;
	}

}
