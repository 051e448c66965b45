package dorvira;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Fills a menu that is rebuilt each time it is shown.
 */
public class MenuHelper {

    private final JMenu menu;

    private MenuHelper(JMenu menu) {
        this.menu = menu;
    }

    public static MenuHelper create(JMenu menu) {
        return new MenuHelper(menu);
    }

    public void clear() {
        menu.removeAll();
    }

    public void add(JMenuItem item) {
        menu.add(item);
    }

    public void addSeparator() {
        menu.addSeparator();
    }
}
