package dorvira;

import javax.swing.JFrame;

/**
 * Application settings between AppSettings and the concrete setup: maps the start-up hooks onto
 * the names the concrete application overrides, and runs its startup and shutdown steps.
 */
public abstract class Settings2 extends AppSettings {

    public abstract JFrame createMainFrame(String[] args);

    public abstract void processArguments(String[] args, boolean isAutorun);

    protected abstract AppFramework getApplicationContext();

    public abstract Settings3 getDefaultSettings();

    public abstract void initToolbarDefaults();

    @Override
    public JFrame createFrame(String[] args) {
        return createMainFrame(args);
    }

    @Override
    public void showAppWindow(String[] args, boolean initLater) {
        processArguments(args, initLater);
    }

    @Override
    protected AppFramework createMacSupport() {
        return getApplicationContext();
    }

    @Override
    protected Settings3 createSettings() {
        return getDefaultSettings();
    }

    /**
     * Runs after the preferences are loaded.
     */
    @Override
    protected void configure() {
        initToolbarDefaults();
        startup();
    }

    @Override
    protected void beforeExit() {
        shutdown();
    }

    public void startup() {
    }

    public void shutdown() {
    }

    /**
     * Refreshes what depends on the global settings.
     */
    protected void refreshDocuments() {
        refreshAll();
    }

    /**
     * Names the program as the creator of exported graphics.
     */
    public static String getCreator() {
        return getProgramName() + " " + getProgramVersion();
    }

    public void refreshAll() {
        NumberFormatter.getInstance().reloadSettings();
    }
}
