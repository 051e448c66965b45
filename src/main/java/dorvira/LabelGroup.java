/*
 * Provides an invisible, non-interactive group for the text children of a label. Every drawing,
 * hit-test and snap override does nothing, returns false or returns null, and selection is
 * switched off both in the constructor and through isSelectable.
 */
package dorvira;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Used to group together child text objects in text labels.
 * This group has only a few functions and cannot be moved, selected, won't respond to mouse and etc.
 */
public class LabelGroup extends Group {

	public LabelGroup(PlotWindow win, GraphicObject element) {
		super(win, element);
		setSelectable(false);
	}
	
	@Override
	public boolean isContainer() {
		// The group reports itself as not a container even though it extends Group.
		return false;
	}
	
	@Override
	public void drawSelfScaled(Graphics2D g, ViewContext vc, double zoom) {
		// Empty method. Overridden so that this group draws nothing.
	}
	
	@Override
	protected void drawSelf(Graphics2D g, ViewContext vc) {
		// Empty method. Overridden so that this group draws nothing.
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public boolean hitTest(ViewContext vc, Point p) {
		return false;
	}
	
	@Override
	public boolean hitTestSelf(ViewContext vc, Point p) {
		return false;
	}
	
	@Override
	public SnapResult snapAt(ViewContext vc, Iterable alignment_lines, int clicked_corner, Point mp, boolean control, boolean shift, boolean alt)
	{
		// Both snap methods return null for any handle or movement, so no edit is produced for
		// this group.
		return null;
	}
	@Override
	public SnapResult snapWith(ViewContext vc, Iterable alignment_lines, DoublePoint last_p, boolean control, DoublePoint total_diff)
	{
		return null;
	}

}
