/*
 * Runnable that, when run, asks its controller to schedule a refresh.
 */
package dorvira;

class OnCloseHandler implements Runnable {
    final Controller owner;

    OnCloseHandler(Controller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scheduleRefresh();
    }
}
