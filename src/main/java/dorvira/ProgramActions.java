package dorvira;

/**
 * Standard menu items of Program (Application)
 */
public final class ProgramActions {

    private ProgressTask target;

    public void doPreferences() {
        if (target instanceof ProjectAppHost) {
            ((ProjectAppHost) target).openPreferences();
        }
    }

    public void doAbout() {
        target.perform();
    }

    public boolean doExit() {
        return target.isDone();
    }

    public void doOpenProject(String file) {
        if (target instanceof ProjectAppHost) {
            ((ProjectAppHost) target).openProject(file);
        }
    }
}
