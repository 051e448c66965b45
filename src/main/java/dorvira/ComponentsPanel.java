/*
 * Panel whose viewport request is simply its preferred size. Unit scroll steps are 16 pixels in
 * either direction, and a block step is the visible height.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/** The panel of components for cloning: it follows the width of its scroll pane and scrolls vertically. */
class ComponentsPanel extends JPanel implements Scrollable {

    ComponentsPanel(LayoutManager layout) {
        super(layout);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 16;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block step moves by the whole visible height, e.g. 300 pixels in a 300-pixel-high
        // viewport.
        return visibleRect.height;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // False lets the panel grow taller than the viewport, so the vertical scroll bar can
        // appear.
        return false;
    }
}
