/*
 * Adds the owner's current selection when a click passes the plain double-click check; other
 * clicks are ignored.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter {

    final ProjectFrame owner;

    ClickListener(ProjectFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // check for double click
        if (InputChecks.isPlainDoubleClick(e)) {
            owner.addSelected();
        }
    }
}
