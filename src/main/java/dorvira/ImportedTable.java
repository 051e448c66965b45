package dorvira;

import java.io.File;
import java.util.ArrayList;

/**
 * This stores the lines of an imported table
 * as Strings until it is parsed.
 */
public class ImportedTable {
	/**
	 * Reference to the file from which this
	 * table came, if any.
	 */
	private File file;

	/**
	 * The lines of the table, each element representing
	 * one line in the original file/input.
	 */
	private ArrayList lines=new ArrayList();

	/**
	 * Constructor, which takes a File as parameter.
	 * This is the original source of the table.
	 * @param file	File instance, not used for anything else.
	 */
	public ImportedTable(File file) {
		this.file=file;
	}

	/**
	 * Retrieves the source file of this table.
	 * @return	Returns the file from which this table originates, if any.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Standard method to add a line to this table.
	 * The String with the line is only stored as a reference.
	 * @param s	String representing the whole line, to be stored.
	 */
	public void addLine(String s) {
		lines.add(s);
	}

	/**
	 * Removes all lines from the table.
	 */
	public void clearLines() {
		lines.clear();
	}

	/**
	 * Retrieves a certain line of the table represented in a String object.
	 * @param n	The line number to be retrieved.
	 * @return	A String object with the text in the nth line.
	 */
	public String getLine(int n) {
		return (String)lines.get(n);
	}

	/**
	 * Retrieves a certain line from the table in Double form.
	 * This method returns NaN for invalid values, so it is
	 * wise to check the result every time.
	 * @param n	The line number (zero-based)
	 * @return	The parsed double, with commas read as decimal points. NaN if the line is not a number.
	 */
	public double getNumber(int n) {	// returns NaN for empty strings, comments etc....
		double d=Double.NaN;
		try {
			d=Double.parseDouble(((String)lines.get(n)).replace(',', '.'));
		} catch (NumberFormatException ex) {}
		return d;
	}
}
