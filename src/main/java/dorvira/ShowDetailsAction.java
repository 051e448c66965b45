/*
 * Swing action with a display name that passes each event on to an OpenDialogListener, built once
 * in the constructor for the given workspace and window.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the sort dialog with all options
 */
class ShowDetailsAction extends AbstractAction {
  final OpenDialogListener listener;
  ShowDetailsAction(GraphWorkspace workspace, String name, PlotWindow window) {
    super(name);
    listener = new OpenDialogListener(workspace, window);
  }
  @Override
  public void actionPerformed(ActionEvent ae) {
    listener.actionPerformed(ae);
  }
}
