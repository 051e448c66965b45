/*
 * Keyboard handler for the drawing canvas. Arrow keys nudge the selection when it holds a
 * non-connector item, and otherwise step the selection backward or forward. Delete and Backspace
 * delete the selection, Escape aborts the press, text edit and interaction, Ctrl or Cmd+A selects
 * all, F2 edits the drawing's sole manually positioned text label, and Tab or Shift+Tab cycle the
 * selection. Events already consumed are ignored on entry. Handled keys are consumed, except
 * Escape.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

class CanvasKeyHandler extends KeyAdapter {
    final DrawingCanvas owner;

    CanvasKeyHandler(DrawingCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {

        // Another listener already handled this key, so nothing here runs.
        if (e.isConsumed()) {
            return;
        }

        // The view context converts the 1 mm step (72 / 25.4 = 2.8346 points) into pixels at the
        // current zoom.
        final ViewContext vc = owner.getRenderState();

        // nudge step: one millimetre expressed in points
        double d_x = vc.toPixelX(2.8346456692913384);
        double d_y = vc.toPixelY(2.8346456692913384);

        // Shift gives a fine nudge of one tenth: if 1 mm maps to 5 pixels, the step becomes 0.5.
        if (e.isShiftDown()) {
            d_x /= 10.0;
            d_y /= 10.0;
        }

        // Command is the platform modifier on macOS and Control elsewhere; it enables select-all
        // and feeds the selection flag.
        boolean mod = (Platform.isMac() ? e.isMetaDown() : e.isControlDown());

        // This flag is passed to selectPrevious and selectNext for arrow keys; Tab always passes
        // false instead.
        boolean sel = mod || e.isShiftDown();

        if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            // Arrows move items only when the selection includes something other than a connector;
            // otherwise Left and Up step back, and Right and Down step forward.
            if (owner.hasNonConnectorSelected()) {
                owner.mouseHandler.moveSelection(-d_x, 0);
            } else {
                owner.selectPrevious(sel);
            }
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            if (owner.hasNonConnectorSelected()) {
                owner.mouseHandler.moveSelection(d_x, 0);
            } else {
                owner.selectNext(sel);
            }
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            if (owner.hasNonConnectorSelected()) {
                owner.mouseHandler.moveSelection(0, -d_y);
            } else {
                owner.selectPrevious(sel);
            }
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            if (owner.hasNonConnectorSelected()) {
                owner.mouseHandler.moveSelection(0, d_y);
            } else {
                owner.selectNext(sel);
            }
            e.consume();
        } else if (!e.isShiftDown() &&
                (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {

            // Shift+Delete and Shift+Backspace do not reach this branch, so they fall through
            // unconsumed.
            owner.deleteSelection();
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {

            // Escape clears the pending press, ends any text edit, resets the interaction and
            // repaints, but leaves the event unconsumed.
            owner.mouseHandler.clearPress();
            owner.stopTextEdit();

            owner.resetInteraction();
            owner.repaint();

            // Modes 4 and 5 fall back to mode 2, and selection listeners are notified of the
            // change.
            if (owner.mode == 4 || owner.mode == 5) {
                owner.setMode(2);
                owner.fireSelectionUpdate();
            }
        } else if (mod && e.getKeyCode() == KeyEvent.VK_A) {
            owner.selectAll();
            owner.repaint();
            e.consume();
        } else if (e.getKeyCode() == KeyEvent.VK_F2) {
            // The whole drawing is scanned, not the selection; with zero or several matching
            // labels nothing starts and the key stays unconsumed.
            List<TextLabel> texts = new ArrayList<TextLabel>();
            for (PlotItem next : (Iterable<PlotItem>) owner.drawing) {
                if (next instanceof TextLabel && next.isManualPosition()) {
                    texts.add((TextLabel) next);
                }
            }
            if (texts.size() == 1) {
                owner.startTextEdit(texts.get(0), null);
                e.consume();
            }
        } else if (!e.isControlDown() && !e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_TAB) {
            // Plain Tab moves forward and Shift+Tab moves back, neither extending the selection;
            // Control+Tab is left to other handlers.
            owner.selectNext(false);
            e.consume();
        } else if (!e.isControlDown() && e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_TAB) {
            owner.selectPrevious(false);
            e.consume();
        }
    }
}
