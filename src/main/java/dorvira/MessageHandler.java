package dorvira;

/**
 * Status bar of a window: shows messages and the style under the cursor.
 */
public interface MessageHandler {

    public void onProjectChanged();

    public void showStatus(String message);

    public void showDocument(Settings style);

    public void refresh();

    public void showError(String message);

    public void showWarning(String message);

    public void showInfo(String message);
}
