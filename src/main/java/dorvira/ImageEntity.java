/*
 * Draws a placed bitmap with crop amounts and horizontal or vertical mirroring read from its
 * element, and lets the user edit the crop by dragging. drawSelf picks one of two paths. Exports
 * without resampling cut out a subimage. Every other case maps the crop amounts into screen
 * pixels, optionally pre-scaling the bitmap and caching the result. The cropMode flag is read by
 * drawing, handle painting, hit testing and both snap methods. When it is set, the whole uncropped
 * image becomes hittable and handles become crop brackets. Dragging then writes new x, y, w, h and
 * crop_* values as one edit instead of a normal resize or move.
 */
package dorvira;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ImageEntity extends ShapeDrawing {
	/**
	 * Holds the last bitmap scaled for on-screen drawing. scaleImage reuses it while the requested
	 * width and height match, so it is matched by size alone, and it is only set when not
	 * exporting.
	 */
	private Image cachedImage = null;
	
	/** Indicates whether image is in cropping mode, or not. */
	private boolean cropMode = false;


	
	public ImageEntity(PlotWindow window, GraphicObject element) {
		super(window, element);
		setDragging(true);
	}


	
	// ----------
	//  Drawing
	// ----------
	
	/** Draw image cropped according to "crop_*" parameters. */
	@Override
	protected void drawSelf(Graphics2D g, ViewContext view) {
		// Exports without resampling take the subimage path, which lets the graphics transform do
		// the scaling. Every other case, including all on-screen drawing, goes through
		// drawCropped.
		RenderOptions plotOpts = view.getPlot();
		if (plotOpts.exporting && !plotOpts.resampling)
			drawSubimage(g, view);
		else
			drawCropped(g, view);
	}
	
	private void drawCropped(Graphics2D g, ViewContext view) {
		RenderOptions plotOpts = view.getPlot();
		boolean exporting = plotOpts.exporting;
		boolean resampling = plotOpts.resampling;
		// Drawing uses a copy of the context so that composite, clip, hint and translation changes
		// never leak into g, which super.drawSelf uses afterwards.
		Graphics2D gg = (Graphics2D) g.create();
		ImageItem item = getImageRecord();
		double x = view.toPixelX(getX());
		double y = view.toPixelY(getY2());
		double w = view.toPixelX(getProperties().getDouble("w"));
		double h = view.toPixelY(getProperties().getDouble("h"));
		
		if (item != null) {
		
			// Original image:
			BufferedImage image = item.getImage();
			int imageW = image.getWidth();
			int imageH = image.getHeight();
			
			// Cropping amounts:
			double cropLeft = getProperties().getDouble("crop_left");
			double cropRight = getProperties().getDouble("crop_right");
			double cropBottom = getProperties().getDouble("crop_bottom");
			double cropTop = getProperties().getDouble("crop_top");
			
			// Cropping and original sizes in pixels:
			double cropL = cropLeft * w / (imageW - cropLeft - cropRight);
			double cropR = cropRight * w / (imageW - cropLeft - cropRight);
			double cropT = cropTop * h / (imageH - cropTop - cropBottom);
			double cropB = cropBottom * h / (imageH - cropTop - cropBottom);
			int dstSizeX = (int) Math.round(w + cropL + cropR);
			int dstSizeY = (int) Math.round(h + cropB + cropT);
			// With resampling, the bitmap is first scaled to the full on-screen size, so source
			// coordinates are in screen pixels. Otherwise they stay in original image pixels.
			int srcSizeX = resampling ? dstSizeX : imageW;
			int srcSizeY = resampling ? dstSizeY : imageH;
			
			// Flip modifiers:
			boolean isFlippedHor = getProperties().getBoolean("flip_hor");
			boolean isFlippedVert = getProperties().getBoolean("flip_vert");
			
			// Source position in image (in pixels):
			int srcX1 = !isFlippedHor ? 0 : srcSizeX;
			int srcY1 = !isFlippedVert ? 0 : srcSizeY;
			int srcX2 = isFlippedHor ? 0 : srcSizeX;
			int srcY2 = isFlippedVert ? 0  : srcSizeY;
			
			// Original image area:
			int origPos1 = (int) Math.round(x - (!isFlippedHor ? cropL : cropR));
			int origPos2 = (int) Math.round(y - (!isFlippedVert ? cropT : cropB));
			int origPos3 = origPos1 + dstSizeX;
			int origPos4 = origPos2 + dstSizeY;
			
			// Position to draw:
			double cropLeft2 = Math.round(resampling ? cropL : cropLeft);
			double cropRight2 = Math.round(resampling ? cropR : cropRight);
			double cropTop2 = Math.round(resampling ? cropT : cropTop);
			double cropBottom2 = Math.round(resampling ? cropB : cropBottom);
			int crop2SizeX = resampling ? (int) Math.round(w) : (int) Math.round(srcSizeX - cropLeft2 - cropRight2);
			int crop2SizeY = resampling ? (int) Math.round(h) : (int) Math.round(srcSizeY - cropTop2 - cropBottom2);
			// For a mirrored axis, the source rectangle starts at the far edge minus that side's
			// crop and runs backwards by the crop size, which flips the visible part.
			int crop2X1 = (int) Math.round(!isFlippedHor ? cropLeft2 : srcSizeX - cropRight2);
			int crop2Y1 = (int) Math.round(!isFlippedVert ? cropTop2 : srcSizeY - cropBottom2);
			int crop2X2 = crop2X1 + Math.round(!isFlippedHor ? crop2SizeX : -crop2SizeX);
			int crop2Y2 = crop2Y1 + Math.round(!isFlippedVert ? crop2SizeY : -crop2SizeY);
			
			// Adding back the crop that was removed from origPos1 puts the visible part at about
			// x, y, with a size of w by h.
			int screenX1 = (int) Math.round(origPos1 + (!isFlippedHor ? cropL : cropR));
			int screenY1 = (int) Math.round(origPos2 + (!isFlippedVert ? cropT : cropB));
			int screenX2 = screenX1 + (int) Math.round(w);
			int screenY2 = screenY1 + (int) Math.round(h);
			
			// Resize image to image with size of what I'm gonna draw:
			Image img = resampling ? scaleImage(image, srcSizeX, srcSizeY, exporting) : image;
			
			// Draw original image in background if in crop mode.
			if (cropMode && !plotOpts.exporting) {
				Graphics2D g2 = (Graphics2D) gg.create();
				AlphaComposite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getProperties().getDoubleOr("opacity", 1) * 0.7f);
				g2.setComposite(c);
				Area a = new Area(new Rectangle2D.Double(origPos1, origPos2, origPos3 - origPos1, origPos4 - origPos2));
				Area b = new Area(new Rectangle2D.Double(screenX1, screenY1, screenX2 - screenX1, screenY2 - screenY1));
				a.subtract(b);
				g2.setClip(a);
				g2.drawImage(img, origPos1, origPos2, origPos3, origPos4, srcX1, srcY1, srcX2, srcY2, null);
				g2.setColor(new Color(230, 230, 230, 160));
				g2.fill(a);
				g2.dispose();
			}
			
			// Draw actual image:
			AlphaComposite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getProperties().getDoubleOr("opacity", 1));
			gg.setComposite(c);
			gg.drawImage(img, screenX1, screenY1, screenX2, screenY2, crop2X1, crop2Y1, crop2X2, crop2Y2, null);
			
		} else if (!plotOpts.exporting) {
			gg.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
			Color lightRed = new Color(220, 220, 220);
			gg.setColor(lightRed);
			// The clip is one pixel larger than the box so that drawRect's right and bottom edges,
			// which land at x + w and y + h, stay visible.
			gg.clipRect((int) Math.round(x), (int) Math.round(y), (int) Math.round(w) + 1, (int) Math.round(h) + 1);
			gg.fillRect((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h));
			Color c = Color.red;
			gg.setColor(c);
			gg.drawRect((int) Math.round(x), (int) Math.round(y), (int) Math.round(w), (int) Math.round(h));
			gg.drawLine((int) Math.round(x), (int) Math.round(y), (int) Math.round(x + w), (int) Math.round(y + h));
			gg.drawLine((int) Math.round(x + w), (int) Math.round(y), (int) Math.round(x), (int) Math.round(y + h));
			
			// Draw text:
			String text = "Internal error: No image, ID = " + getProperties().getString("image_id");
			Font f = new Font("Dialog", Font.PLAIN, 12);
			TextLayout tl = new TextLayout(text, f, gg.getFontRenderContext());
			gg.setColor(lightRed);
			int tx = 3;
			int ty = 15;
			// Translating to the text origin lets the layout bounds, which are relative to its
			// baseline, be filled as a background before the text is drawn over them.
			gg.translate((int) Math.round(x + tx), (int) Math.round(y + ty));
			gg.fill(tl.getBounds());
			gg.setColor(c);
			tl.draw(gg, 0, 0);
		}
		gg.dispose();
		// Base drawing runs on the original context after the image, in both the image and
		// missing-image cases.
		super.drawSelf(g, view);
	}
	
	private ImageItem getImageRecord() {
		return ImageEntity.findImage(getModel(), getProperties());
	}
	
	/** Lookup image that this entity display from its image_id parameter. */
	private static ImageItem findImage(PlotWindow win, GraphicObject elem) {
		// Callers treat a null result as a missing image and skip the image-dependent work.
		return win.getPlotModel().getClipboard().get(elem.getInt("image_id"));
	}

	/** Fast drawing mode for exports. */
	private void drawSubimage(Graphics2D g, ViewContext view) {
		// Cuts the visible part out of the bitmap and lets a translate and scale on a context copy
		// stretch it to w by h. Example: visible width 150 and w 300 give an x scale of 2. When
		// mirrored, the origin moves to x + w and the scale becomes -2, so image column 0 lands at
		// the right edge.
		Graphics2D gg = (Graphics2D) g.create();
		ImageItem item = getImageRecord();
		
		if (item != null) {
			double x = view.toPixelX(getX());
			double y = view.toPixelY(getY2());
			double w = view.toPixelX(getProperties().getDouble("w"));
			double h = view.toPixelY(getProperties().getDouble("h"));
			
			BufferedImage image = item.getImage();
			int imageW = image.getWidth();
			int imageH = image.getHeight();
			
			double cropLeft = getProperties().getDouble("crop_left");
			double cropRight = getProperties().getDouble("crop_right");
			double cropBottom = getProperties().getDouble("crop_bottom");
			double cropTop = getProperties().getDouble("crop_top");
			
			boolean isFlippedHor = getProperties().getBoolean("flip_hor");
			boolean isFlippedVert = getProperties().getBoolean("flip_vert");
			
			// Cropped image size:
			double origW = imageW - cropLeft - cropRight;
			double origH = imageH - cropTop - cropBottom;
			
			BufferedImage subImage = image.getSubimage(
					(int) Math.round(cropLeft),
					(int) Math.round(cropTop),
					(int) Math.round(origW),
					(int) Math.round(origH)
				);
			
			AlphaComposite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) getProperties().getDoubleOr("opacity", 1));
			gg.setComposite(c);
			
			gg.translate(x + (isFlippedHor ? w : 0), y + (isFlippedVert ? h : 0));
			gg.scale((isFlippedHor ? -1 : 1) * w / origW, (isFlippedVert ? -1 : 1) * h / origH);
			
			gg.drawImage(subImage, 0, 0, null);
		}
		gg.dispose();
		super.drawSelf(g, view);
	}
	
	
	/**
	 * When exporting, a shrink in both directions uses area averaging and any other size uses
	 * bicubic scaling, with no caching. On screen, bilinear scaling is used and the result is kept
	 * in cachedImage, so repaints at the same size skip rescaling.
	 */
	private Image scaleImage(BufferedImage image, int w, int h, boolean exporting) {
		Image img;
		if (exporting) {
			if (w < image.getWidth() && h < image.getHeight())
				img = image.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING);
			else
				img = ImageScaler.scaleImage(image, w, h, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		} else {
			if (cachedImage != null && cachedImage.getWidth(null) == w && cachedImage.getHeight(null) == h)
				img = cachedImage;
			else {
				img = ImageScaler.scaleImage(image, w, h, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				cachedImage = img;
			}
		}
		return img;
	}
	
	
	// -------------
	//  Interaction
	// -------------
	
	@Override
	protected void drawHandle(Graphics2D g, Point p, int i, boolean prevented, double lw) {
		// Crop mode replaces the normal handles with brackets. Handles 0 to 3 get an L with
		// 15-pixel arms for the top-left, top-right, bottom-right and bottom-left corners. Handles
		// 4 to 7 get a T on the top, right, bottom and left edges, with an 18-pixel bar and an
		// outward stem of 7 pixels (15 / 2 in integer division).
		if (cropMode) {
			final int l0 = 15;
			final int g0 = 3;
			final int l = l0 + g0;
			Path2D.Double path = new Path2D.Double();
			switch (i) {
				case 0:
					path.moveTo(p.x, p.y + l0);
					path.lineTo(p.x, p.y);
					path.lineTo(p.x + l0, p.y);
					break;
				case 1:
					path.moveTo(p.x - l0, p.y);
					path.lineTo(p.x, p.y);
					path.lineTo(p.x, p.y + l0);
					break;
				case 2:
					path.moveTo(p.x, p.y - l0);
					path.lineTo(p.x, p.y);
					path.lineTo(p.x - l0, p.y);
					break;
				case 3:
					path.moveTo(p.x, p.y - l0);
					path.lineTo(p.x, p.y);
					path.lineTo(p.x + l0, p.y);
					break;
				case 4:
					path.moveTo(p.x - l / 2, p.y);
					path.lineTo(p.x + l / 2, p.y);
					path.moveTo(p.x, p.y);
					path.lineTo(p.x, p.y - l0 / 2);
					break;
				case 5:
					path.moveTo(p.x, p.y - l / 2);
					path.lineTo(p.x, p.y + l / 2);
					path.moveTo(p.x, p.y);
					path.lineTo(p.x + l0 / 2, p.y);
					break;
				case 6:
					path.moveTo(p.x - l / 2, p.y);
					path.lineTo(p.x + l / 2, p.y);
					path.moveTo(p.x, p.y);
					path.lineTo(p.x, p.y + l0 / 2);
					break;
				case 7:
					path.moveTo(p.x, p.y - l / 2);
					path.lineTo(p.x, p.y + l / 2);
					path.moveTo(p.x, p.y);
					path.lineTo(p.x - l0 / 2, p.y);
					break;
			}
			// Each path is stroked twice, 3 pixels wide in the outer color and then 1 pixel wide
			// in the inner color, giving an outlined mark.
			Graphics2D gg = (Graphics2D) g.create();
			gg.setStroke(new BasicStroke(g0));
			gg.setColor(handleOuterColor);
			gg.draw(path);
			gg.setStroke(new BasicStroke(g0 - 2));
			gg.setColor(handleInnerColor);
			gg.draw(path);
			gg.dispose();
		} else
			super.drawHandle(g, p, i, prevented, lw);
	}
	
	@Override
	public SnapResult snapAt(ViewContext view, Iterable candidates, int handle, Point mp, boolean control, boolean sameX, 
			boolean sameY) {
		if (!cropMode) {
			return super.snapAt(view, candidates, handle, mp, control, sameX, sameY);
		} else {
			// In crop mode a drag resizes the crop. Handles map to edges as the updates below
			// show: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 top, 5 right, 6
			// bottom and 7 left. The image stays fixed on the page while the dragged edges move,
			// so each edge change becomes a change of the matching crop amount.
			double mx = view.toModelX(mp.x);
			double my = view.toModelY(mp.y);
			
			SnapCandidate sc_x = null, sc_y = null;
			// With control held, the pointer snaps only on the axes the handle moves: the top and
			// bottom handles 4 and 6 skip x, and the side handles 5 and 7 skip y.
			if (control) {
				if (handle == 0 || handle == 1 || handle == 2 || handle == 3 || handle == 5 || handle == 7) {
					sc_x = findXSnap(view, candidates, mx);
					if (sc_x != null)
						mx = sc_x.getCoordinate();
				}
				if (handle == 0 || handle == 1 || handle == 2 || handle == 3 || handle == 4 || handle == 6) {
					sc_y = findYSnap(view, candidates, my);
					if (sc_y != null)
						my = sc_y.getCoordinate();
				}
			}
			
			boolean isFlippedHor = getProperties().getBoolean("flip_hor");
			boolean isFlippedVert = getProperties().getBoolean("flip_vert");
			
			// When mirrored, the stored left and right (or top and bottom) crops are swapped, so
			// cl, cr, ct and cb always name the crop on that screen side. The values written back
			// swap them again.
			double cl = !isFlippedHor ? getProperties().getDouble("crop_left") : getProperties().getDouble("crop_right");
			double cr = isFlippedHor ? getProperties().getDouble("crop_left") : getProperties().getDouble("crop_right");
			double cb = !isFlippedVert ? getProperties().getDouble("crop_bottom") : getProperties().getDouble("crop_top");
			double ct = isFlippedVert ? getProperties().getDouble("crop_bottom") : getProperties().getDouble("crop_top");
			
			double x = getX();
			double y = getY2();
			double w = getWidth();
			double h = getHeight2();
			
			ImageItem item = getImageRecord();
			if (item != null) {
				BufferedImage image = item.getImage();
				// This gives image pixels per model unit of the visible part, used to convert edge
				// moves into crop changes.
				double sx = (image.getWidth() - cl - cr) / getProperties().getWidth();
				double sy = (image.getHeight() - ct - cb) / getProperties().getHeight();
				
				// Calculate new point:
				if (handle == 4 || handle == 0 || handle == 1) {
					// The top edge may rise until ct reaches zero and may not come within one
					// screen pixel of the bottom edge. Example: y 10, h 40, ct 6 and sy 2 give a
					// lower limit of 7, and dragging to 12 makes ct 10, h 38 and y 12.
					my = Math.min(Math.max(my, y - ct / sy), view.toModelY(view.toPixelY(y + h) - 1));
					ct += (my - y) * sy;
					h -= my - y;
					y = my;
				}
				if (handle == 5 || handle == 2 || handle == 1) {
					// Moving the right edge to the right consumes cr, and the edge stays at least
					// one pixel right of the left edge. Example: x 0, w 50, cr 10 and sx 2 allow
					// at most 55, and dragging to 52 makes cr 6 and w 52.
					mx = Math.max(Math.min(mx, x + w + cr / sx), view.toModelX(view.toPixelX(x) + 1));
					cr -= (mx - x - w) * sx;
					w = mx - x;
				}
				if (handle == 6 || handle == 3 || handle == 2) {
					// The bottom edge follows the right-edge rule, using cb and sy.
					double my2 = Math.max(Math.min(my, y + h + cb / sy), view.toModelY(view.toPixelY(y) + 1));
					cb -= (my2 - y - h) * sy;
					h = my2 - y;
				}
				if (handle == 7 || handle == 0 || handle == 3) {
					// The left edge follows the top-edge rule, using cl and sx. x and w change
					// together so the right edge stays put.
					double mx2 = Math.min(Math.max(mx, x - cl / sx), view.toModelX(view.toPixelX(x + w) - 1));
					cl += (mx2 - x) * sx;
					w -= mx2 - x;
					x = mx2;
				}
			}
			
			// ox and oy are the new top-left corner, reported back in pixels.
			double ox = x;
			double oy = y;
			// All eight properties go into one edit named Crop Image, so a crop drag is a single
			// change. If the image is missing, the current values are written back unchanged.
			String[] keys = {"x", "y", "w", "h", "crop_left", "crop_right", "crop_bottom", "crop_top"};
			String[] values = {
					Double.toString(x),
					Double.toString(y),
					Double.toString(w),
					Double.toString(h),
					Double.toString(!isFlippedHor ? cl : cr),
					Double.toString(isFlippedHor ? cl : cr),
					Double.toString(!isFlippedVert ? cb : ct),
					Double.toString(isFlippedVert ? cb : ct),
			};
			return new SnapResult(
					this,
					StringArrayEdit.obtain(getModel(), getProperties(), keys, values, "Crop Image"),
					sc_x,
					sc_y,
					null,
					null,
					view.toPixelX(ox),
					view.toPixelY(oy));
		}
	}
	
	@Override
	public SnapResult snapWith(ViewContext view, Iterable candidates, DoublePoint p, boolean control, DoublePoint moveDiff) {
		// In crop mode a drag slides the visible window over a fixed image. This applies only
		// while the element's top-left pixel, shifted by moveDiff, is still inside the area the
		// superclass hitTest reports. Otherwise, or outside crop mode, a normal move is done.
		if (!cropMode 
				|| !super.hitTest(view, new Point(
					(int) Math.round(view.toPixelX(getX()) + moveDiff.getX()),
					(int) Math.round(view.toPixelY(getY2()) + moveDiff.getY())))) 
		{
			return super.snapWith(view, candidates, p, control, moveDiff);
		} else {
			double mx = view.toModelX(p.x);
			double my = view.toModelY(p.y);
			
			boolean isFlippedHor = getProperties().getBoolean("flip_hor");
			boolean isFlippedVert = getProperties().getBoolean("flip_vert");
			double x0 = getX();
			double y0 = getY2();
			double w = getWidth();
			double h = getHeight2();
			double cl = !isFlippedHor ? getProperties().getDouble("crop_left") : getProperties().getDouble("crop_right");
			double cr = isFlippedHor ? getProperties().getDouble("crop_left") : getProperties().getDouble("crop_right");
			double cb = !isFlippedVert ? getProperties().getDouble("crop_bottom") : getProperties().getDouble("crop_top");
			double ct = isFlippedVert ? getProperties().getDouble("crop_bottom") : getProperties().getDouble("crop_top");
			
			// ox and oy keep the unsnapped pointer position for the result.
			double ox = mx;
			double oy = my;
			SnapCandidate sc_x = null, sc_y = null;
			// On x, snapping tries the left edge, then the right edge, then the center, and on y
			// it tries top, bottom, then center. The first candidate found wins, and the position
			// is shifted so that part lands on it.
			if (control) {
				// Snap left border:
				sc_x = findXSnap(view, candidates, mx);
				if (sc_x != null)
					mx = sc_x.getCoordinate();
				else {
					// Snap right border:
					sc_x = findXSnap(view, candidates, mx + getWidth());
					if (sc_x != null)
						mx = sc_x.getCoordinate() - getWidth();
					else {
						// Snap center:
						sc_x = findXSnap(view, candidates, mx + getWidth() / 2);
						if (sc_x != null)
							mx = sc_x.getCoordinate() - getWidth() / 2;
					}
				}
				
				// Snap top border:
				sc_y = findYSnap(view, candidates, my);
				if (sc_y != null)
					my = sc_y.getCoordinate();
				else {
					// Snap bottom border:
					sc_y = findYSnap(view, candidates, my + getHeight2());
					if (sc_y != null)
						my = sc_y.getCoordinate() - getHeight2();
					else {
						// Snap center:
						sc_y = findYSnap(view, candidates, my + getHeight2() / 2);
						if (sc_y != null)
							my = sc_y.getCoordinate() - getHeight2() / 2;
					}
				}
			}
			
			ImageItem item = getImageRecord();
			if (item != null) {
				// Image pixels per model unit:
				BufferedImage image = item.getImage();
				double sx = (image.getWidth() - cl - cr) / getProperties().getWidth();
				double sy = (image.getHeight() - ct - cb) / getProperties().getHeight();
				
				// Calculate new point:
				double mx2 = Math.min(Math.max(mx, x0 - cl / sx), x0 + cr / sx);
				cl += (mx2 - x0) * sx;
				cr -= (mx2 - x0) * sx;
				x0 = mx2;
				double my2 = Math.min(Math.max(my, y0 - ct / sy), y0 + cb / sy);
				ct += (my2 - y0) * sy;
				cb -= (my2 - y0) * sy;
				y0 = my2;
			}
			
			// Return result:
			String[] keys = {"x", "y", "w", "h", "crop_left", "crop_right", "crop_bottom", "crop_top"};
			String[] values = {
					Double.toString(x0),
					Double.toString(y0),
					Double.toString(w),
					Double.toString(h),
					Double.toString(!isFlippedHor ? cl : cr),
					Double.toString(isFlippedHor ? cl : cr),
					Double.toString(!isFlippedVert ? cb : ct),
					Double.toString(isFlippedVert ? cb : ct)
			};
			return new SnapResult(
					this,
					StringArrayEdit.obtain(getModel(), getProperties(), keys, values, "Move Crop Area"),
					sc_x,
					sc_y,
					null,
					null,
					view.toPixelX(ox),
					view.toPixelY(oy));
		}
	}
	
	@Override
	public boolean hitTest(ViewContext view, Point p) {
		if (!cropMode)
			return super.hitTest(view, p);
		else {
			// In crop mode, the hit area is the whole uncropped image on screen, computed as in
			// drawCropped, so clicks on the shaded margins still count. A missing image never
			// hits.
			ImageItem item = getImageRecord();
			if (item != null) {
				double x = view.toPixelX(getX());
				double y = view.toPixelY(getY2());
				double w = view.toPixelX(getProperties().getDouble("w"));
				double h = view.toPixelY(getProperties().getDouble("h"));
				
				// Original image:
				BufferedImage image = item.getImage();
				int imageW = image.getWidth();
				int imageH = image.getHeight();
				
				// Cropping amounts:
				double cropLeft = getProperties().getDouble("crop_left");
				double cropRight = getProperties().getDouble("crop_right");
				double cropBottom = getProperties().getDouble("crop_bottom");
				double cropTop = getProperties().getDouble("crop_top");
				
				// Cropping and original sizes in pixels:
				double cropL = cropLeft * w / (imageW - cropLeft - cropRight);
				double cropR = cropRight * w / (imageW - cropLeft - cropRight);
				double cropT = cropTop * h / (imageH - cropTop - cropBottom);
				double cropB = cropBottom * h / (imageH - cropTop - cropBottom);
				int dstSizeX = (int) Math.round(w + cropL + cropR);
				int dstSizeY = (int) Math.round(h + cropB + cropT);
				
				// Flip modifiers:
				boolean isFlippedHor = getProperties().getBoolean("flip_hor");
				boolean isFlippedVert = getProperties().getBoolean("flip_vert");
				
				// Position to draw:
				int pos1 = (int) Math.round(x - (!isFlippedHor ? cropL : cropR));
				int pos2 = (int) Math.round(y - (!isFlippedVert ? cropT : cropB));
				
				return new Rectangle2D.Double(pos1, pos2, dstSizeX, dstSizeY).contains(p);
			} else
				return false;
		}
	}
	
	
	/**
	 * Returns whether crop mode is enabled. During crop mode crop borders are
	 * visible and can be dragged with mouse.
	 */
	public boolean isCropMode() {
		return cropMode;
	}


	/**
	 * Enables or disables crop mode. During crop mode crop borders are
	 * visible and can be dragged with mouse.
	 */
	public void setCropMode(boolean cropMode) {
		// The value is only stored here; the next repaint, hit test or drag reads it.
		this.cropMode = cropMode;
	}
	

	
	// ---------
	//  Actions
	// ---------
	
	/** Creates default size for a given image. */
	public static DoublePoint defaultSize(PlotWindow win, PageSettings pageSettings, GraphicObject image) {
		// Converts image pixels to page units by dividing by the DPI scale. If either side then
		// exceeds the page, both are divided by the larger ratio, which keeps the aspect. Example:
		// 3000 by 1500 pixels at scale 10 gives 300 by 150, and on a 200 by 200 page the ratio 1.5
		// gives 200 by 100. A missing image yields 100 by 100.
		ImageItem img = win.getPlotModel().getClipboard().get(image.getInt("image_id"));
		if (img != null) {
			BufferedImage bufImg = img.getImage();
			int w0 = bufImg.getWidth();
			int h0 = bufImg.getHeight();
			double dpiScale = pageSettings.getDpiScale();
			double w = (double) w0 / dpiScale;
			double h = (double) h0 / dpiScale;
			double w_scale = w / pageSettings.getWidth();
			double h_scale = h / pageSettings.getHeight();
			if (w_scale > 1 || h_scale > 1) {
				w /= Math.max(w_scale, h_scale);
				h /= Math.max(w_scale, h_scale);
			}
			return new DoublePoint(w, h);
		} else
			return new DoublePoint(100, 100);
	}
	
	
}
