/*
 * Event listener with callbacks for start, each Axes2 item, cancel, an enabled-state change, and
 * finish.
 */
package dorvira;

import java.util.EventListener;

public interface PlotListener extends EventListener {
    void onStart();

    void onItem(Axes2 item);

    void onCancel();

    void onEnabled(boolean enabled);

    void onFinish();
}
