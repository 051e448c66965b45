package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the curve chosen in the curve list and selects the same curves in the plot. */
class CurveTableSelectionListener implements ListSelectionListener {
	final FitPanel2 owner;
	final FitPlotPanel plot;

	CurveTableSelectionListener(FitPanel2 owner, FitPlotPanel plot) {
		this.owner = owner;
		this.plot = plot;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (owner.syncingSelection) {
			return;
		}
		// the plot selection is set first: showing the curve makes the plot sync the list from it
		for (int i = 0; i < owner.curves.size(); i++) {
			((Curve) owner.curves.get(i)).setSelected(owner.curveTable.isRowSelected(i));
		}
		owner.onCurveSelectionChanged();
		plot.getModel().fireLayoutChanged();
		plot.updateCurveSelection();
	}
}
