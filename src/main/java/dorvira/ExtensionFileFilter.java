/*
 * A chooser filter that accepts one file extension without regard to case, or every file when the
 * extension is empty.
 */
package dorvira;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter 
{
	final String extension;
	final String description;

	ExtensionFileFilter(String s, String s1) 
	{
		extension = s;
		description = s1;
	}

	/**
	 * Directories always pass so the user can still navigate. For example, extension "Txt" accepts
	 * "a.TXT" but rejects "atxt", because a dot is prefixed.
	 */
	public boolean accept(File f) 
	{
		return (f.isDirectory()) || (extension.length() == 0)
				|| f.getName().toLowerCase().endsWith("." + extension.toLowerCase());			
	}

	/**
	 * With extension "txt", an empty description gives "*.txt" and "Text" gives "Text (*.txt)". An
	 * empty extension gives "*.*" whatever the description is.
	 */
	public String getDescription() 
	{
		if (extension.length() == 0) 
			return "*.*";
		if (description.length() == 0) 
			return "*." + extension;
		else
			return description + " (*." + extension + ")";
	}
}
