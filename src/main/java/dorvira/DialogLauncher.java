/*
 * Collects column and curve pairs, then opens the editor that fits the first pair's formula: a
 * formula dialog, a fitting-series dialog or a results dialog. showFor makes the same choice for a
 * single table and can also open function tables in the controller.
 */
package dorvira;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;

public class DialogLauncher {

	private final List entries = new ArrayList();
	/**
	 * The formulas already added, used to keep one entry per formula.
	 */
	private final Set keys = new HashSet();

	public void add(Column target, CurveItem source) {
		DialogEntry e = new DialogEntry(target, source);
		// If two columns share a formula, only the first is kept. Two columns without a formula
		// also collapse into one, because the set holds null once.
		if (!keys.contains(e.getSeries())) {
			keys.add(e.getSeries());
			entries.add(e);
		}
	}

	public void show(PlotWindow win) {
		createDialog(win).setVisible(true);
	}

	private JDialog createDialog(PlotWindow win) {
		// detect if formula editor needed
		ComputedTable form = ((DialogEntry) entries.get(0)).getSeries();
		// A null formula counts as plain editable data, so it gets the formula editor too.
		if (form == null || form instanceof ColumnFormula) {
			// editable series
			List cols = new ArrayList(entries.size());
			for (Iterator it = entries.iterator(); it.hasNext();) {
				DialogEntry e = (DialogEntry) it.next();
				cols.add(e.getSource());
			}
			return new FormulaDialog(win, cols);
		} else if (form instanceof FitSeriesSummary) {
			return new FittingSeriesDialog(win, (FitSeriesSummary) form);
		} else {
			// derived series
			return new ResultsDialog(win, entries);
		}
	}
	
	public static void showFor(PlotWindow win, ComputedTable s, List cols, String insertValue) {
		// Same rule as createDialog: null or a ColumnFormula opens the formula editor, optionally
		// with text inserted.
		if (s == null || s instanceof ColumnFormula) {
			FormulaDialog d = new FormulaDialog(win, cols);
			if (insertValue != null) {
				d.insertText(insertValue);
			}
			d.setVisible(true);
		} else if (s instanceof FunctionTable) {
			// A FitPlotCurve opens a window for its series; any other function table opens its
			// result spec.
			if (s instanceof FitPlotCurve) {
				win.getController().openWindowFor(((FitPlotCurve) s).getSeries());
			} else {
				win.getController().openItem(((FunctionTable) s).getResultSpec());
			}
		} else if (s instanceof FitSeriesSummary) {
			new FittingSeriesDialog(win, (FitSeriesSummary) s).setVisible(true);
		} else {
			new ResultsDialog(win, s).setVisible(true);
		}
	}
}
