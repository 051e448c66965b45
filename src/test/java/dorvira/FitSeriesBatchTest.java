/*
 * Writes two tab-separated files, each holding a Gaussian of height 3 centred at 9 or 10. It sets
 * up a template table with such a peak at 8 and a FitPlot with one Gaussian curve, then imports
 * the files through the batch wizard. The Fitting Series dialog that appears is exited at once,
 * which leaves a "Fit Series Summary" table in the project. Reopening the series from the formula
 * of that table's x0 column resumes it and processes the remaining rows; Done then refreshes the
 * summary so its x0 column matches each row's fitted position. Steps that show windows are posted
 * with invokeLater, and the windows are found by polling with await.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 58: batch import of a template with a fitted Fit Plot opens the fitting series, which fits every clone
 * when continued from its summary table. */
class FitSeriesBatchTest {

    private static double gauss(double x, double x0) {
        // Height 3 and full width at half height 1.5, since 2.25 = 1.5^2: at x0 ± 0.75 the
        // exponent is exactly -ln 2.
        return 3 * Math.exp(-4 * Math.log(2) * (x - x0) * (x - x0) / 2.25);
    }

    private static File file(double x0) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i <= 200; i++)
            s.append(i * 0.1).append('\t').append(gauss(i * 0.1, x0)).append('\n');
        File f = File.createTempFile("series" + (int) x0 + "-", ".txt");
        f.deleteOnExit();
        Files.writeString(f.toPath(), s);
        return f;
    }

    /**
     * Tries up to 300 times, 100 ms apart, about 30 seconds in all, and returns null on timeout so
     * that the caller's assertNotNull reports the missing item.
     */
    private static <T> T await(java.util.function.Supplier<T> found) throws Exception {
        for (int i = 0; i < 300; i++) {
            T t = found.get();
            if (t != null)
                return t;
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Returns the first showing FittingSeriesDialog among all open windows.
     */
    private static FittingSeriesDialog dialog() throws Exception {
        return await(() -> {
            for (Window win : Window.getWindows())
                if (win instanceof FittingSeriesDialog && win.isShowing())
                    return (FittingSeriesDialog) win;
            return null;
        });
    }

    private static Column x0Column(Table summary) {
        Column x0 = null;
        int found = 0;
        for (int c = 0; c < summary.getColumnCount(); c++)
            if (summary.getColumn(c).getLabel().endsWith(".x0") && !summary.getColumn(c).getLabel().startsWith("±")) {
                x0 = summary.getColumn(c);
                found++;
            }
        assertEquals(1, found, "x0 columns");
        return x0;
    }

    @Test
    void batchImportFitsEveryClonedPlotAndBuildsTheSummary() throws Exception {
        MainWindow w = ShellAppFixture.start();
        File[] files = {file(9), file(10)};
        Table template = new Table(2, 201);
        FitPlot[] plot = new FitPlot[1];
        WindowHelper[] wizard = new WindowHelper[1];
        ShellAppFixture.onEdt(() -> {
            for (int i = 0; i <= 200; i++) {
                template.setValue(0, i, i * 0.1);
                template.setValue(1, i, gauss(i * 0.1, 8));
            }
            w.getPlotModel().addChild(template);
            plot[0] = new FitPlot(w, template.getColumn(0), template.getColumn(1));
            w.getPlotModel().addChild(plot[0]);
            ParametricCurve g = new TextTool();
            g.initialize(new DoubleRect(0, 0, 20, 5));
            g.getParams()[0].setValue(3);
            g.getParams()[1].setValue(8);
            g.getParams()[2].setValue(1.5);
            g.setMapping(new Canvas(g, 0, 20));
            new AddComponentsEdit(plot[0].getPlotLayout(), plot[0].getPlotLayout().getChildCount() - 1, new Curve(g)).execute();
            wizard[0] = new WindowHelper(w, files, null, true);
        });
        // Showing the wizard through invokeLater keeps the test thread free to go on to the next
        // steps.
        SwingUtilities.invokeLater(() -> wizard[0].setVisible(true));
        // The template table is picked in the wizard's project tree before the import is started.
        ShellAppFixture.onEdt(() -> ShellAppFixture.find(wizard[0].templatePanel, ProjectTree.class).selectNode(template));
        SwingUtilities.invokeLater(() -> wizard[0].importButton.doClick());

        FittingSeriesDialog first = dialog();
        assertNotNull(first, "Fitting Series dialog");
        // Done while a row not yet processed is shown, the series left unprocessed: no columns for that row's curves
        ShellAppFixture.onEdt(() -> ShellAppFixture.find(first, SeriesFitPanel.class).seriesTable.setRowSelectionInterval(2, 2));
        // The fixture's answer is set to the exit choice before confirmExit is posted.
        ShellAppFixture.answer = "Exit Fitting Series";
        SwingUtilities.invokeLater(first::confirmExit);
        Project p = w.getPlotModel();
        // The summary is found among the project's children by the end of its name.
        Table summary = await(() -> {
            for (int i = 0; i < p.getChildCount(); i++)
                if (p.getChildAt(i).toString().endsWith("Fit Series Summary"))
                    return (Table) p.getChildAt(i);
            return null;
        });
        // The answer is reset to CLOSED_OPTION once the exit has gone through.
        ShellAppFixture.answer = javax.swing.JOptionPane.CLOSED_OPTION;
        assertNotNull(summary, "summary table");
        ComputedTable[] fits = new ComputedTable[1];
        // The x0 column's formula is the ComputedTable used below to reopen the series.
        ShellAppFixture.onEdt(() -> fits[0] = x0Column(summary).getFormula());

        // continued from the summary table
        SwingUtilities.invokeLater(() -> DialogLauncher.showFor(w, fits[0], null, null));
        FittingSeriesDialog dialog = dialog();
        assertNotNull(dialog, "continued Fitting Series dialog");
        SeriesFitPanel row = ShellAppFixture.find(dialog, SeriesFitPanel.class);
        // There are three rows: the template plus the two imported files.
        assertEquals(3, row.series.size());
        SwingUtilities.invokeLater(row::processAllNext);
        // Waits until row 2, the last row, reports that it is processed.
        await(() -> row.series.getSeriesAt(2).isProcessed() ? row : null);
        for (int i = 1; i <= 2; i++) {
            FitPlot clone = row.series.getSeriesAt(i).getData();
            assertEquals(1, clone.getCurves().size());
            String label = row.series.getSeriesAt(i).getLabel();
            // A label such as "series9-123.txt" gives substring(6, index of the first '-') = "9",
            // so x0 is 9.
            double x0 = Double.parseDouble(label.substring(6, label.indexOf('-')));
            // Parameter 1, the position, must land within 1e-3 of the file's centre.
            assertEquals(x0, ((Curve) clone.getCurves().get(0)).getFunction().getParamValue(1), 1e-3);
        }

        // choosing a row shows its plot
        ShellAppFixture.onEdt(() -> row.seriesTable.setRowSelectionInterval(1, 1));
        // Selecting row 1 must put that row's cloned plot into the panel's fitPlot.
        assertEquals(row.series.getSeriesAt(1).getData(), row.fitPlot.getRecord());

        // Done rebuilds the summary
        ShellAppFixture.onEdt(() -> {
            dialog.confirmExit();
            // Row i of the refreshed x0 column is compared with series row i, including row 0, the
            // template.
            Column c = x0Column(summary);
            for (int i = 0; i < 3; i++)
                assertEquals(((Curve) row.series.getSeriesAt(i).getData().getCurves().get(0)).getFunction().getParamValue(1),
                        c.getValue(i), 1e-9);
        });
    }
}
