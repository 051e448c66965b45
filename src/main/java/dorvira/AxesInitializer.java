/*
 * Listens for component additions. When items are added to an Axes2 that is not marked pending and
 * reports no children, it schedules an auto-range for that axes.
 */
package dorvira;

import java.util.List;

class AxesInitializer implements ComponentAddListener {
    @Override
    public void onComponentsAdded(Item container, int index, List items) {
        if (container instanceof Axes2) {
            Axes2 axes = (Axes2) container;
            if (!axes.layoutPending && container.getChildCount() == 0) {
                AutoRangeCommands.scheduleAutoRange(axes);
                axes.layoutPending = false;
            }
        }
    }
}
