/*
 * Sets the "transparency_color" setting to 0 and refreshes the window's images; sibling listeners
 * write 1 and 2 for the other choices.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyColorZeroListener implements ActionListener {

    final MainWindow window;

    TransparencyColorZeroListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getSettings().setInt("transparency_color", 0);
        window.refreshImages();
    }

}
