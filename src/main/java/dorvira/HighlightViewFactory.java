/*
 * Builds a wrapping highlighted view for every element, each reading the same kit's pattern map.
 */
package dorvira;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

class HighlightViewFactory implements ViewFactory {
	final HighlightEditorKit2 kit;

	HighlightViewFactory(HighlightEditorKit2 kit) {
		this.kit = kit;
	}

	@Override
	public View create(Element elem) {
		return new HighlightedPlainView(kit, elem);
	}
}
