/*
 * Modal confirmation dialog built from a DeleteCommand's lists of dependent items. showDialog
 * constructs it, blocks in setVisible until it closes, and returns the confirmed flag. That flag
 * stays false unless one of the button listeners sets it. Each non-empty list gets a title, a
 * renderer and a click listener chosen by a kind number; an empty list adds nothing.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * Asks before a deletion that also removes other items: lists the fit plots, figures,
 * formulas and curves that go with the selection; a click on an entry opens it.
 */
public class DeleteConfirmDialog extends JDialog {

    final DeleteCommand deletionPlan;
    /**
     * Read by showDialog after the dialog closes. It starts false, so closing the dialog without a
     * listener setting it counts as a refusal.
     */
    boolean confirmed = false;
    /**
     * Shown only when the plan has empty tables; its state is left for callers to read.
     */
    final JCheckBox deleteFiguresBox = new JCheckBox("Also delete the figures left empty");

    private DeleteConfirmDialog(PlotWindow window, DeleteCommand deletionPlan) {
        // Modal, so setVisible in showDialog does not return until the dialog is disposed.
        super(window.getFrame(), "Confirm Deletion", true);
        this.deletionPlan = deletionPlan;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel message = new JLabel("The following items depend on the deleted items and will be deleted too:");
        message.setAlignmentX(0f);
        content.add(message);

        addList(content, window, "Fit Plots:", deletionPlan.getGraphItems(), new LabelCellRenderer(this), 0);
        addList(content, window, "Figures:", deletionPlan.getTableItems(), new NamedCellRenderer(this), 1);
        addList(content, window, "Formulas:", deletionPlan.getOperationItems(), new TableColumnCellRenderer(this), 2);
        addList(content, window, "Curves:", deletionPlan.getEdgeItems(), new CurveCellRenderer(this), 3);

        if (!deletionPlan.getEmptyTables().isEmpty()) {
            deleteFiguresBox.setAlignmentX(0f);
            content.add(Box.createVerticalStrut(6));
            content.add(deleteFiguresBox);
        }

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("Delete");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new OkListener(this));
        cancel.addActionListener(new CancelListener4(this));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter activates the Delete button.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(window.getFrame());
    }

    /**
     * The kind number picks the click listener: 0 for fit plots, 1 for figures, 2 for formulas,
     * and any other value for curves.
     */
    private void addList(JPanel content, PlotWindow window, String title, List items, ListCellRenderer renderer, int kind) {
        if (items.isEmpty()) {
            return;
        }
        JLabel label = new JLabel(title);
        label.setAlignmentX(0f);
        content.add(Box.createVerticalStrut(6));
        content.add(label);
        // The list shows a snapshot array, so later changes to items do not reach it.
        JList list = new JList(items.toArray());
        list.setCellRenderer(renderer);
        // At most 6 rows are visible at once; longer lists scroll.
        list.setVisibleRowCount(Math.min(items.size(), 6));
        switch (kind) {
            case 0: list.addMouseListener(new ItemClickListener(this, list, window)); break;
            case 1: list.addMouseListener(new ListClickListener(this, list, window)); break;
            case 2: list.addMouseListener(new ColumnClickListener(this, list, window)); break;
            default: list.addMouseListener(new SecondListClickListener(this, list, window)); break;
        }
        JScrollPane scroll = new JScrollPane(list);
        scroll.setAlignmentX(0f);
        content.add(scroll);
    }

    /**
     * Shows the dialog and waits for the answer.
     *
     * @return true when the deletion is confirmed
     */
    public static boolean showDialog(PlotWindow window, DeleteCommand deletionPlan) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(window, deletionPlan);
        dialog.setVisible(true);
        return dialog.confirmed;
    }
}
