package dorvira;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * This panel displays the actual preview, it is just a single panel and
 * is normally embedded in the scroll pane.
 */
class PreviewPanel extends JPanel {
	/**
	 * Direct reference to the image with the currently shown preview content.
	 */
	private BufferedImage image=null;

	/**
	 * The current preview ratio. Those are used to determine
	 * the preview image size.
	 */
	private double scale=-1;

	/**
	 * The panel size determines by the preview ratio, used in the actual repainting.
	 */
	private Dimension size=new Dimension(100, 100);

	/**
	 * The parent preview panel object. Needed in order to determine some other parameters,
	 * including e.g. the used page object.
	 */
	final PrintPreviewPanel owner;

	/**
	 * Default constructor, creates the preview panel. It starts with a default size and
	 * an empty image, because no configurations could have been made still.
	 * @param printpreviewpanel	The parent panel, will be stored for later use in the "owner" variable.
	 */
	public PreviewPanel(PrintPreviewPanel printpreviewpanel) {
		owner=printpreviewpanel;
		setSize(size);
		setDoubleBuffered(false);	// The preview image is already double buffered, so this should be turned off.
	}

	/**
	 * Empties the resources occupied by the image, if it exists.
	 * Also sets the image reference to null afterwards.
	 */
	public void clearImage() {
		if (image!=null)
			image.flush();
		image=null;
	}

	/**
	 * Scales the panel, and in the process also the used image.
	 * @param d	The new desired scaling factor, to be used for the upcoming repaint request
	 */
	public void setScale(double d) {
		if (scale!=d) {
			scale=d;
			if (image!=null)
				image.flush();
			image=null;
			size=new Dimension((int)(owner.page.getWidthPixels()*scale),
					(int)(owner.page.getHeightPixels()*scale));
			setSize(size);
		}
	}

	/**
	 * This is the part that most cares about the inner workings of the preview, it updates
	 * the image if needed, and draws it on the screen. The image is rendered at the screen
	 * resolution and the panel zoom.
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics grp) {
		super.paintComponent(grp);
		if (scale<0 || size.width<1 || size.height<1)
			return;
		Scale screenscale = Platform.getScaleFactor(this);
		if (image==null) {	// If no image exists, then we need to render it.
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Dimension docsize=owner.page.getPixelDimension();
			Dimension imagesize=new Dimension((int)Math.round(size.width*screenscale.getScaleX()),
					(int)Math.round(size.height*screenscale.getScaleY()));
			if (owner.grayScaleBox.isSelected())
				image=new BufferedImage(imagesize.width, imagesize.height, BufferedImage.TYPE_BYTE_GRAY);
			else
				image=new BufferedImage(imagesize.width, imagesize.height, BufferedImage.TYPE_INT_BGR);
			image.setAccelerationPriority(1);
			Graphics2D gr=image.createGraphics();
			gr.scale(screenscale.getScaleX(), screenscale.getScaleY());
			gr.setColor(AppSettings.getSettings().getColorOrDefault("preview_background_color",Color.white));
			gr.fillRect(0, 0, size.width, size.height);	// Clear out the image background first with the background color
			gr.scale(scale, scale);
			if (scale!=1)
				gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// When the page is zoomed, antialiasing is turned on.
			owner.document.paintPage(gr, docsize, true);	// Render the document using the printing functionality
			gr.dispose();	// Release the graphics context of the image.
			owner.setCursor(Cursor.getDefaultCursor());
		}
		Graphics2D gr=(Graphics2D)grp.create();
		gr.drawImage(image, AffineTransform.getScaleInstance(1/screenscale.getScaleX(),
				1/screenscale.getScaleY()), null);
		gr.dispose();
	}

	/**
	 * This method tells the parent panel (the scrollpane) how large we think we should be.
	 * It sets the size for the best preview image rendering, so it depends on the scaling.
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		return size;
	}
}
