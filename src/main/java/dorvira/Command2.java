/*
 * Base for undoable edits: subclasses supply doAction and undoAction, and execute hands the
 * command to execute(Command2) on the object reached through getTable().getFitter().getSettings()
 * of its component, which runs and records it. The shared MemoryEstimator lets subclasses tally
 * their footprint, which getSize reports for memory-based trimming of history.
 */
package dorvira;

import java.util.Iterator;

public abstract class Command2 {

    protected String name = "Command";
    private Item component;
    private final MemoryEstimator counter = new MemoryEstimator();

    protected Command2(Item component) {
        this.component = component;
    }

    /**
     * Executes the command through the undo manager of the component's table.
     */
    public void execute() {
        // Both checks run before anything else, so a command whose component is missing or has no
        // table fails without running or being recorded.
        if (component == null) {
            throw new RuntimeException("Command: Component is null.");
        }
        if (component.getTable() == null) {
            throw new RuntimeException("Command: Component (" + component.getLabel2() + ") is not alive.");
        }
        component.getTable().getFitter().getSettings().execute(this);
    }

    protected abstract void doAction();

    protected abstract void undoAction();

    public String getName() {
        return name;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    /**
     * Returns the component that's associated with this command.
     */
    protected Item getComponent() {
        return component;
    }

    protected void setComponent(Item component) {
        this.component = component;
    }

    protected final MemoryEstimator getCounter() {
        return counter;
    }

    public long getSize() {
        return counter.getBytes();
    }

    public void dispose() {
    }

    public Iterator iterator() {
        return new CommandIterator(this);
    }
}
