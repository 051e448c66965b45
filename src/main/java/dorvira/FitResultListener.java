package dorvira;

import java.util.List;

/**
 * Listens for fit result events.
 */
public interface FitResultListener {

    void onDataAdded(FitPlot source, List curves);

    void onDataRemoved(FitPlot source, List curves);

    void onSessionChanged(FitPlot source);

}
