/*
 * Runs the five-button overwrite prompt with the stored frame, title and file name, and stores the
 * chosen button index in a shared ResultHolder so that askOverwrite can read it after running it.
 */
package dorvira;

import javax.swing.JFrame;

class ChooserRunnable implements Runnable 
{
	final ResultHolder result;
	final JFrame frame;
	final String title;
	final String message;

	ChooserRunnable(ResultHolder s, JFrame frame, String s1, String s2) 
	{
		result = s;
		this.frame = frame;
		this.title = s1;
		this.message = s2;
	}

	/**
	 * The holder is written inside run, so the caller reads the index only after run has finished,
	 * either directly or through invokeAndWait.
	 */
	@Override	public void run() 
	{
		result.setValue( FileChooserDialog.showOverwriteOptions(frame, title, message) );
	}
}
