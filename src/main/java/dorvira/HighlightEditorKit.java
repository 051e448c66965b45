/*
 * An editor kit whose single view factory, built once per kit, makes every element draw as a
 * FormulaView of the owning editor.
 */
package dorvira;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.ViewFactory;

class HighlightEditorKit extends DefaultEditorKit {
  private final ViewFactory viewFactory;
  final HighlightingEditor owner;

  HighlightEditorKit(HighlightingEditor owner) {
    super();
    this.owner = owner;
    viewFactory = new FormulaViewFactory(this.owner);
  }

  @Override
  public ViewFactory getViewFactory() {
    return viewFactory;
  }
}
