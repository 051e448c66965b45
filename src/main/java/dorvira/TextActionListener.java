/*
 * Menu listener that asks the workspace to convert its selected column to the text type.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Converts the selected column to text type
 */
class TextActionListener implements ActionListener {

  final GraphWorkspace workspace;
  TextActionListener(GraphWorkspace workspace) {
    this.workspace = workspace;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The workspace decides which column is selected and how the conversion is applied.
    workspace.convertColumnType("text");
  }
}
