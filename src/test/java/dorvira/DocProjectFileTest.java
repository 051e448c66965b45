/*
 * Checks saving a project to a .mppz archive with ProjectFileWriter and reading it into a second,
 * empty window with ProjectLoader2. The first test builds a folder holding a table and a Fit Plot,
 * plus a top-level Figure, then saves and loads. It finds each loaded item by type and checks
 * labels, cell values, column links, a style value and a text object. The second test writes bare
 * XML with no archive around it and expects the loader to throw.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 and 4: a project saved to a .mppz file and opened again comes back whole. */
class DocProjectFileTest {

    @TempDir
    Path dir;

    @Test
    void saveThenOpenRestoresFoldersTablesFitPlotsAndFigures() throws Exception {
        MainWindow first = ShellAppFixture.start();
        File file = dir.resolve("round.mppz").toFile();
        MainWindow[] w = new MainWindow[2];
        // w[0] holds the project being saved and w[1] receives the loaded one, so every loaded
        // item is a new object and not an original.
        ShellAppFixture.onEdt(() -> {
            w[0] = WindowManager.getInstance().createWindow();
            w[1] = WindowManager.getInstance().createWindow();
        });
        Project project = w[0].getPlotModel();
        // The folder name holds quotes, an ampersand and angle brackets, all characters XML must
        // escape, so the round trip tests the escaping.
        FolderItem folder = new FolderItem("Data \"A\" & <B>");
        Table table = new Table(3, 4);
        table.setName("Spectrum");
        for (int r = 0; r < 4; r++) {
            table.getColumn(0).setValue(r, r);
            // Column 1 holds r*r + 0.5, so row 3 is 9 + 0.5 = 9.5, the value checked after
            // loading.
            table.getColumn(1).setValue(r, r * r + 0.5);
        }
        table.getColumn(2).setTextMode(true);
        // Column 2 is in text mode and row 1 holds a tab; after loading it is expected as "peak
        // one", with a space where the tab was.
        table.getColumn(2).setChars(1, "peak\tone".toCharArray());
        ShellAppFixture.onEdt(() -> {
            new AddComponentsEdit(project, folder).execute();
            new AddComponentsEdit(folder, table).execute();
            FitPlot plot = new FitPlot(w[0], table.getColumn(0), table.getColumn(1));
            plot.setName("Fit of Spectrum");
            new AddComponentsEdit(folder, plot).execute();
            ParametricCurve line = new SelectTool();
            line.initialize(new DoubleRect(0, 0, 3, 10));
            line.setMapping(new Canvas(line, 0, 3));
            line.getParams()[0].setValue(2);
            // The new curve is inserted before the plot layout's last child, and its first
            // parameter is set to 2, so the load check can find it by function type and that
            // value.
            new AddComponentsEdit(plot.getPlotLayout(), plot.getPlotLayout().getChildCount() - 1, new Curve(line)).execute();
            Figure figure = new Figure();
            figure.setName("Overview");
            figure.getAxis(0).getStyle().putString("b_title_text", "Energy");
            CurveItem curve = new CurveItem(new ColumnPair("B", table.getColumn(0), table.getColumn(1)));
            curve.setLabel("Measured");
            figure.getAxis(0).addChild(curve);
            // The text object goes straight onto the figure, outside the axes, so the check after
            // loading skips Axes2 children to find it.
            GraphicObject note = GraphicObject.createTextAligned(-1);
            note.putString("text", "peak \"A\"");
            figure.addChild(note);
            new AddComponentsEdit(project, figure).execute();
        });

        assertTrue(new ProjectFileWriter(w[0], new BlockingProgressPane(w[0].getFrame(), "Saving", null)).saveTo(file));
        assertTrue(file.isFile());

        ProjectLoader2 loader = new ProjectLoader2(w[1], new BlockingProgressPane(w[1].getFrame(), "Loading", null));
        loader.load(file);
        // The message supplier runs only if the assertion fails, and then prints the loader's
        // items.
        assertFalse(loader.hasItems(), () -> String.valueOf(loader.getItems()));

        Project loaded = w[1].getPlotModel();
        FolderItem f = (FolderItem) loaded.getItems().stream().filter(i -> i instanceof FolderItem).findFirst().get();
        assertEquals(folder.getLabel(), f.getLabel());
        Table t = (Table) f.getItems().stream().filter(i -> i instanceof Table).findFirst().get();
        assertEquals("Spectrum", t.getLabel());
        assertEquals(4, t.getRowCount());
        assertEquals(9.5, t.getColumn(1).getValue(3));
        assertEquals("peak one", t.getColumn(2).getText(1));
        FitPlot p = (FitPlot) f.getItems().stream().filter(i -> i instanceof FitPlot).findFirst().get();
        assertEquals("Fit of Spectrum", p.getLabel());
        // assertSame, not assertEquals: the loaded Fit Plot must hold the very column object of
        // the loaded table, so links between items are rebuilt on load.
        assertSame(t.getColumn(1), p.getDataSpec().getYColumn());
        assertTrue(p.getPlotLayout().getSeries().stream().anyMatch(s -> s instanceof Curve
                && ((Curve) s).getFunction() instanceof SelectTool && ((Curve) s).getFunction().getParamValue(0) == 2));
        Figure fig = (Figure) loaded.getItems().stream().filter(i -> i instanceof Figure).findFirst().get();
        assertEquals("Overview", fig.getLabel());
        assertEquals(1, fig.getAxesCount());
        assertEquals("Energy", fig.getAxis(0).getStyle().getString("b_title_text"));
        CurveItem c = (CurveItem) fig.getAxis(0).getItems().stream().filter(i -> i instanceof CurveItem).findFirst().get();
        assertEquals("Measured", c.getLabelPrimary());
        assertSame(t.getColumn(1), c.getColumnPair().getYColumn());
        assertTrue(fig.getItems().stream().anyMatch(i -> i instanceof GraphicObject && !(i instanceof Axes2)
                && "peak \"A\"".equals(((GraphicObject) i).getString("text"))));
        // No .bak file is left next to the archive once saveTo has returned.
        assertFalse(new File(file.getPath() + ".bak").exists());
    }

    @Test
    void aFileThatIsNoProjectArchiveIsRefused() throws Exception {
        MainWindow first = ShellAppFixture.start();
        File file = dir.resolve("broken.mppz").toFile();
        // The file holds bare XML and is not a zip archive, and the loader gets no progress pane;
        // load must throw.
        Files.write(file.toPath(), "<Project/>".getBytes("UTF-8"));
        ProjectLoader2 loader = new ProjectLoader2(first, null);
        assertThrows(Exception.class, () -> loader.load(file));
    }
}
