/*
 * Component listener that stretches the canvas's text editor over the canvas's full area, from
 * origin 0,0, whenever the canvas moves or resizes.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CanvasResizeListener extends ComponentAdapter {
    final DrawingCanvas owner;

    CanvasResizeListener(DrawingCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        updateBounds();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        updateBounds();
    }

    private void updateBounds() {
        // When no text editor exists, both events do nothing.
        if (owner.textEditor != null) {
            owner.textEditor.setBounds(0, 0, owner.getWidth(), owner.getHeight());
        }
    }
}
