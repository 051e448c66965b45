/*
 * Action listener that asks the layout panel's figure view for its best view on every event.
 */
package dorvira;

class ListenerRelay implements java.awt.event.ActionListener {

	ListenerRelay(FigureLayoutPanel arg) {
		this.owner = arg;
	}

	public void actionPerformed(java.awt.event.ActionEvent arg1) {
		owner.figureView.bestView();
	}

	final FigureLayoutPanel owner;
}
