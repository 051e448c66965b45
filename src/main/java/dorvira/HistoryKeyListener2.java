package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Up/down step forward/back through the history and keep focus on the list.
 */
class HistoryKeyListener2 extends KeyAdapter {
    final HistoryDialog owner;

    HistoryKeyListener2(HistoryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        if(keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
            owner.owner.getSettings().redo();
            keyEvent.consume();
            // give focus back to the list
            SwingUtilities.invokeLater(new FocusRequester(this));
        } else if(keyEvent.getKeyCode() == KeyEvent.VK_UP) {
            owner.owner.getSettings().undo();
            keyEvent.consume();
            SwingUtilities.invokeLater(new FocusRequester(this));
        }
    }

}
