/*
 * A named action that forwards every trigger to the editor's toggleComment, usable wherever Swing
 * accepts an Action.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleCommentAction extends AbstractAction {
  final HighlightingEditor owner;

  ToggleCommentAction(HighlightingEditor owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.toggleComment();
  }
}
