/*
 * Flags for one paint pass of the canvas: on screen, in print or in an export.
 */
package dorvira;

public class RenderOptions {

    public boolean antialias = true;
    public boolean applyZoom;
    public boolean cacheMarkers;
    public boolean crisp;
    public boolean drawAsStrings;
    public boolean exporting;
    public boolean fitPage;
    public boolean fixedWidth;
    public boolean flippedX;
    public boolean flippedY;
    public boolean fullPage;
    public boolean locked;
    public boolean printing;
    public boolean preview;
    public boolean resampling;
    public boolean showCrosshair = true;
    public boolean showHandles = true;
    public boolean showSelection = true;

    /**
     * Anchor points of drawn curves are marked in the highlight style while handles are shown.
     */
    public boolean getHighlight() {
        return showHandles && !printing && !exporting;
    }
}
