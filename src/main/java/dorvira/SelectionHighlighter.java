/*
 * Reports an error in two ways. When a line and offset are known, it highlights that position in
 * the formula editor, and it always shows the message in the status area.
 */
package dorvira;

class SelectionHighlighter extends ErrorReporter {
	final ObjectToolBar toolBar;

	SelectionHighlighter(ObjectToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	public void report(String message, int line, int lineOffset, boolean isEOF) {
		if (line >= 0 && lineOffset >= 0) {
			toolBar.formulaEditor.highlightRange(line, lineOffset + 1);
		}
		toolBar.mainWindow.getLayout().showStatus(message);
	}
}
