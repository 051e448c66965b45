/*
 * Closes the graph properties dialog on a button press by hiding it and then disposing it, which
 * also runs the dialog's listener and panel cleanup.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphDialogCloseListener implements ActionListener {
  final GraphPropertiesDialog owner;

  GraphDialogCloseListener(GraphPropertiesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.setVisible(false);
    owner.dispose();
  }
}
