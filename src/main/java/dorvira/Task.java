package dorvira;

/**
 * A task with a single run method.
 */
public interface Task {

    /**
     * Runs this task.
     */
    public void run();
}
