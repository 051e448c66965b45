package dorvira;

/**
 * Application-level target of the operating system's About and Quit requests.
 */
public interface AppFramework {

    /**
     * Shows the About information.
     */
    public void perform();

    /**
     * Returns true when the application may quit.
     */
    public boolean isDone();
}
