/*
 * Reloads number format settings, refreshes the style images of the owner's owner, then resets the
 * component's cursor, so a wait cursor clears only after both refreshes.
 */
package dorvira;

import java.awt.Component;
import java.awt.Cursor;

class RefreshCursorTask implements Runnable {

    final Component component;
    final PreferencesDialog owner;

    RefreshCursorTask(PreferencesDialog owner, Component component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public void run() {
        // refresh number format and style
        NumberFormatter.getInstance().reloadSettings();
        owner.owner.getStyle().refreshImages();

        // restore cursor
        component.setCursor(Cursor.getDefaultCursor());
    }
}
