/*
 * Sets the "transparency_color" setting to 1 and refreshes the window's images; sibling listeners
 * write 0 and 2 for the other choices.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyColorOneListener implements ActionListener {

    final MainWindow window;

    TransparencyColorOneListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getSettings().setInt("transparency_color", 1);
        window.refreshImages();
    }

}
