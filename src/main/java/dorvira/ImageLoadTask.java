package dorvira;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/*
 * Loads the image within the loading thread, then hands down the state
 * to the EDT, if not obsolete.
 */
class ImageLoadTask implements Runnable {
	
	final ImagePreview owner;
	final File file;
	
	// Result of the loading
	BufferedImage loadedImage;
	
	ImageLoadTask(ImagePreview o, File loadFile) {
		owner = o;
		file = loadFile;
		loadedImage = null;
	}

	@Override
	public void run() {
		if (file.equals(owner.file)) {
			try {
				loadedImage = ImageIO.read(file);
			} catch (IOException e) {
			}
			SwingUtilities.invokeLater(new ImageLoadCallback(this));
		}
	}

}
