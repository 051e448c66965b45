package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 7: an item copied with its content, and deleted with undo. */
class DocCopyDeleteTest {

    @Test
    void duplicateThenDeleteAndUndo() throws Exception {
        MainWindow first = ShellAppFixture.start();
        ShellAppFixture.onEdt(() -> {
            MainWindow w = WindowManager.getInstance().createWindow();
            Project project = w.getPlotModel();
            Table table = new Table(2, 3);
            table.setName("T");
            table.getColumn(1).setValue(2, 7.25);
            new AddComponentsEdit(project, table).execute();

            List copies = ComponentCopier.duplicate(Collections.singletonList(table));
            Table copy = (Table) copies.get(0);
            assertEquals("Copy of T", copy.getLabel());
            assertEquals(1, project.indexOfChild(copy));
            assertEquals(7.25, copy.getColumn(1).getValue(2));
            copy.getColumn(1).setValue(2, 1);
            assertEquals(7.25, table.getColumn(1).getValue(2));

            DeleteCommand delete = new DeleteCommand(Collections.singletonList(table));
            assertFalse(delete.hasItems());
            delete.deleteItems();
            assertEquals(-1, project.indexOfChild(table));
            w.getSettings().undo();
            assertEquals(0, project.indexOfChild(table));
        });
    }
}
