package dorvira;

import java.awt.Component;
import java.awt.Cursor;

class WaitCursorTask implements Runnable {

    final PreferencesDialog owner;

    WaitCursorTask(PreferencesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // get current tab (maybe changed in meantime)
        Component tab = owner.tabs.getSelectedComponent();
        // freeze it
        tab.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // refresh style
        owner.owner.getStyle().refreshImages();

        // restore cursor
        tab.setCursor(Cursor.getDefaultCursor());
    }
}
