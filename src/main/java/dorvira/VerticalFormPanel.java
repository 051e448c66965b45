/*
 * Stacks components in one GridBagLayout column pinned to the top of a BorderLayout, so rows keep
 * their preferred heights instead of spreading over extra space. Each row stretches horizontally;
 * the first gets a 10-pixel top inset and later rows get 2.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class VerticalFormPanel extends JPanel {

    private JPanel content;
    private Insets insets = new Insets(2, 2, 2, 2);
    private Insets firstInsets = new Insets(10, 2, 2, 2);
    /**
     * Next grid row index; it also tells addRow whether the row is the first.
     */
    private int rowCount = 0;

    public VerticalFormPanel() {
        super(new BorderLayout());
        content = new JPanel(new GridBagLayout());
        add(content, BorderLayout.NORTH);
    }

    public void addRow(Component component) {
        if (rowCount == 0) {
            content.add(component, new GridBagConstraints(0, rowCount++, 1, 1, 1.0D, 1.0D, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, firstInsets, 0, 0));
        } else {
            content.add(component, new GridBagConstraints(0, rowCount++, 1, 1, 1.0D, 1.0D, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        }
        // Caps the width at the current preferred width with an effectively unbounded height, so
        // layouts that honour maximum size won't stretch it wider.
        setMaximumSize(new Dimension(getPreferredSize().width, 10000000));
    }
}
