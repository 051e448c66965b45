/*
 * Abstract named node that supplies bounds and a Range model, and broadcasts changes to
 * PlotContainerListeners in registration order.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PlotContainer extends NamedNode2 implements BoundsProvider {
		private final List listeners=new ArrayList();

		public abstract Range getModel();

		public abstract PlotContainer copy();

		public void addContainerListener(PlotContainerListener l) {
			listeners.add(l);
		}

		public void removeContainerListener(PlotContainerListener l) {
			listeners.remove(l);
		}

		protected void fireChanged() {
			// Listeners must not register or unregister during onContainerChanged, because
			// ArrayList's iterator fails fast.
			for(Iterator it=listeners.iterator(); it.hasNext(); ) {
				PlotContainerListener lst=(PlotContainerListener)it.next();
				lst.onContainerChanged(this);
			}
		}
	}
