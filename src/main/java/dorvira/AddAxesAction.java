/*
 * Button action that opens the axes-adding menu built by FigureLayoutPanel directly under the
 * dialog's add-axes button.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

class AddAxesAction extends AbstractAction {
    final Figure figure;
    final ShiftController dialog;

    AddAxesAction(ShiftController dialog, String name, Figure figure) {
        super(name);
        this.dialog = dialog;
        this.figure = figure;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JPopupMenu pm = FigureLayoutPanel.createAddAxesMenu(dialog, figure);
        pm.setInvoker(dialog.addAxesButton);
        Point p = dialog.addAxesButton.getLocationOnScreen();
        // Packing first gives the menu its final size before it is placed at the button's
        // bottom-left corner, in screen coordinates.
        pm.pack();
        pm.setLocation(p.x, p.y + dialog.addAxesButton.getHeight());
        pm.setVisible(true);
    }
}
