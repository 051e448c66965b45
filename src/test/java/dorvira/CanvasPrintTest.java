package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

/** Printing a figure: the canvas' Printable draws the page on page 0 and nothing after it; "Scale Image" fits
 * a page larger than the paper into its printable area. */
class CanvasPrintTest {

    @Test
    void printableDrawsOnePage() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        DrawingCanvas canvas = new DrawingCanvas(app, figure);
        figure.getPage().putBoolean("fill", true);
        figure.getPage().putColor("fill_color", Color.red);

        PageFormat format = new PageFormat();
        Paper paper = new Paper();
        double w = figure.getPage().getWidth() + 100, h = figure.getPage().getHeight() + 100;
        paper.setSize(w, h);
        paper.setImageableArea(0, 0, w, h);
        format.setPaper(paper);

        BufferedImage sheet = new BufferedImage((int) w, (int) h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, (int) w, (int) h);
        assertEquals(Printable.PAGE_EXISTS, canvas.print(g, format, 0));
        assertEquals(Printable.NO_SUCH_PAGE, canvas.print(g, format, 1));
        g.dispose();

        // the page is centred on the sheet: 50 pt of white round its filled corner
        assertEquals(Color.red.getRGB(), sheet.getRGB(52, 52));
        assertEquals(Color.white.getRGB(), sheet.getRGB(45, 45));
    }

    @Test
    void scaledImageFillsThePrintableWidth() throws Exception {
        MainWindow app = ShellAppFixture.start();
        Figure figure = new Figure();
        DrawingCanvas canvas = new DrawingCanvas(app, figure);
        figure.getPage().putDouble("width", 680);
        figure.getPage().putDouble("height", 510);
        figure.getPage().putColor("fill_color", Color.red);
        // a Letter sheet with inch margins: 468 pt printable from x = 72
        BufferedImage sheet = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 612, 792);
        DrawingCanvas.printChoice = 0; // Scale Image
        assertEquals(Printable.PAGE_EXISTS, canvas.print(g, new PageFormat(), 0));
        canvas.print(g, new PageFormat(), 1);
        g.dispose();
        assertEquals(Color.white.getRGB(), sheet.getRGB(70, 396));
        assertEquals(Color.red.getRGB(), sheet.getRGB(74, 396));
        assertEquals(Color.red.getRGB(), sheet.getRGB(537, 396));
        assertEquals(Color.white.getRGB(), sheet.getRGB(542, 396));
    }
}
