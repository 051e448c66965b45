/*
 * Creates a color map curve over the workspace's matrix range and places it in a new figure or in
 * the captured one.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NewGraphAction extends AbstractAction {
	private final GraphWorkspace owner;
	private final Figure graph;
	
	NewGraphAction(GraphWorkspace owner, String name, Figure graph) {
		super(name);
		this.owner = owner;
		this.graph = graph;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ColorMapCurve curve = new ColorMapCurve(new MatrixRangeSeries(owner.model));					
				
		// With no captured figure, a new one gets width 0.65 on page layout 0 and the curve on
		// axis 0, and is then opened. An existing figure needs at least one axis and receives the
		// curve on its selected axis through an AddComponentsEdit.
		if (graph == null) {
			Figure graph = owner.newFigure();
			graph.getPageLayout(0).putDouble("width", 0.65);					
			graph.getAxis(0).addChild(curve);							
			owner.getContext().getController().openItem(graph);
		} else if (graph.getAxesCount() > 0) {
			owner.getContext().getController().openItem(graph);
			AddComponentsEdit edit = new AddComponentsEdit(
					graph.getSelectedAxis(), curve);
			edit.execute();
		}
	}
}
