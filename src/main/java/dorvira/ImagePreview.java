package dorvira;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

class ImagePreview extends JComponent implements PropertyChangeListener {
	
	final PreviewAccessory owner;

	final String[] readerSuffixes;

	// Currently requested file
	File file;
	
	// Image status
	boolean loadSucceeded;
	BufferedImage image;
	Image scaledImage;
	
	private Thread loaderThread;

	public ImagePreview(PreviewAccessory o) {
		super();
		
		owner = o;
		
		readerSuffixes = ImageIO.getReaderFileSuffixes();

		file = null;
		loadSucceeded = true;
		image = null;
		scaledImage = null;
		loaderThread = null;

		this.setPreferredSize(new Dimension(250, 250));
	}
	
	/*
	 * Clears the current image and starts loading the selected file, if any.
	 */
	private void clearImage() {
		image = null;
		scaledImage = null;
		if (file!=null) {
			loadImageAsync(file);
		}
		updateSizeLabel();
		repaint();
	}
	
	/*
	 * Updates the image size label in Preview
	 */
	void updateSizeLabel() {
		owner.s.setText(file==null || image==null ? "" : image.getWidth() + "\u00d7" + image.getHeight() + " px");
	}
	
	private void loadImageAsync(File file) {
		loaderThread = new Thread(new ImageLoadTask(this, file));
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.setName("Image Preview Loader");
		loaderThread.start();
	}
	
	/*
	 * Gets the available size in pixels
	 */
	private int availableWidth() {
		return getWidth() - getInsets().left - getInsets().right;
	}
	
	private int availableHeight() {
		return getHeight() - getInsets().top - getInsets().bottom;
	}
	
	/*
	 * Forces the scaled image to be created.
	 */
	void updateScaledImage() {
		if (image==null) {
			return;
		}

		// Compute the new size
		int w = image.getWidth();
		int h = image.getHeight();
		double ratio = Math.max((double)w/availableWidth(), (double)h/availableHeight());
		if (ratio>1) {
			w = (int) (w / ratio);
			h = (int) (h / ratio);
		}
		w = Math.max(w, 1);
		h = Math.max(h, 1);

		// Update current scaled instance if not up to date
		if (scaledImage==null || 
			scaledImage.getWidth(null)!=w || 
			scaledImage.getHeight(null)!=h) {
			createScaledImage(w, h);
		}
	}
	
	/*
	 * Renders the image at new scale.
	 */
	private void createScaledImage(int w, int h) {
		scaledImage = ImageScaler.scaleImage(image, w, h, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		g = g.create();		// Save copy
		ImageScaler.applyDesktopHints((Graphics2D)g);

		if (file!=null && image==null) {
			if (loadSucceeded) {
				// Still loading
				drawCenteredText(g, "Loading...");
			} else {
				drawCenteredText(g, "No Image");
			}
		} else if (file==null) {
			// No image selected
			drawCenteredText(g, "No Image");
		} else {
			// Draw an image centered
			updateScaledImage();
			g.drawImage(scaledImage, (getWidth() - scaledImage.getWidth(null))/2, (getHeight() - scaledImage.getHeight(null))/2, null);
		}

		g.dispose();	// Restore
	}

	private void drawCenteredText(Graphics g, String text) {
		int len = g.getFontMetrics().stringWidth(text);
		g.drawString(text, (getWidth() - len) / 2, (getHeight() + getFont().getSize()) / 2);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		boolean update = false;
		String prop = e.getPropertyName();

		//If the directory changed, don't show an image.
		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			file = null;
			update = true;
			//If a file became selected, find out which one.
		} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			file = (File) e.getNewValue();
			update = true;
		}

		//Update the preview accordingly.
		if (update) {
			clearImage();
		}
	}

}
