/*
 * Builds operation specs for a whole list of computed tables at once, one spec per table. Each
 * spec gets every input name filled from that table's current data. The input controls are
 * switched off, because nothing on this panel can be edited.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllSeriesPanel extends SourcePanel {

	private final List sources;

	public AllSeriesPanel(List list) {
		// The list must hold at least one table, since its first element becomes the panel's
		// source.
		super((ComputedTable) list.get(0));
		sources = list;
		setInputEnabled(false);
	}

	@Override
	public List buildResult() {
		List list = new ArrayList();
		for (Iterator it = sources.iterator(); it.hasNext();) {
			ComputedTable s = (ComputedTable) it.next();
			// Each spec comes from its own table, so tables with different input names each keep
			// their own set of names.
			OperationSpec spec = s.createSpec();
			list.add(spec);
			List names = spec.getInputNames();
			for (Iterator it2 = names.iterator(); it2.hasNext();) {
				String name = (String) it2.next();
				spec.setData(name, s.getData(name));
			}
		}
		return list;
	}

	@Override
	public void clearValues() {
	}

}
