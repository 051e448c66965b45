/*
 * Gives files that IconLibrary.isMppzFile recognizes the program's small logo and the type
 * "DorviRa Project" in the chooser, and leaves every other file to FileView's defaults, which let
 * the look and feel decide.
 */
package dorvira;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

class ProjectFileView extends FileView 
{
	final FileChooserDialog dialog;

	ProjectFileView(FileChooserDialog l) 
	{
		dialog = l;
	}

	@Override public Icon getIcon(File f) 
	{
		if (IconLibrary.isMppzFile(f)) 
			return IconLibrary.logo16Icon;
		else 
			return super.getIcon(f);
	}

	@Override public String getTypeDescription(File f) 
	{
		if (IconLibrary.isMppzFile(f))
			return "DorviRa Project";
		else 
			return super.getTypeDescription(f);
	}	
}
