/*
 * Editor kit that keeps a map from regular expressions to colours and supplies a view factory
 * whose views paint matched text in those colours. It also offers a helper that copies a
 * component's text antialiasing and LCD contrast hints onto a graphics context.
 */
package dorvira;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.ViewFactory;

public class HighlightEditorKit2 extends DefaultEditorKit {

	/**
	 * Shared with every view this kit creates, and read on each paint. Adding the same pattern
	 * again replaces its colour.
	 */
	final Map highlights = new HashMap(); // pattern->color
	private final HighlightViewFactory viewFactory = new HighlightViewFactory(this);

	public void addHighlight(Pattern pattern, Color color) {
		highlights.put(pattern, color);
	}

	@Override
	public ViewFactory getViewFactory() {
		return viewFactory;
	}

	/**
	 * Copies only the hints the host actually sets, leaving the rest of the graphics state
	 * untouched.
	 */
	public static void applyRenderingHints(JComponent host, Graphics2D g) {
		if (host.getClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING) != null) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					host.getClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING));
		}
		if (host.getClientProperty(RenderingHints.KEY_TEXT_LCD_CONTRAST) != null) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
					host.getClientProperty(RenderingHints.KEY_TEXT_LCD_CONTRAST));
		}
	}

}
