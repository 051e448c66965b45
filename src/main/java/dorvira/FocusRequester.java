/*
 * Run later by the history key listener to refocus the history list.
 */
package dorvira;

class FocusRequester implements Runnable {
    final HistoryKeyListener2 owner;

    FocusRequester(HistoryKeyListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.historyList.requestFocus();
    }
}
