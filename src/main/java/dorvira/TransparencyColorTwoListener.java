/*
 * Sets the "transparency_color" setting to 2 and refreshes the window's images; sibling listeners
 * write 0 and 1 for the other choices.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparencyColorTwoListener implements ActionListener {

    final MainWindow window;

    TransparencyColorTwoListener(MainWindow window_) {
        super();
        window = window_;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Settings2.getSettings().setInt("transparency_color", 2);
        window.refreshImages();
    }

}
