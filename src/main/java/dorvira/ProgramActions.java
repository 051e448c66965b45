/*
 * Maps standard application menu commands onto the target: preferences and project opening reach
 * only a ProjectAppHost target, while about and exit call the target directly, with exit returning
 * its isDone result.
 */
package dorvira;

/**
 * Standard menu items of Program (Application)
 */
public final class ProgramActions {

    private AppFramework target;

    public ProgramActions(AppFramework target) {
        this.target = target;
    }

    public void doPreferences() {
        if (target instanceof ProjectAppHost) {
            ((ProjectAppHost) target).onAction();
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
            ((ProjectAppHost) target).onMessage(file);
        }
    }
}
