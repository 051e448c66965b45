package dorvira;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Image scaling helpers.
 */
public class ImageScaler {
	public static void applyDesktopHints(Graphics2D g2d) {
		Object hints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (hints != null) {
			if (hints instanceof Map) {
				g2d.addRenderingHints((Map<?,?>) hints);
			}
		}
	}

	/**
	 * Scales an image using multi-step approach.
	 * 
	 * @param oldImage input image
	 * @param newWidth definitive width
	 * @param newHeight definitive height
	 * @param hint RenderingHints.VALUE...
	 * @return resized image
	 */
	public static BufferedImage scaleImage(BufferedImage oldImage, // input image
		int newWidth, // final width
		int newHeight, //final height
		Object hint // rendering hint
	) {
		final int imageType = oldImage.getTransparency() == Transparency.OPAQUE
					? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
		BufferedImage prevImage = oldImage;
		int w = oldImage.getWidth();
		int h = oldImage.getHeight();
		newWidth = Math.max(newWidth, 1);
		newHeight = Math.max(newHeight, 1);
		do {
			if (w > newWidth) {
				w /= 2;
				if (w < newWidth) w = newWidth;
			} else w = newWidth;
			if (h > newHeight) {
				h /= 2;
				if (h < newHeight) h = newHeight;
			} else h = newHeight;
			// multi-step downscaling, each scale 2x
			BufferedImage newImage = new BufferedImage(w, h, imageType);
			Graphics2D g = newImage.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
			g.drawImage(prevImage, 0, 0, w, h, null);
			g.dispose();
			prevImage.flush();
			prevImage = newImage;
		} while (w != newWidth || h != newHeight);
		return prevImage;
	}
}
