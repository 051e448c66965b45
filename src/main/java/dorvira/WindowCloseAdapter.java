/*
 * Discards the helper when the user closes the window, the same call the close button makes.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    final WindowHelper helper;
    WindowCloseAdapter(WindowHelper windowHelper) {
        helper = windowHelper;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        helper.discard();
    }
}
