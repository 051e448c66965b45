/*
 * Menu listener that asks the workspace to convert its selected column to the numeric type.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Converts the selected column to numeric type
 */
class NumericActionListener implements ActionListener {
  final GraphWorkspace workspace;
  NumericActionListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    // The workspace decides which column is selected and how the conversion is applied.
    workspace.convertColumnType("numeric");
  }
}
