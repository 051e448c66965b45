/*
 * Puts a saved content pane and menu bar back on the main frame, then refreshes the title and the
 * three tool windows.
 */
package dorvira;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuBar;

class RestoreWindowAction implements ActionListener {
    final Container contentPane;
    final JMenuBar menuBar;
    final MainWindow owner;

    RestoreWindowAction(MainWindow owner, Container contentPane, JMenuBar menuBar) {
        this.owner = owner;
        this.contentPane = contentPane;
        this.menuBar = menuBar;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.updateTitle();
        owner.frame.setContentPane(contentPane);
        owner.frame.setJMenuBar(menuBar);
        // Validate and repaint are needed after swapping the content pane, or the old layout stays
        // on screen.
        owner.frame.validate();
        owner.frame.repaint();
        owner.updateDimensionsToolBar();
        owner.updateStatisticsToolBar();
        owner.updateQuickViewToolBar();
    }
}
