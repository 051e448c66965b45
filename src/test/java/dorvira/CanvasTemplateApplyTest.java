/*
 * Applies a FigureTemplate to new Figures, with TemplateStyleOptions choosing which parts are
 * taken. template() sets the template's canvas width to 500 and its first axes' title to "From
 * template", so each test can see which of the two reached the figure. The last test compares axis
 * titles drawn by PlotAxisTitleTest.draw on a figure drawn before the template with those of a
 * fresh figure.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;

/** Applying a template: only the parts ticked in the Templates tab are taken over, and drawn at once. */
class CanvasTemplateApplyTest {

    private static FigureTemplate template() {
        // The file only names the template; nothing is read or written here.
        FigureTemplate template = new FigureTemplate(new File("t.mppt"));
        template.getCanvas().putDouble("width", 500.0);
        ((AxesTemplate) template.getAxesTemplates().get(0)).getAxes().putString("title_text", "From template");
        return template;
    }

    @Test
    void canvasOnly() throws Exception {
        ShellAppFixture.start();
        Figure figure = new Figure();
        // Only the first option is on: the canvas width comes over, the axes title does not.
        template().applyToFigure(figure, new TemplateStyleOptions(true, false, false, false, false, false, false));
        assertEquals(500.0, figure.getPage().getWidth(), 1e-9);
        assertNotEquals("From template", figure.getAxis(0).getStyle().getString("title_text"));
    }

    @Test
    void titlesOnly() throws Exception {
        ShellAppFixture.start();
        Figure figure = new Figure();
        double width = figure.getPage().getWidth();
        // Only the sixth option is on: the title comes over and the width stays.
        template().applyToFigure(figure, new TemplateStyleOptions(false, false, false, false, false, true, false));
        assertEquals(width, figure.getPage().getWidth(), 1e-9);
        assertEquals("From template", figure.getAxis(0).getStyle().getString("title_text"));
    }

    @Test
    void axisTitleFontAndColourAreDrawnAtOnce() throws Exception {
        PlotWindow window = ShellAppFixture.start();
        FigureTemplate template = template();
        AxesStyle axes = ((AxesTemplate) template.getAxesTemplates().get(0)).getAxes();
        axes.putString("b_title_font", "Serif BOLD 30");
        axes.putColor("b_title_t_color", Color.red);
        TemplateStyleOptions titles = new TemplateStyleOptions(false, false, false, false, false, true, false);
        Figure figure = new Figure();
        DrawingCanvas canvas = new DrawingCanvas(window, figure);
        // Drawn once before the template is applied, so the title has already been laid out with
        // its old look.
        PlotAxisTitleTest.draw(canvas, figure);
        template.applyToFigure(figure, titles);

        Figure fresh = new Figure();
        template.applyToFigure(fresh, titles);
        // The figure drawn before applying must now draw the same output as a fresh figure that
        // got the template before its first draw.
        assertArrayEquals(PlotAxisTitleTest.draw(new DrawingCanvas(window, fresh), fresh), PlotAxisTitleTest.draw(canvas, figure));
    }
}
