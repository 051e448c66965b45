/*
 * Listener that the column combo box registers on itself; each Swing action event refreshes the
 * box's cached column unless the model is firing its own list-change events.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnComboListener implements ActionListener {
  final ColumnComboBox owner;

  ColumnComboListener(ColumnComboBox owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (!owner.model.isUpdating())
      owner.updateSelection();
  }
}
