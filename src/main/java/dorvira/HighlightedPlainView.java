/*
 * Wrapped plain-text view that paints each unselected run in pieces. Text matched by the kit's
 * patterns is drawn in their colours and the rest in the host's foreground. Matches are first
 * collected into maps sorted by start offset, then drawn in order while the x position advances.
 */
package dorvira;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.WrappedPlainView;

class HighlightedPlainView extends WrappedPlainView {
	final HighlightEditorKit2 kit;

	public HighlightedPlainView(HighlightEditorKit2 kit, Element elem) {
		super(elem);
		this.kit = kit;
	}

	@Override
	protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
		try {
			return drawHighlightedText(g, x, y, p0, p1);
		} catch (BadLocationException e) {
			e.printStackTrace();
			throw e;
		}
	}

	protected float drawHighlightedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
		Document doc = getDocument();
		String text = doc.getText(p0, p1 - p0);
		Segment segment = getLineBuffer();

		SortedMap starts = new TreeMap();
		SortedMap colors = new TreeMap();
		for (Iterator it = kit.highlights.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Pattern pattern = (Pattern) entry.getKey();
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				// Each pattern needs at least one capture group, since colouring starts at group 1
				// and runs to the end of the whole match. Matches with the same start overwrite
				// each other, and the pattern iterated last wins in the map's unspecified order.
				starts.put(Integer.valueOf(matcher.start(1)), Integer.valueOf(matcher.end()));
				colors.put(Integer.valueOf(matcher.start(1)), entry.getValue());
			}
		}

		// Black is used only when the container is not a JComponent.
		Color defColor = Color.BLACK;
		JComponent host = getHostComponent();
		if (host != null) {
			defColor = host.getForeground();
			HighlightEditorKit2.applyRenderingHints(host, g);
		}
		// End of the last drawn piece, as an offset from p0; offsets passed to drawTabbedText are
		// relative in the same way.
		int offs = 0;
		for (Iterator it = starts.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			int segstart = ((Integer) entry.getKey()).intValue();
			int segend = ((Integer) entry.getValue()).intValue();
			// The gap before the next match is drawn in the default colour.
			if (offs < segstart) {
				g.setColor(defColor);
				doc.getText(p0 + offs, segstart - offs, segment);
				x = Utilities.drawTabbedText(segment, x, y, g, this, offs);
			}
			g.setColor((Color) colors.get(Integer.valueOf(segstart)));
			offs = segend;
			doc.getText(p0 + segstart, segend - segstart, segment);
			x = Utilities.drawTabbedText(segment, x, y, g, this, segstart);
		}
		// Draws the text after the last match in the default colour. With no matches this is the
		// whole run; for text "a = 5" and pattern "(\\d)", "a = " is drawn plain and "5" coloured.
		if (offs < text.length()) {
			g.setColor(defColor);
			doc.getText(p0 + offs, text.length() - offs, segment);
			x = Utilities.drawTabbedText(segment, x, y, g, this, offs);
		}

		return x;
	}

	private JComponent getHostComponent() {
		Container containter = getContainer();
		if (containter instanceof JComponent) {
			return (JComponent) containter;
		} else {
			return null;
		}
	}

}
