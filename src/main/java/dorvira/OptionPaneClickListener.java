/*
 * Mouse listener that, on a plain double click while exactly one project tree node is selected,
 * hides the dialog and sets the option pane's value to the first option.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class OptionPaneClickListener extends MouseAdapter {
    final ProjectTree selection;
    final JDialog dialog;
    final JOptionPane optionPane;
    final Object[] options;
    final ExplorerPanel controller;

    OptionPaneClickListener(ExplorerPanel explorerPanel, ProjectTree editor, JDialog jDialog, JOptionPane pane, Object[] objects) {
        controller = explorerPanel;
        selection = editor;
        dialog = jDialog;
        optionPane = pane;
        options = objects;
    }


    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        // Clicks that isPlainDoubleClick rejects, or that come with zero or several nodes
        // selected, do nothing.
        if (InputChecks.isPlainDoubleClick(mouseEvent) && selection.getSelectedNodeList().size() == 1) {
            dialog.setVisible(false);
            // options must hold at least one element, or this throws
            // ArrayIndexOutOfBoundsException.
            optionPane.setValue(options[0]);
        }
    }
}
