/*
 * Closes the `ControllerPanel` made only for printing once the print job has run, as a `Runnable`.
 */
package dorvira;

class TaskRunner implements Runnable {
    final ControllerPanel task;
    final MainWindow owner;

    TaskRunner(MainWindow owner, ControllerPanel task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        task.onClose();
    }
}
