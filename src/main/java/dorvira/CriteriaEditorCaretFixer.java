/*
 * Queued through invokeLater after a criterion fails to parse, it turns the editable criteria text
 * red. It sets both selection ends to the caret position, which clears any selection but leaves
 * the caret where it was.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.text.JTextComponent;

class CriteriaEditorCaretFixer implements Runnable {
	final HistogramOptionsPanel panel;

	CriteriaEditorCaretFixer(HistogramOptionsPanel owner) {
		this.panel = owner;
	}

	@Override
	public void run() {
		Component editorComp = panel.criteriaCombo.getEditor().getEditorComponent();
		editorComp.setForeground(Color.red); // set text color to red
		if (editorComp instanceof JTextComponent) {
			int pos = ((JTextComponent) editorComp).getCaretPosition();
			((JTextComponent) editorComp).setSelectionStart(pos);
			((JTextComponent) editorComp).setSelectionEnd(pos);
		}
	}
}
