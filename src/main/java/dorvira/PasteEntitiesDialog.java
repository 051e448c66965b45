/*
 * Builds a modal Paste/Cancel confirmation that lists the extra entities copied along with pasted
 * ones and reports whether Paste was chosen; a second method shows a fixed error for pastes that
 * cannot proceed.
 */
package dorvira;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class PasteEntitiesDialog {

    /** Ask user to confirm pasting entities from another project */
    public static boolean confirmPaste(PlotWindow owner, Project from, List labels) {
        SelectableItemList selectList = new SelectableItemList(labels);
        // display dialog
        Object[] message = new Object[]{
            new JLabel("<html>You are pasting entities from other Project (" + from.getDisplayName()
            + ")."
            + "<br/>These entities <b>will also be copied</b> for consistency:"),
            new JScrollPane(selectList),};
        Object[] options = {"Paste", "Cancel"};
        final JOptionPane optionPane = new JOptionPane(message,
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
                null, options, options[0]);

        // The dialog is modal, so setVisible below blocks until the pane's listener hides it.
        final JDialog dialog = new JDialog(
                owner.getFrame(), "Pasting from other Project", true);
        dialog.setContentPane(optionPane);
        dialog.pack();

        // close dialog when an option is chosen
        optionPane.addPropertyChangeListener(new ClosePaneListener(dialog, optionPane));

        // show it
        WindowUtils.centerWindow(dialog);
        // After this returns, getValue holds the chosen option string; any other value, such as
        // after closing the window directly, counts as Cancel.
        dialog.setVisible(true);

        // return value is here
        return options[0].equals(optionPane.getValue());
    }

    public static void showPasteError() {
        WindowManager.showError(
                "Cannot paste entities because some dependent entities were deleted"
                + " or source project is closed. Undo deletion and try again.");
    }
}
