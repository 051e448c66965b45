/*
 * Keeps one ColorMapImageRenderer per ColorMapCurve, creating it on first request and disposing it
 * when its curve is not retained or when all are disposed, which releases its listeners.
 */
package dorvira;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RendererCache {
  private PlotTransform layout;
  private final Map<ColorMapCurve, ColorMapImageRenderer> renderers = new HashMap<ColorMapCurve, ColorMapImageRenderer>();
  
  public RendererCache(PlotTransform layout) {
    this.layout = layout;
  }
  
  /**
   * Curves are matched through the set's equals and hashCode; the iterator's remove drops entries
   * during iteration.
   */
  public void retainRenderers(List curves) {
    Set set = new HashSet(curves);
    
    for (Iterator<ColorMapCurve> it = renderers.keySet().iterator(); it.hasNext(); ) {
      ColorMapCurve d = it.next();
      if (!set.contains(d)) {
        ((ColorMapImageRenderer) renderers.get(d)).dispose();
        it.remove();
      }
    }
  }
  
  /**
   * New renderers share this cache's layout.
   */
  public ColorMapImageRenderer getRenderer(ColorMapCurve dataset) {
    ColorMapImageRenderer renderer = renderers.get(dataset);
    if (renderer == null) {
      renderer = new ColorMapImageRenderer(layout, dataset);
      renderers.put(dataset, renderer);
    }
    return renderer;
  }
  
  /**
   * Each renderer is disposed before the map is cleared.
   */
  public void disposeAll() {
    for (ColorMapCurve d : renderers.keySet()) {
      ((ColorMapImageRenderer) renderers.get(d)).dispose();
    }
    renderers.clear();
  }
}
