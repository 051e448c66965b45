/*
 * Checks building folders and then renaming and moving a table, with the window's undo history
 * stepped back and forward. A listener on the project records childAdded events. The history is
 * driven by undo, redo and moveTo, and the parent, label and child count are checked after each
 * step.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 6 and 9: folders, moving and renaming items, each step undone and redone. */
class DocTreeUndoTest {

    @Test
    void organiseTheTreeAndStepThroughTheHistory() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Project project = w.getPlotModel();
            UndoManager2 history = w.getSettings();
            List<String> events = new ArrayList<>();
            // The listener sits on the project only, yet it sees the add into folder A, so child
            // events from deeper in the tree reach it.
            project.addListener(new ChangeListenerBase() {
                @Override
                public void childAdded(ItemsEvent e) {
                    events.add("added to " + e.getSource().getLabel());
                }
            });

            FolderItem a = new FolderItem("A");
            FolderItem b = new FolderItem("B");
            Table table = new Table(2, 30);
            new AddComponentsEdit(project, a).execute();
            new AddComponentsEdit(project, b).execute();
            new AddComponentsEdit(a, table).execute();
            // changes deep in the tree reach the project's listeners
            assertEquals("added to A", events.get(events.size() - 1));

            String original = table.getLabel();
            new RenameEdit(table, "Raw data").execute();
            CurveTransferHandler.moveComponents(Collections.singletonList(table), b, b.getChildCount());
            assertSame(b, table.getParent());
            assertEquals("Raw data", table.getLabel());

            // Undo goes in reverse order: the first undo moves the table back into A, and the
            // second restores its old label.
            history.undo();
            assertSame(a, table.getParent());
            history.undo();
            assertEquals(original, table.getLabel());
            history.redo();
            history.redo();
            assertSame(b, table.getParent());
            assertEquals("Raw data", table.getLabel());

            // moveTo(0) goes back to the start of the history, undoing even the adds of both
            // folders, so the project is empty. Moving to the recorded position redoes every step.
            int end = history.getPosition();
            history.moveTo(0);
            assertEquals(0, project.getChildCount());
            history.moveTo(end);
            assertEquals(2, project.getChildCount());
        });
    }
}
