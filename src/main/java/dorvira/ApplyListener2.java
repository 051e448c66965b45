/*
 * Button listener that makes the Arrange Axes dialog arrange its axes on every action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener2 implements ActionListener {
    final ArrangeAxesDialog owner;

    ApplyListener2(ArrangeAxesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.arrangeAxes();
    }
}
