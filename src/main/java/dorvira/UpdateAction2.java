/*
 * A named action that forwards every trigger to the editor's fireUpdate, usable wherever Swing
 * accepts an Action.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpdateAction2 extends AbstractAction {
  final HighlightingEditor owner;

  UpdateAction2(HighlightingEditor owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.fireUpdate();
  }
}
