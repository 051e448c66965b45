/*
 * A Runnable that asks the project controller's tree to refresh.
 */
package dorvira;

class UpdateTask
implements Runnable {
    final ProjectReader reader;

    UpdateTask(ProjectReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        this.reader.project.getController().getTree().refresh(false);
    }
}
