/*
 * One text edit: the inclusive character range start..end and the text that replaces it.
 */
package dorvira;

class Replacement {
	final int start;
	private final int end;
	private final String text;

	public Replacement(final int start, final int end, final String text) {
		this.start = start;
		this.end = end;
		this.text = text;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public String getText() {
		return text;
	}

}
