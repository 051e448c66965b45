/*
 * Exposes a DefaultHighlightPainter through the plain HighlightPainter interface. Every paint
 * call, with its offsets, shape and component, goes unchanged to the wrapped painter.
 */
package dorvira;

import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

class LayeredHighlightPainter implements Highlighter.HighlightPainter {
  final DefaultHighlighter.DefaultHighlightPainter painter;

  public LayeredHighlightPainter(DefaultHighlighter.DefaultHighlightPainter painter) {
    this.painter = painter;
  }

  @Override
  public void paint(Graphics graphics, int p0, int p1, Shape shape, JTextComponent textComponent) {
    painter.paint(graphics, p0, p1, shape, textComponent);
  }
}
