package dorvira;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * This is a convenience class that makes it possible for the user to
 * scroll the preview image by simply dragging it with the mouse. It's dual-
 * purpose though, due to the fact that it also takes care of showing a different
 * cursor shape, depending on whether we can drag the image around.
 */
class PanMotionListener extends MouseMotionAdapter {
	/**
	 * The needed reference to the print preview panel this listener
	 * will work on.
	 */
	final PrintPreviewPanel owner;

	/**
	 * Default constructor, the only thing done here is setting the
	 * preview panel reference needed for everything.
	 * @param printpreviewpanel	The preview panel we need, stored for future use in the "owner" variable
	 */
	PanMotionListener(PrintPreviewPanel printpreviewpanel) {
		owner = printpreviewpanel;
	}

	/**
	 * This is the meat of the preview-panning functionality. When we drag the cursor around,
	 * we translate the drag to the image. Here we calculate the drag position based on the current
	 * and initial position. We also make sure things don't get dragged out of proportion,
	 * i.e. we only allow scrolling only as far as needed to show the whole preview image.
	 */
	public void mouseDragged(MouseEvent mouseevent) {
		if (owner.canvas.getWidth()>owner.scrollPane.getViewport().getWidth() ||
				owner.canvas.getHeight()>owner.scrollPane.getViewport().getHeight()) {
			Point point = mouseevent.getLocationOnScreen();
			int x = owner.scrollOrigin.x-point.x+owner.dragStart.x, y = owner.scrollOrigin.y-point.y+owner.dragStart.y;
			int xmax = owner.canvas.getWidth()-owner.scrollPane.getViewport().getWidth(),
					ymax = owner.canvas.getHeight()-owner.scrollPane.getViewport().getHeight();
			// Keep the view position within the scrollable range.
			if (x<0)
				x=0;
			if (y<0)
				y=0;
			if (x>xmax)
				x=xmax;
			if (y>ymax)
				y=ymax;
			owner.scrollPane.getViewport().setViewPosition(new Point(x, y));
		}
	}

	/**
	 * We have a cursor image that indicates that the preview image can be dragged around.
	 * But this is only needed if we can actually drag the image. If the entire image is
	 * visible on the screen anyway, this cursor isn't needed. So we revert to an arrow in this
	 * case. The current cursor is compared first, in order to determine what to overwrite with what.
	 */
	public void mouseMoved(MouseEvent mouseevent) {
		if (owner.canvas.getWidth()<=owner.scrollPane.getViewport().getWidth() &&
				owner.canvas.getHeight()<=owner.scrollPane.getViewport().getHeight()) {
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			if (!IconLibrary.handCursor1.equals(cursor))
				owner.canvas.setCursor(cursor);
		}
		else if (!IconLibrary.handCursor1.equals(owner.canvas.getCursor()))
			owner.canvas.setCursor(IconLibrary.handCursor1);
	}
}
