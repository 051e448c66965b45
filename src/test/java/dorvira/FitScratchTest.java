package dorvira;
import org.junit.jupiter.api.Test;
class FitScratchTest {
    @Test
    void t() throws Exception {
        MainWindow w = ShellAppFixture.start();
        Table table = new Table(2, 11);
        ShellAppFixture.onEdt(() -> {
            for (int i = 0; i <= 10; i++) { table.setValue(0, i, i); table.setValue(1, i, i * i); }
            w.getPlotModel().addChild(table);
            ResultsDialog d = new ResultsDialog(w, table, new OtherFunctionFactory());
            try {
                java.lang.reflect.Field f = ResultsDialog.class.getDeclaredField("previewPlot");
                f.setAccessible(true);
                Controller c = (Controller) f.get(d);
                DrawingCanvas cv = c.getCanvas();
                Axes2 ax = (Axes2) cv.getDocument().getAxis(0);
                System.out.println("DBG auto " + ax.getAutoLimits() + " style " + ax.getStyle().getDouble("x_min") + " " + ax.getStyle().getDouble("x_max") + " " + ax.getStyle().getDouble("y_max"));
                System.out.println("DBG active " + cv.getActiveView() + " layer " + cv.getSelectedLayer() + " axstyle " + ax.getStyle());
            } catch (Exception e) { throw new RuntimeException(e); }
            d.dispose();
        });
    }
}
