/*
 * A chooser filter that passes directories and files whose lowercased name ends with any of the
 * given suffixes, and shows a fixed description.
 */
package dorvira;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ImageSuffixFileFilter extends FileFilter 
{
	final String[] suffixes;
	final String description;

	ImageSuffixFileFilter(String[] ss, String s) 
	{
		this.suffixes = ss;
		this.description = s;
	}

	public boolean accept(File f) 
	{
		if (f.isDirectory())
			return true;

		// Suffixes are matched without a dot, so "jpg" accepts both "x.JPG" and "xjpg". An empty
		// suffix array accepts only directories.
		for (String suffix : suffixes)
			if (f.getName().toLowerCase().endsWith(suffix.toLowerCase()))
				return true;

		return false;
	}

	public String getDescription() 
	{
		return description;
	}
}
