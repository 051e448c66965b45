/*
 * Action listener that opens a fresh sort-rows dialog over the workspace each time it fires.
 */
package dorvira;

class OpenDialogListener implements java.awt.event.ActionListener {

	OpenDialogListener(GraphWorkspace arg1, PlotWindow arg2) {
		this.owner = arg1;
		this.panel = arg2;
	}

	public void actionPerformed(java.awt.event.ActionEvent arg1) {
		// The model is fetched per event, so each dialog gets the plot window's model as it is at
		// that moment.
		SortRowsDialog arg2 = new SortRowsDialog(owner, panel.getPlotModel(), panel);
		arg2.setVisible(true);
	}

	final PlotWindow panel;
	final GraphWorkspace owner;
}
