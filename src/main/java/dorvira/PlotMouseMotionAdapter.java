/*
 * Holds a progress pane but overrides no handler, so motion events do nothing here.
 */
package dorvira;

import java.awt.event.MouseMotionAdapter;

class PlotMouseMotionAdapter extends MouseMotionAdapter
{
  final BlockingProgressPane owner;

  PlotMouseMotionAdapter(BlockingProgressPane target)
  {
    owner= target;
  }
  
}
