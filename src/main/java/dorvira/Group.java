package dorvira;

import java.awt.Graphics2D;

/**
 * Canvas entity of a "group" drawing element: it holds the entities of the grouped elements,
 * which draw themselves; the group adds only its selection marks.
 */
public class Group extends PlotItem {

	public Group(PlotWindow window, GraphicObject element) {
		super(window, element);
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	protected void drawSelf(Graphics2D g, ViewContext vc) {
	}
}
