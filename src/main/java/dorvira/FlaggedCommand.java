package dorvira;

/**
 * A command with an active flag and an activate() hook, both set by the
 * undo manager on the commands of the current top entry.
 */
public abstract class FlaggedCommand extends Command2 {

    /** Set to true by the undo manager before activate() is called. */
    protected boolean active = false;

    /** Called by the undo manager after the active flag has been set. */
    protected void activate() {
    }

    protected FlaggedCommand(Item component) {
        super(component);
    }
}
