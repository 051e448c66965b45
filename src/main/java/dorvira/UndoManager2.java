/*
 * Keeps a linear undo history: entries below top are undoable, and entries from top to the end are
 * redoable. execute runs a command, collects any commands executed during it into a CompoundEdit,
 * and records the result after dropping redo entries and trimming old entries by count and by
 * memory. beginGroup and endGroup route later records into one open CompoundEdit instead of the
 * list. savedPosition, cleanPosition and floor are indices into the list that shift down when old
 * entries are discarded, and listeners hear of additions and changes.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UndoManager2 {

    /**
     * Holds Command2 objects; index top-1 is the latest applied entry.
     */
    private final List commands = new ArrayList(100);
    private volatile int top = 0;  // The current undoable position.
    /**
     * -1 means the saved or clean state was discarded and can't be matched by top again.
     */
    private volatile int savedPosition = 0;
    private volatile int cleanPosition = 0;
    /**
     * Lowest position undo may reach; setFloor sets it, and discard lowers it no further than 0.
     */
    private volatile int floor = 0;
    private volatile int discarded = 0;
    private final List listeners = new ArrayList();
    /**
     * True while an outermost command's doAction runs, so nested execute calls join currentGroup
     * instead of being recorded on their own.
     */
    private boolean executing = false;
    private CompoundEdit currentGroup;
    /**
     * Non-null between beginGroup and endGroup; records then go into it rather than into the list.
     */
    private CompoundEdit pendingGroup = null;

    public void execute(Command2 command) {
        if (executing) {
            currentGroup.add(command);
            command.doAction();
        } else {
            // Runs before the new command, so the previous top entry's flagged children are
            // activated before anything new is added.
            activateCurrent();
            currentGroup = new CompoundEdit(command.getName());
            executing = true;
            try {
                // If doAction throws, executing is reset and nothing is recorded.
                command.doAction();
                executing = false;
                recordCommand(command);
            } catch (RuntimeException e) {
                executing = false;
                throw e;
            }
        }
    }

    private void recordCommand(Command2 command) {
        discardRedo();
        Command2 toRecord;
        // With no nested commands the command is recorded alone; otherwise it's appended after its
        // children, e.g. A executing B and then C records the group [B, C, A].
        if (currentGroup.size() == 0) {
            toRecord = command;
        } else {
            currentGroup.add(command);
            toRecord = currentGroup;
        }
        // Inside an open group the record goes into pendingGroup, so top stays put and no
        // listeners are notified.
        if (pendingGroup == null) {
            trimByMemory();
            commands.add(toRecord);
            top++;
            notifyAdded();
        } else {
            pendingGroup.add(toRecord);
        }
    }

    private void trimByMemory() {
        long total = 0L;
        long budget = computeMemoryBudget();
        int index;
        // Walks back from just below the two newest entries, summing sizes until the budget is
        // reached or the 1000-entry window ends. If the sum reaches the budget at index 4 with top
        // = 10, discard(5) removes entries 0 to 4, including the one that crossed it. A zero or
        // negative budget breaks on the first step, leaving only the two newest.
        for (index = top - getBatchDepth() - 1; index >= 0 && index >= top - getMaxCount(); index--) {
            total += ((Command2) commands.get(index)).getSize();
            if (total >= budget) {
                break;
            }
        }
        int max = Math.max(index, top - getMaxCount());
        if (max >= 0) {
            discard(max + 1);
        }
    }

    /**
     * Removes the oldest count entries and shifts every position down; a saved or clean position
     * that falls off becomes -1, so isAtSaved and isAtClean stay false until it is reset.
     */
    private void discard(int count) {
        for (int n = 0; n < count; n++) {
            ((Command2) commands.remove(0)).dispose();
        }
        top -= count;
        savedPosition -= count;
        if (savedPosition < 0) {
            savedPosition = -1;
        }
        cleanPosition -= count;
        if (cleanPosition < 0) {
            cleanPosition = -1;
        }
        floor -= count;
        if (floor < 0) {
            floor = 0;
        }
        discarded += count;
        notifyChanged();
    }

    /**
     * Drops everything above top; a saved or clean position among them can no longer be reached
     * and becomes -1.
     */
    private void discardRedo() {
        while (commands.size() > top) {
            ((Command2) commands.remove(top)).dispose();
        }
        if (savedPosition > top) {
            savedPosition = -1;
        }
        if (cleanPosition > top) {
            cleanPosition = -1;
        }
    }

    /**
     * The group is executed as an ordinary command first, so it lands in the list as the top
     * entry; only then is pendingGroup set, so later records go inside it. A second call while a
     * group is open does nothing.
     */
    public void beginGroup(String name) {
        if (pendingGroup == null) {
            CompoundEdit group = new CompoundEdit(name);
            execute(group);
            pendingGroup = group;
        }
    }

    public boolean isInGroup() {
        return pendingGroup != null;
    }

    /**
     * Only closes the group; the group entry stays in the list with whatever it collected.
     */
    public void endGroup() {
        pendingGroup = null;
    }

    public void activateCurrent() {
        Command2 current = getCurrent();
        if (current != null) {
            Iterator iterator = current.iterator();
            while (iterator.hasNext()) {
                Command2 child = (Command2) iterator.next();
                // Every FlaggedCommand yielded by the top entry's iterator gets active set to true
                // before its activate hook runs.
                if (child instanceof FlaggedCommand) {
                    ((FlaggedCommand) child).active = true;
                    ((FlaggedCommand) child).activate();
                }
            }
        }
    }

    /**
     * Listeners get onBeforeChange even when nothing ends up undone.
     */
    public void undo() {
        notifyBeforeChange();
        // Inside a group only the group's last child is undone; top and the group's contents stay
        // as they are.
        if (isInGroup()) {
            undoPending();
        } else if (top > 0 && top > floor) {
            ((Command2) commands.get(--top)).undoAction();
            notifyChanged();
        }
    }

    private void undoPending() {
        if (pendingGroup.size() > 0) {
            ((Command2) pendingGroup.getChildren().get(pendingGroup.size() - 1)).undoAction();
        }
    }

    /**
     * Searches only the undoable part, latest occurrence first, then undoes until command is on
     * top and once more. For example, with top = 5 and command at index 2, it undoes entries 4, 3
     * and 2, leaving top = 2.
     */
    public boolean undoTo(Command2 command) {
        if (isInGroup()) {
            return false;
        }
        int index = commands.subList(0, top).lastIndexOf(command);
        if (index < 0 || index < floor) {
            return false;
        }
        while (!command.equals(getTop())) {
            undo();
        }
        undo();
        return true;
    }

    /**
     * Reapplies the entry with doAction rather than execute, so nothing is recorded or grouped
     * again.
     */
    public void redo() {
        notifyBeforeChange();
        if (top < commands.size()) {
            ((Command2) commands.get(top++)).doAction();
            notifyChanged();
        }
    }

    public Command2 getCurrent() {
        return getTop();
    }

    public Command2 getTop() {
        if (top > 0) {
            return (Command2) commands.get(top - 1);
        }
        return null;
    }

    public Command2 peekRedo() {
        if (top < commands.size()) {
            return (Command2) commands.get(top);
        }
        return null;
    }

    public boolean canUndo() {
        return top > 0 && top > floor;
    }

    public boolean canRedo() {
        return top < commands.size();
    }

    public int size() {
        return commands.size();
    }

    public Command2 get(int index) {
        return (Command2) commands.get(index);
    }

    public int getPosition() {
        return top;
    }

    /**
     * Steps one entry at a time, undoing down or redoing up to index; floor and list bounds are
     * not checked, so index must lie within 0 to size().
     */
    public void moveTo(int index) {
        if (isInGroup()) {
            return;
        }
        notifyBeforeChange();
        while (index < top) {
            ((Command2) commands.get(--top)).undoAction();
        }
        while (index > top) {
            ((Command2) commands.get(top++)).doAction();
        }
        notifyChanged();
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public boolean isAtSaved() {
        return savedPosition == top;
    }

    public boolean isAtClean() {
        return cleanPosition == top;
    }

    /**
     * Activates the top entry's flagged children before recording top as the saved position.
     */
    public void markSaved() {
        activateCurrent();
        savedPosition = top;
        notifyChanged();
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    /**
     * Resets to an empty history with all positions at 0; floor keeps its value.
     */
    public void clear() {
        notifyBeforeChange();
        for (int n = 0; n < commands.size(); n++) {
            ((Command2) commands.get(n)).dispose();
        }
        commands.clear();
        top = 0;
        savedPosition = 0;
        cleanPosition = 0;
        discarded = 0;
        notifyChanged();
    }

    public boolean hasDiscarded() {
        return discarded > 0;
    }

    // ========================================================================
    // Cap parameters
    // ========================================================================
    private int getBatchDepth() {
        // Number of newest entries exempt from memory trimming and counted separately in the
        // budget.
        return 2;
    }

    private int getMaxCount() {
        // After trimming, at most 999 older entries remain before the new one is added, so the
        // list holds at most 1000.
        return 1000;
    }

    // ========================================================================
    // Memory computation
    // ========================================================================
    private long sumSizes() {
        // Total estimated bytes of all entries; other windows' managers read it when computing
        // their own budgets.
        long total = 0;
        for (int index = 0; index < commands.size(); index++) {
            total += ((Command2) commands.get(index)).getSize();
        }
        return total;
    }

    // A quarter of the maximum heap, minus the other windows' undo history and the most recent commands here.
    private long computeMemoryBudget() {
        // For example, a 4096 MiB maximum heap gives 1024 MiB; with 300 MiB in other windows and
        // 24 MiB in the two newest entries, the budget is 700 MiB. The result can be negative.
        long effectiveMax = Runtime.getRuntime().maxMemory();
        long otherUsages = 0;
        for (MainWindow window : (ArrayList<MainWindow>) WindowManager.getInstance().getWindows()) {
            // Skips the window whose settings object is this manager, so its own entries aren't
            // counted twice.
            if (!equals(window.getSettings())) {
                otherUsages += window.getSettings().sumSizes();
            }
        }
        return effectiveMax / 4 - otherUsages - recentSize();
    }

    private long recentSize() {
        long total = 0L;
        // Sums the entries at top-1 and top-2 when they exist.
        for (int n = top - 1; n >= 0 && n < commands.size() && n >= top - getBatchDepth(); n--) {
            total += ((Command2) commands.get(n)).getSize();
        }
        return total;
    }

    /**
     * Sent only when an entry lands in the list, not for records placed into an open group.
     */
    public void notifyAdded() {
        for (UndoListener listener : (List<UndoListener>) listeners) {
            listener.onCommandAdded();
        }
    }

    public void notifyChanged() {
        for (UndoListener listener : (List<UndoListener>) listeners) {
            listener.onStateChanged();
        }
    }

    public void notifyBeforeChange() {
        for (UndoListener listener : (List<UndoListener>) listeners) {
            listener.onBeforeChange();
        }
    }

    public void addListener(UndoListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UndoListener listener) {
        listeners.remove(listener);
    }
}
