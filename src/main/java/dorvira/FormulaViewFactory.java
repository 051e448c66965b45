/*
 * Makes a new FormulaView for each element, all reading tokens and styles from the same editor.
 */
package dorvira;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

class FormulaViewFactory implements ViewFactory {
  final HighlightingEditor owner;

  FormulaViewFactory(HighlightingEditor owner) {
    this.owner = owner;
  }

  @Override
  public View create(Element element) {
    return new FormulaView(owner, element);
  }
}
