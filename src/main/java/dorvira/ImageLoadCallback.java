package dorvira;

/*
 * Finished loading the image on the EDT. Ignores this state if
 * the file is already replaced.
 */
class ImageLoadCallback implements Runnable {

	final ImageLoadTask loadTask;
	
	ImageLoadCallback(ImageLoadTask t) {
		loadTask = t;
	}
	
	@Override
	public void run() {
		if (loadTask.file.equals(loadTask.owner.file)) {
			loadTask.owner.loadSucceeded = loadTask.loadedImage!=null;
			loadTask.owner.image = loadTask.loadedImage;
			// Reset the scaled image (if any)
			loadTask.owner.scaledImage = null;
			// Initialize the new image
			loadTask.owner.updateScaledImage();
			loadTask.owner.updateSizeLabel();
			// Update the view
			loadTask.owner.repaint();
		}
	}

}
