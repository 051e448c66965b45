/*
 * Shows a JFileChooser in a document-modal dialog, so showDialog blocks until the dialog is
 * disposed. One chooser per dialog type is reused: dispose parks the chooser in a static slot, and
 * openChooser or saveChooser hands it out and clears the slot. The constructor puts
 * FileChooserActionListener and DialogCloseListener2 in place of the chooser's listeners, and they
 * write results into the package-visible fields read after showDialog returns. The static helpers
 * build a dialog, show it and return the result or null, and there are file-name and overwrite
 * helpers.
 */
package dorvira;

import java.text.Normalizer;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class FileChooserDialog extends JDialog 
{	
	/**
	 * Each of these characters is replaced by '_' in sanitizeFileName.
	 */
	private static final char[] illegalChars = { '"', '\\', '/', ':', '*', '?', '<', '>', '|' };
	/**
	 * Filled by dispose and emptied by openChooser or saveChooser, so at most one dialog at a time
	 * holds the cached chooser.
	 */
	private static JFileChooser cachedOpenChooser = null;
	private static JFileChooser cachedSaveChooser = null;

	JFileChooser chooser;
	JComboBox charsetBox;
	boolean showCharset;
	/**
	 * Either OPEN_DIALOG or SAVE_DIALOG. It picks the cache slot and decides whether approval
	 * applies the extension and the overwrite check.
	 */
	int dialogType;
	Charset charset = null;
	/**
	 * Given without the dot, since the listener prefixes "." itself. A save dialog needs it set
	 * before the user approves.
	 */
	String extension;
	File selectedFile = null;
	/**
	 * Written by the two listeners and meaningful only after showDialog returns.
	 */
	boolean approved = false;

	// constructor ---------------------------------------------------------
	public FileChooserDialog(Window ower, String title, int type, boolean charsetEnabled, String settingsId) 
	{		
		this(ower, title, type, charsetEnabled, settingsId, null);
	}

	public FileChooserDialog(Window ower, String title, int type, boolean charsetEnabled, String settingsId, JComponent customComponent)
	{
		super(ower, title, Dialog.ModalityType.DOCUMENT_MODAL);

		this.showCharset = charsetEnabled;
		this.dialogType = type;
		
		// A reused chooser keeps its previous state, which is why its file filters are reset and
		// its dialog type is set again below.
		chooser = (type == JFileChooser.OPEN_DIALOG) ? openChooser() : saveChooser();
		
		chooser.setFileView( new ProjectFileView(this) );
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogType( type );
		chooser.resetChoosableFileFilters();
		// Lookup order: the directory saved for this settingsId, then the global "user_dir", then
		// the JVM working directory.
		String dir = AppSettings.getSettings().getStringOrDefault("user_dir_" + settingsId, "");
		if (dir.length()==0)
			dir = AppSettings.getSettings().getStringOrDefault("user_dir", System.getProperties().get("user.dir").toString());
    	chooser.setCurrentDirectory( new File(dir) );
    	// replace the chooser's own listeners so approve/cancel are handled by this dialog
    	for (ActionListener al : chooser.getActionListeners())
    		chooser.removeActionListener(al);
    	chooser.addActionListener( new FileChooserActionListener(this, title, settingsId));    	
    	this.addWindowListener( new DialogCloseListener2(this) );
		Container contentPane = this.getContentPane();
		contentPane.setLayout( new BorderLayout() );
		contentPane.add( chooser, BorderLayout.CENTER);
		// The charset row and customComponent share the south area, so customComponent is ignored
		// when the charset box is enabled.
		if (charsetEnabled)
		{
			charsetBox = new JComboBox();
			for ( Charset c : Charset.availableCharsets().values() )
				charsetBox.addItem( c.name() );

			charsetBox.setSelectedItem( AppSettings.getSettings().getStringOrDefault("file_open_charset", Charset.defaultCharset().name()));

			Box charsetBoxBox = Box.createHorizontalBox();
			charsetBoxBox.add( Box.createHorizontalStrut(10) );
			charsetBoxBox.add( new JLabel("File encoding:") );
			charsetBoxBox.add( Box.createHorizontalStrut(10) );
			charsetBoxBox.add( charsetBox );
			charsetBoxBox.add( Box.createHorizontalStrut(10) );

			Box vb = Box.createVerticalBox();
			vb.add( charsetBoxBox );
			vb.add( Box.createVerticalStrut(10) );
			contentPane.add( vb, BorderLayout.SOUTH);
		}
		else if (customComponent != null )
		{
			Box vb = Box.createVerticalBox();
			vb.add( customComponent );
			vb.add( Box.createVerticalStrut(10) );
			contentPane.add( vb, BorderLayout.SOUTH);			
		}		
		this.pack();
		WindowUtils.centerWindow(this);
	}
	
	public void dispose()
	{
		super.dispose();
		
		// store chooser to let it be used by next FileChooserDialog
		if (dialogType == JFileChooser.OPEN_DIALOG)
			cachedOpenChooser = chooser;
		else
			cachedSaveChooser = chooser;
	}
	
	/**
	 * Taking the chooser and clearing the slot means a second dialog opened meanwhile builds its
	 * own chooser. FileChooser.readOnly is a global UIManager default read when a chooser is
	 * built, so it is set just before construction.
	 */
	private static JFileChooser openChooser()
	{
		if (cachedOpenChooser != null)
		{
			JFileChooser result = cachedOpenChooser;
			cachedOpenChooser = null;
			return result;
		}
		else 
		{
			UIManager.put("FileChooser.readOnly", Boolean.TRUE);
			return new JFileChooser();
		}
	}
	private static JFileChooser saveChooser()
	{
		if (cachedSaveChooser != null)
		{
			JFileChooser result = cachedSaveChooser;
			cachedSaveChooser = null;
			return result;
		}
		else
		{
			UIManager.put("FileChooser.readOnly", Boolean.FALSE);
			return new JFileChooser();			
		}
	}

	public void showDialog() 
	{
		this.setVisible(true);
	}
	public File getSelectedFile() 
	{
		return selectedFile;
	}
	/**
	 * Read straight from the chooser and sorted by File's path ordering, so the save-mode
	 * extension rewrite of selectedFile is not reflected here.
	 */
	public File[] getSelectedFiles() 
	{
		File[] result = chooser.getSelectedFiles();
		Arrays.sort(result);
		return result;
	}
	public JFileChooser getFileChooser() 
	{
		return chooser;
	}
	public boolean isApproved() 
	{
		return approved;
	}
	public void setExtension(String extension) 
	{
		this.extension = extension;
	}

	// static methods ------------------------------------------------------
	public static File chooseFile(Window parent, String title, String extension, boolean openDialog, File defaultFile) 
	{
		return chooseFileWithFilter(parent, title, extension, "", openDialog, defaultFile);
	}	
	/**
	 * The extension doubles as the settings id, so the last directory is remembered per extension.
	 * Returns null on cancel or close.
	 */
	public static File chooseFileWithFilter(Window parent, String title, String extension, String description, boolean openDialog, File defaultFile) 
	{
		FileChooserDialog fdc = new FileChooserDialog( parent,
				title,
				openDialog ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG,
						false, extension );		

		fdc.setExtension( extension );
		fdc.getFileChooser().setSelectedFile( defaultFile );
		ExtensionFileFilter f = new ExtensionFileFilter(extension, description);
		fdc.getFileChooser().addChoosableFileFilter( f );
		fdc.getFileChooser().setFileFilter( f );
		fdc.showDialog();

		if (fdc.isApproved()) 
			return fdc.getSelectedFile();
		else	
			return null;
	}
	public static File[] chooseImageFiles(Window parent, String title, File directory, String settingsId) 
	{	
		// Suffixes are lowercased and sorted for the label, so {"PNG","jpg"} gives "Images (*.jpg;
		// *.png)".
		String[] suffixes = ImageIO.getReaderFileSuffixes();
		for (int i=0; i<suffixes.length; i++)
			suffixes[i] = suffixes[i].toLowerCase();
		java.util.Arrays.sort(suffixes);

		StringBuilder sb = new StringBuilder("Images (");
		for (int i=0; i<suffixes.length; i++)
		{
			sb.append("*.");
			sb.append( suffixes[i] );
			if (i<suffixes.length-1)
				sb.append("; ");
		}
		sb.append(")");

		return chooseFiles(parent, title, 
				new ImageSuffixFileFilter(suffixes, sb.toString()), 
				directory, settingsId, true);
	}
	/**
	 * Opens a multi-selection open dialog and returns the sorted selection, or null when not
	 * approved.
	 */
	public static File[] chooseFiles(Window parent, String title, FileFilter fileFilter, File defaultFile, String settingsId, boolean preview) 
	{	
		FileChooserDialog fdc = new FileChooserDialog( parent,
				title,
				JFileChooser.OPEN_DIALOG,
				false, settingsId );		
		fdc.getFileChooser().setSelectedFile( defaultFile );
		fdc.getFileChooser().addChoosableFileFilter( fileFilter );
		fdc.getFileChooser().setFileFilter( fileFilter );

		PreviewAccessory pv = null;
		if (preview)
		{
			// The preview widens the packed dialog by its preferred width, so the dialog is
			// centered again. It is uninstalled after the modal call returns.
			pv = new PreviewAccessory(fdc.getFileChooser());			
			pv.doLayout();
			fdc.setSize( new Dimension(fdc.getSize().width + pv.getPreferredSize().width, fdc.getSize().height) );
			WindowUtils.centerWindow(fdc);
		}

		fdc.showDialog();
		if (pv!=null)
			pv.uninstall();

		if (fdc.isApproved()) 
			return fdc.getSelectedFiles();
		else	
			return null;
	}
	/**
	 * Returns given file name, sanitized and normalized, ensured to have given extension.
	 * @param fileName	given file name to be ensured to have a extension.
	 * @param extension	extension to be ensured in this exact letter case.
	 * @return given file name once ended with given extension string. Otherwise the extension string is added to the result.
	 */
	public static String ensureExtension(String fileName, String extension) 
	{
		// Matching is case-sensitive, so "a:b.TXT" with ".txt" becomes "a_b.TXT.txt".
		fileName = Normalizer.normalize(sanitizeFileName(fileName), Normalizer.Form.NFC);
		if (fileName.endsWith(extension)) 
			return fileName;
		else 
			return fileName + extension;
	}
	/**
	 * @param fileName	string to be checked.
	 * @param suffix	string to be appended. 
	 * @return		the suffix-ended string.
	 */
	public static String ensureSuffix(String fileName, String suffix) 
	{
		// Unlike ensureExtension, the name is neither sanitized nor normalized.
		if (fileName.endsWith(suffix)) 
			return fileName;
		else 
			return fileName + suffix;
	}
	/**
	 * For example, "a/b?c" becomes "a_b_c".
	 */
	public static String sanitizeFileName(String fileName)
	{
		for (char illegalChar : illegalChars) 
			fileName = fileName.replace(illegalChar, '_');
		return fileName;
	}	
	/**
	 * Because the test is index > 0, a leading dot is not treated as an extension: ".profile"
	 * stays whole, and "a.tar.gz" becomes "a.tar".
	 */
	public static String stripExtension(String s) 
	{
		int index = s.lastIndexOf('.');
		if (index > 0) 
			return s.substring(0, index);
		else
			return s;
	}
	/**
	 * Here "a.tar.gz" gives "gz", while ".profile" and "a." both give "".
	 */
	public static String getExtension(String s)
	{
		int index = s.lastIndexOf('.');
		if (index > 0) 
			return s.substring(index + 1);
		else 
			return "";
	}

	/**
	 * The prompt always runs on the event dispatch thread, and off it the caller blocks until the
	 * prompt returns. If invokeAndWait throws, the trace is printed and the holder's initial 0 is
	 * returned.
	 */
	public static int askOverwrite(final JFrame owner, final String title, final String filename) 
	{
		ResultHolder result = new ResultHolder();
		Runnable r = new ChooserRunnable(result, owner, title, filename);
		if (SwingUtilities.isEventDispatchThread()) 
		{
			r.run();
		} 
		else 
		{
			try 
			{
				SwingUtilities.invokeAndWait(r);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return result.getValue();
	}
	static int showOverwriteOptions(final JFrame owner, final String title, final String filename) 
	{
		final String OVERWRITE = "Ovewrite";
		final String OVERWRITE_ALL = "Ovewrite All";
		final String RENAME = "Rename";
		final String RENAME_ALL = "Rename All";
		final String ABORT = "Abort";

		String[] options = new String[]{OVERWRITE, OVERWRITE_ALL, RENAME, RENAME_ALL, ABORT};
		int result = JOptionPane.showOptionDialog(
				owner,
				"'" + filename + "' already exists. Ovewrite?",
				title,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,     //do not use a custom Icon
				options,  //the titles of buttons
				options[2]); //default button title

		// The result is an index into options (0 for Ovewrite through 4 for Abort), and closing
		// the prompt (-1) counts as Rename, index 2.
		return (result == -1) ? 2 : result;
	}
	
	/**
	 * Returns the file itself if it is free, otherwise the first free name-N variant, for N from 1
	 * to 9999, or null when all of them exist.
	 */
	public static File uniqueFile(File file) 
	{
		if (!file.exists()) 	
			return file;
		
		File parentDir = file.getParentFile();
		String filenameWithExtension = file.getName();
		String extension = getExtension(filenameWithExtension);			
		String filename = stripExtension(filenameWithExtension);

		// A trailing numeric counter is dropped first, so if "report-3.txt" exists the candidates
		// start at "report-1.txt". "a-b.txt" keeps "a-b" because "b" does not parse, and "-5.txt"
		// is left as is because pos must be above 0.
		int pos = filename.lastIndexOf('-');
		if (pos > 0) 
		{
			try 
			{
				Integer.parseInt(filename.substring(pos + 1));
				filename = filename.substring(0, pos);
			} 
			catch (NumberFormatException e) 
			{
				// ignore
			}
		}
		int i = 1;
		while (i < 10000) 
		{
			File newFile = new File(parentDir, filename + "-" + (i++) + (extension.length() > 0 ? "." + extension : ""));
			if (!newFile.exists()) 
				return newFile;
		}
		return null;
	}
}
