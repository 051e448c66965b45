/*
 * Base panel for settings applied to each operation in a selection. It holds the selection as a
 * list of OperationSpec objects and a list of change listeners. Subclasses edit the settings,
 * refresh their editors when the selection changes, and write the settings into each built table.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public abstract class SelectionPanel extends JPanel {

	private List items = new ArrayList();
	/**
	 * Null until setSelection is called, so buildItems and getSelection depend on that call.
	 */
	private List selection;

	public abstract void applyTo(ComputedTable s);

	public abstract void loadFrom(ComputedTable s);

	/**
	 * For specs s1 and s2 this returns two copies of the template. Each copy gets its spec first
	 * and the panel's settings after, so the panel's values win where both set the same property.
	 */
	public List buildItems(ComputedTable template) {
		List list = new ArrayList();
		for (Iterator it = selection.iterator(); it.hasNext();) {
			OperationSpec spec = (OperationSpec) it.next();
			ComputedTable s = template.copy();
			s.applySpec(spec);
			writeTo(s);
			list.add(s);
		}
		return list;
	}

	public void setSelection(List selection) {
		this.selection = selection;
		// Editors are refreshed at once, so any warnings match the new selection.
		refreshEditors();
	}

	public List getSelection() {
		return selection;
	}

	protected abstract void refreshEditors();

	protected abstract void writeTo(ComputedTable item);

	public void addListener(ChangeListener2 l) {
		items.add(l);
	}

	protected void notifyListeners() {
		// Listeners are called in the order they were added.
		for (Iterator it = items.iterator(); it.hasNext();) {
			ChangeListener2 l = (ChangeListener2) it.next();
			l.onChange();
		}
	}
}
