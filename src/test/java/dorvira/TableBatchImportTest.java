/*
 * Checks batch import from a template table. Two temporary text files of 3 and 4 numbers are
 * offered to the WindowHelper wizard, together with a template whose column 1 holds the formula
 * Col(A)*10. The test selects the template in the wizard's project tree, clicks import, and polls
 * for a table named after the second file. It then checks the pasted values and the recalculated
 * formula in both new tables, and that the template's first cell is still NaN.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 26: batch import clones the template table per file, pastes the file's data and recalculates its formula. */
class TableBatchImportTest {

    /**
     * Each temporary file is deleted when the JVM exits; its name minus ".txt" becomes the name of
     * the imported table.
     */
    private static File file(String text) throws Exception {
        File f = File.createTempFile("batch", ".txt");
        f.deleteOnExit();
        Files.writeString(f.toPath(), text);
        return f;
    }

    /**
     * Matches a table by its toString label and returns null when none matches.
     */
    private static Table find(Project p, String label) {
        for (int i = 0; i < p.getChildCount(); i++)
            if (p.getChildAt(i) instanceof Table && label.equals(p.getChildAt(i).toString()))
                return (Table) p.getChildAt(i);
        return null;
    }

    @Test
    void eachFileGetsAClonedTemplate() throws Exception {
        MainWindow w = ShellAppFixture.start();
        File[] files = {file("1\n2\n3\n"), file("4\n5\n6\n7\n")};
        Table template = new Table(2, 3);
        WindowHelper[] wizard = new WindowHelper[1];
        ShellAppFixture.onEdt(() -> {
            w.getPlotModel().addChild(template);
            // The formula goes into column 1 over an undefined range, and apply must report
            // success.
            assertTrue(FormulaApplier.apply(Collections.singletonList(template.getColumn(1)), "Col(A)*10",
                    IntPair.undefined(), true, new TableFormulaTest.Reporter()));
            wizard[0] = new WindowHelper(w, files, null, true);
        });
        // Queued with invokeLater, not invokeAndWait, so the test thread goes on without waiting
        // for the wizard.
        SwingUtilities.invokeLater(() -> wizard[0].setVisible(true));
        ShellAppFixture.onEdt(() -> {
            ShellAppFixture.find(wizard[0].templatePanel, ProjectTree.class).selectNode(template);
            assertEquals(template, wizard[0].templatePanel.getSelectedTable());
        });
        SwingUtilities.invokeLater(() -> wizard[0].importButton.doClick());
        Project p = w.getPlotModel();
        String last = files[1].getName().replace(".txt", "");
        // Polls at most 100 times, 100 ms apart, because the import runs after the queued click.
        for (int i = 0; i < 100 && find(p, last) == null; i++)
            Thread.sleep(100);
        ShellAppFixture.onEdt(() -> {
            Table t = find(p, last);
            // The second file has four lines, so row 3 holds 7 in column 0 and 7*10 = 70 in column
            // 1.
            assertEquals(4, t.getRowCount());
            assertEquals(7, t.getValue(0, 3), 0);
            assertEquals(70, t.getValue(1, 3), 0);
            t = find(p, files[0].getName().replace(".txt", ""));
            // The first file's row 1 holds 2, and the formula gives 20.
            assertEquals(2, t.getValue(0, 1), 0);
            assertEquals(20, t.getValue(1, 1), 0);
            // The template itself gets no data; its first cell stays NaN.
            assertTrue(Double.isNaN(template.getValue(0, 0)));
        });
    }
}
