/*
 * One object implementing several listener interfaces, which turns plot, curve, column, selection
 * and editor events into toolbar updates. Some events reload toolbar state at once, and others
 * schedule a refresh or a layout. onStart moves this object's listeners from the previously
 * tracked curves to the curves selected on the current page. updateSelectionBinding attaches the
 * page's text editor and its selection model, or detaches them. Many interface methods are left
 * empty.
 */
package dorvira;

import java.util.List;
import java.util.Set;

class ProjectChangeHandler implements PlotListener, Performable, ColumnListener, SelectionListener4, ElementListener,
		PlotItemListener, LabelTarget {
	private final ObjectToolBar toolBar;

	public ProjectChangeHandler(ObjectToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	public void onSelectionChanged(Set selectedItems) {
		// With a text editor bound, its state is reloaded at once. Otherwise a refresh is
		// scheduled.
		if (toolBar.selection != null) {
			toolBar.loadSelectionState();
		}
		else {
			toolBar.scheduleRefresh();
		}
	}

	@Override
	public void onItemChanged(CurveSeries item, int featureMask) {
		if (featureMask == 333 || featureMask == 334 || featureMask == 335) {
			// updatingUi is raised during the reload so control listeners that check it, such as
			// ArrowSizeListener, do not write the loaded values back as new properties.
			toolBar.updatingUi = true;
			toolBar.loadColorMapProperties();
			toolBar.updatingUi = false;
		}
	}

	@Override
	public void childAdded(ItemsEvent evt) {
		// Only events whose source is a Table schedule a layout, and the two handlers that follow
		// apply the same rule.
		if (evt.getSource() instanceof Table) {
			toolBar.scheduleLayout();
		}
	}

	@Override
	public void childRemoved(ItemsEvent evt) {
		if (evt.getSource() instanceof Table) {
			toolBar.scheduleLayout();
		}
	}

	@Override
	public void childChanged(ItemsEvent evt) {
		if (evt.getSource() instanceof Table) {
			toolBar.scheduleLayout();
		}
	}

	@Override
	public void elementAdded(Item item) {
	}

	@Override
	public void propertyChanged(PropertyChange evt) {
	}

	@Override
	public void perform() {
		toolBar.loadSelectionState();
	}

	@Override
	public void onStart() {
		// move the listeners from the previous curves to the curves of the current page
		for (CurveSeries selectedCurve : (List<CurveSeries>) toolBar.selectedCurves) {
			selectedCurve.removeItemListener((PlotItemListener) this);
			selectedCurve.getSettings().removeListener((SelectionListener4) this);
		}
		// The list is cleared after every curve is unhooked, so no stale curve keeps this
		// listener. With no graph page the list stays empty.
		toolBar.selectedCurves.clear();
		if (toolBar.graphPage != null) {
			for (CurveSeries o : (List<CurveSeries>) toolBar.graphPage.getSelectedTracks()) {
				o.addItemListener((PlotItemListener) this);
				o.getSettings().addListener((SelectionListener4) this);
				toolBar.selectedCurves.add(o);
			}
		}
		toolBar.refreshSelection();
	}

	@Override
	public void onEnabled(boolean enabled) {
		updateSelectionBinding(enabled);
	}

	public void updateSelectionBinding(boolean enabled) {
		if (enabled) {
			// graphPage must be non-null here. Listeners are added before the state is loaded, so
			// edits made after loading are reported.
			toolBar.selection = toolBar.graphPage.getTextEditor();
			toolBar.selection.addListener(this);
			toolBar.selection.getSelectionModel().addListener((SelectionListener4) this);
			toolBar.setMode(ObjectToolBar.modeCanvas);
			toolBar.loadSelectionState();
			toolBar.setEnabled(true);
		}
		else {
			// The null check keeps a disable before any enable, or a second disable, from failing.
			if (toolBar.selection != null) {
				toolBar.selection.removeListener(this);
				toolBar.selection.getSelectionModel().removeListener((SelectionListener4) this);
			}
			toolBar.selection = null;
			toolBar.refreshSelection();
		}
	}

	@Override
	public void onCancel() {
		toolBar.rebindSelection();
		toolBar.refreshSelection();
	}

	@Override
	public void onItem(Axes2 item) {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void close() {
		toolBar.scheduleLayout();
	}

	@Override
	public void setLabel(int index, String label) {
	}

	@Override
	public void reset() {
		// the sheet's selection changed: reload the formula line and the Table menu
		toolBar.scheduleLayout();
		toolBar.mainWindow.getStyle().updateTableMenu();
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onCellChanged(int type, Column c) {
	}

	@Override
	public void onDataChanged(Column c) {
	}

	@Override
	public void onFormulaChanged(Column c) {
		// Formula changes made by the toolbar itself, flagged by formulaUpdating, do not schedule
		// another layout.
		if (!toolBar.formulaUpdating) {
			toolBar.scheduleLayout();
		}
	}

	@Override
	public void onStructureChanged(Column c) {
	}
}
