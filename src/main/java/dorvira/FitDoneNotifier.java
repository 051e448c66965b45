/*
 * Runs on the Swing thread after a fit and re-enables editing of the curve sum's variables.
 */
package dorvira;

class FitDoneNotifier implements Runnable {

    final FitThread owner;

    FitDoneNotifier(FitThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sum.setVariablesEnabled(true);
    }
}
