/*
 * Paints wrapped formula text in per-token colors. The owner's token list is walked in order: gaps
 * between tokens are drawn in the default color, and each token in a color chosen by its type and
 * text.
 */
package dorvira;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.WrappedPlainView;

class FormulaView extends WrappedPlainView {
  private Segment segment;
  final HighlightingEditor owner;

  public FormulaView(HighlightingEditor owner, Element element) {
    super(element, true);
    this.owner = owner;
  }

  /**
   * One Segment is reused for every getText call instead of being allocated on each draw.
   */
  protected Segment getSegment() {
    if (segment == null) segment = new Segment();
    return segment;
  }

  // drawing with Graphics
  @Override
  protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
          throws BadLocationException {
    try {
      return paintTokens(g, x, y, p0, p1);
    } catch (BadLocationException ble) {
      ble.printStackTrace();
      throw ble;
    }
  }

  /**
   * The end offset is made inclusive by the decrement, and tokens are taken as sorted by start
   * with inclusive ends. For example, p0=10 and p1=20 give a last index of 19, and a token
   * spanning 8..12 is drawn as 10..12, leaving position at 13. Returns the x after the last drawn
   * glyph.
   */
  protected float paintTokens(Graphics2D g, float x, float y, int p0, int p1)
          throws BadLocationException {
    if (p1 <= p0) return x;
    p1--;
    HighlightEditorKit2.applyRenderingHints(owner, g);
    DataRangeList tokens = owner.getTokens();
    Document document = getDocument();
    Segment segment = getSegment();
    int position = p0;
    for (Token token : (Iterable<Token>) tokens) {
      int start = token.getStartPos();
      int end = token.getEndPos();
      // Tokens with a negative start are skipped.
      if (start < 0) continue;
      if (end < p0)
        continue;
      if (start > p1) break;
      if (start < p0) start = p0;
      if (end > p1) end = p1;
      if (position < start) {
        // previous region
        g.setColor(owner.styles.get("default"));
        document.getText(position, start - position, segment);
        x = Utilities.drawTabbedText(segment, x, y, g, this, position);
      }
      // token
      g.setColor(colorOf(token));
      document.getText(start, end - start + 1, segment);
      x = Utilities.drawTabbedText(segment, x, y, g, this, start);
      position = end + 1;
    }
    // Trailing text after the last token, up to the inclusive end, uses the default color.
    if (position <= p1) {
      g.setColor(owner.styles.get("default"));
      document.getText(position, p1 - position + 1, segment);
      x = Utilities.drawTabbedText(segment, x, y, g, this, position);
    }
    return x;
  }

  /**
   * Type 0 maps to comment, 1 to constant, 2 to variable, and 4 to function. x and y get their own
   * color only when wrapLines is set, and $-prefixed names and table functions only when
   * autoHighlight is set; any other type gets the default color.
   */
  private Color colorOf(Token token) {
    switch (token.getType()) {
      case Token.COMMENT:
        return owner.styles.get("comment");
      case Token.CONSTANT:
        return owner.styles.get("constant");
      case Token.VARIABLE:
        if (owner.wrapLines && ("x".equals(token.getStringValue()) || "y".equals(token.getStringValue())))
          return owner.styles.get("variable_x");
        else if (owner.autoHighlight && token.getStringValue().startsWith("$"))
          return owner.styles.get("table_ref_sign");
        return owner.styles.get("variable");
      case Token.FUNCTION:
        if (owner.autoHighlight && ("col".equals(token.getStringValue()) || "cell".equals(token.getStringValue()) || ColumnFormula.nameToDescription.containsKey(token.getStringValue())))
          return owner.styles.get("table_function");
        return owner.styles.get("function");
    }
    return owner.styles.get("default");
  }
}
