/*
 * Refreshes the style images and then restores the component's default cursor, so the cursor
 * changes back only after the refresh; number formats are left alone.
 */
package dorvira;

import java.awt.Component;
import java.awt.Cursor;

class ResetCursorTask implements Runnable {

    final Component component;
    final PreferencesDialog owner;

    ResetCursorTask(PreferencesDialog owner, Component component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public void run() {
        // refresh style
        owner.owner.getStyle().refreshImages();

        // restore cursor
        component.setCursor(Cursor.getDefaultCursor());
    }
}
