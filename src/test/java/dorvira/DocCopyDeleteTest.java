/*
 * Checks duplicating and deleting project items with undo, and pasting a Fit Plot from one
 * window's project into another's. Each test creates fresh windows through the WindowManager on
 * the event thread and adds its items with AddComponentsEdit. The paste test sets the fixture's
 * static dialog answer before pasting and puts it back in a finally block.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

/**
 * Job 7: an item copied with its content, and deleted with undo; a Fit Plot pasted into another
 * project comes, once confirmed, with a copy of its table and draws that copy.
 */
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

            // duplicate places the copy straight after the original, at index 1, and gives it its
            // own column data, so changing the copy's cell leaves the table's 7.25 alone.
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
            // Undo on the window's settings puts the deleted table back at its former index 0,
            // ahead of the copy.
            w.getSettings().undo();
            assertEquals(0, project.indexOfChild(table));
        });
    }

    @Test
    void fitPlotPastedIntoAnotherProjectComesWithItsTable() throws Exception {
        ShellAppFixture.start();
        MainWindow[] w = new MainWindow[2];
        ShellAppFixture.onEdt(() -> {
            w[0] = WindowManager.getInstance().createWindow();
            w[1] = WindowManager.getInstance().createWindow();
            Table table = new Table(2, 3);
            table.setName("T");
            table.getColumn(1).setValue(2, 7.25);
            new AddComponentsEdit(w[0].getPlotModel(), table).execute();
            FitPlot plot = new FitPlot(w[0], table.getColumn(0), table.getColumn(1));
            new AddComponentsEdit(w[0].getPlotModel(), plot).execute();
            ProjectTree source = w[0].getController().getTree();
            source.selectNode(plot);
            // The tree is the event source, so Swing's shared copy action goes through the tree's
            // transfer handler and copies its selected node, the plot.
            TransferHandler.getCopyAction().actionPerformed(new ActionEvent(source, 0, "copy"));
        });
        ShellAppFixture.answer = "Paste"; // in the confirmation that lists the table
        try {
            ShellAppFixture.onEdt(() -> {
                ProjectTree target = w[1].getController().getTree();
                target.selectNode(w[1].getPlotModel());
                TransferHandler.getPasteAction().actionPerformed(new ActionEvent(target, 0, "paste"));
            });
        } finally {
            // Putting CLOSED_OPTION back keeps the Paste answer from reaching later tests that
            // share the static fixture.
            ShellAppFixture.answer = JOptionPane.CLOSED_OPTION;
        }
        List items = w[1].getPlotModel().getItems();
        // The target project holds the pasted plot and, after it, the copy of its table.
        // assertSame proves that the plot reads its y column from that copy and not from the first
        // project's table.
        assertEquals(2, items.size());
        FitPlot plot = (FitPlot) items.get(0);
        Table table = (Table) items.get(1);
        assertEquals("T", table.getLabel());
        assertSame(table.getColumn(1), plot.getDataSpec().getYColumn());
        assertEquals(7.25, plot.getDataSpec().getYColumn().getValue(2));
    }
}
