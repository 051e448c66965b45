/*
 * Plot listener in which every callback is empty, so subclasses override only the events they
 * need.
 */
package dorvira;

public class NoOpListener implements PlotListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onItem(Axes2 axes) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onEnabled(boolean enabled) {

    }

    @Override
    public void onFinish() {

    }
}
