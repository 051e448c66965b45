/*
 * Base panel that picks the data for a computed table and turns it into OperationSpec objects. It
 * keeps the source table, an input-enabled flag that subclasses switch off for label-only layouts,
 * and value listeners told of every change. newResult gives subclasses a fresh spec from the
 * source for each result they build.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public abstract class SourcePanel extends JPanel {

	private boolean inputEnabled = true;

	private ComputedTable source;

	private ArrayList listeners = new ArrayList();

	public abstract void clearValues();

	public SourcePanel(ComputedTable source) {
		this.source = source;
	}

	public ComputedTable getSource() {
		return source;
	}

	public abstract List buildResult();

	protected OperationSpec newResult() {
		return source.createSpec();
	}

	public void addListener(ValueListener l) {
		listeners.add(l);
	}

	public boolean isInputEnabled() {
		return inputEnabled;
	}

	protected void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	protected void notifyListeners() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ValueListener item = (ValueListener) iter.next();
			item.onValue();
		}
	}

}
