package dorvira;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.freehep.graphics2d.PixelGraphics2D;
import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ImageGraphics2D;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.AbstractPSGraphics2D;

/**
 * Class handling exports to images in various formats.
 */
public class ImageExporter {

    /**
     * A map of supported export formats.
     */
    final static HashMap exportFormats;

    static {
        /* Build the format description list. */
        String types[] = new String[]{"eps", "emf", "pdf", "svg", "swf", "gif", "jpg", "png", "ppm", "bmp"};
        String names[] = new String[]{"Encapsulated PostScript", "Enhanced Windows Metafile",
            "Portable Document Format", "Scalable Vector Graphics", "Shock Wave Format (Flash)",
            "Graphics Interchange Format", "Joint Photo Engineering Group", "Portable Network Graphics",
            "Portable Pix Map", "Windows Bitmap Picture"};
        exportFormats = new HashMap();
        for (int i = 0; i < types.length; i++) {
            exportFormats.put(types[i], new ExportFormat(types[i], "<html>" + names[i] + " (<b>*." + types[i] + "</b>)"));
        }
    }

    /**
     * Handles image export.
     *
     * @param parent Parent window.
     * @param canvas Canvas to be exported.
     * @param suggestedName Suggested file name.
     */
    public static void exportImage(Window parent, DrawingCanvas canvas, String suggestedName) {
        ExportDialog form = new ExportDialog(parent, suggestedName, true, "Export Image");
        form.setVisible(true);
        if (form.isAccepted()) {
            new BlockingProgressPane(parent, "Exporting...", null).runWithProgress(
                    new ExportOpenTask(
                            parent,
                            canvas,
                            form
                    ));
        }
    }

    /**
     * Exports selected figures.
     *
     * @param parent Parent window.
     * @param catalog Catalog of figures.
     */
    public static void exportImages(JFrame parent, ItemCatalog catalog) {
        if (catalog.getCount() == 1) {
            /* Special case - just a single item. */
            DrawingCanvas doc = catalog.getItem(0);
            if (doc != null) {
                ImageExporter.exportImage(parent, doc, catalog.getName(0));
            }
            catalog.refresh();
            return;
        }

        /* Multiple items selected. */
        ExportDialog form = new ExportDialog(parent, "File name will be ignored", false, "Export Multiple Images");
        form.setVisible(true);
        if (!form.isAccepted()) {
            return;
        }

        File folder = form.getSelectedFile().getParentFile();
        if (folder == null || !folder.isDirectory()) {
            return;
        }

        /* Multiple files could be selected. */
        BlockingProgressPane progress = new BlockingProgressPane(
                parent,
                "Exporting (1/" + catalog.getCount() + ")...",
                new NoOpActionListener()
        );
        progress.runWithProgress(
                new MultiExportTask(
                        catalog,
                        progress,
                        folder,
                        form,
                        parent
                ));
    }

    /**
     * Checks if the given format is a vector one.
     *
     * @param format Chosen format name.
     * @return The check result.
     */
    static boolean isVectorFormat(String format) {
        return "eps".equals(format)
                || "emf".equals(format)
                || "pdf".equals(format)
                || "svg".equals(format);
    }

    /**
     * Shows export options.
     *
     * @param parent Parent window.
     * @param format Chosen format name.
     */
    static void showExportOptions(Window parent, String format) {
        AbstractExportFileType type = null;
        if ("eps".equals(format)) {
            /* Encapsulated PostScript. */
            type = new org.freehep.graphicsio.ps.EPSExportFileType();
        } else if ("pdf".equals(format)) {
            /* Portable Document Format. */
            type = new org.freehep.graphicsio.pdf.PDFExportFileType();
        } else if ("emf".equals(format)) {
            /* Enhanced Windows Metafile. */
            type = new org.freehep.graphicsio.emf.EMFExportFileType();
        } else if ("svg".equals(format)) {
            /* Scalable Vector Graphics. */
            type = new org.freehep.graphicsio.svg.SVGExportFileType();
        } else if ("gif".equals(format)) {
            /* Graphics Interchange Format. */
            type = null;
        } else if ("png".equals(format)) {
            /* Portable Network Graphics. */
            type = null;
        } else if ("jpg".equals(format)) {
            /* Joint Photo Engineering Group. */
            type = null;
        } else if ("ppm".equals(format)) {
            /* Portable Pix Map. */
            type = new org.freehep.graphicsio.ppm.PPMExportFileType();
        } else if ("bmp".equals(format)) {
            /* Windows Bitmap Picture. */
            type = null;
        }

        if (type != null) {
            /* Set properties to indicate the intended output size. */
            Properties properties = Settings2.getSettings();

            JPanel panel = type.createOptionPanel(properties);
            if (JOptionPane.showConfirmDialog(
                    parent,
                    panel,
                    type.getDescription() + " Options",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE)
                    == JOptionPane.OK_OPTION) {
                type.applyChangedOptions(panel, Settings2.getSettings());
            }
        }
    }

    static boolean writeImage(Window parent, DrawingCanvas canvas, String format, File output) {
        /* Determine the DPI at which the output should be prepared. */
        final int BASE_DPI = 72;
        double outputDpi = BASE_DPI; /* Default for standard display. */
        Dimension exportSize;
        if ("eps".equals(format) || "pdf".equals(format) || "svg".equals(format)) {
            /* Vector formats are always in actual size, ignoring requested resolution. */
            exportSize = new Dimension(
                    (int) Math.round((canvas.getPage().getWidth() * outputDpi) / BASE_DPI),
                    (int) Math.round((canvas.getPage().getHeight() * outputDpi) / BASE_DPI));
        } else if ("emf".equals(format)) {
             /* EMF uses higher 288 DPI */
            outputDpi *= 4;
            exportSize = new Dimension(
                    (int) Math.round((canvas.getPage().getWidth() * outputDpi) / BASE_DPI),
                    (int) Math.round((canvas.getPage().getHeight() * outputDpi) / BASE_DPI));
        } else {
            /* Other bitmap formats use pixel size to control resolution. */
            exportSize = canvas.getPage().getPixelDimension();
        }

        /* Prepare the drawing area object for the specified output. */
        VectorGraphics graphics = null;
        try {
            if ("eps".equals(format)) {
                graphics = new org.freehep.graphicsio.ps.EPSExportFileType().getGraphics(output, exportSize);
            } else if ("pdf".equals(format)) {
                graphics = new org.freehep.graphicsio.pdf.PDFExportFileType().getGraphics(output, exportSize);
            } else if ("emf".equals(format)) {
                graphics = new org.freehep.graphicsio.emf.EMFGraphics2D(output, exportSize);
            } else if ("svg".equals(format)) {
                graphics = new org.freehep.graphicsio.svg.SVGGraphics2D(output, exportSize);
            } else if ("gif".equals(format)) {
                graphics = new ImageGraphics2D(output, exportSize, "gif");
            } else if ("png".equals(format)) {
                graphics = new ImageGraphics2D(output, exportSize, "png");
            } else if ("jpg".equals(format)) {
                graphics = new ImageGraphics2D(output, exportSize, "jpg");
            } else if ("ppm".equals(format)) {
                graphics = new ImageGraphics2D(output, exportSize, "ppm");
            } else if ("bmp".equals(format)) {
                graphics = new ImageGraphics2D(output, exportSize, "bmp");
            }
            if (graphics != null) {
                /* Set properties to indicate the intended output size. */
                Properties properties = Settings2.getSettings();
                /* Always use custom page size as specified (ignore quality setting). */
                properties.setProperty(PDFGraphics2D.PAGE_SIZE, PDFGraphics2D.CUSTOM_PAGE_SIZE);
                UserProperties.setProperty(properties, PDFGraphics2D.CUSTOM_PAGE_SIZE, exportSize);
                UserProperties.setProperty(properties, PDFGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
                properties.setProperty(PDFGraphics2D.FIT_TO_PAGE, "false");
                properties.setProperty(AbstractPSGraphics2D.PAGE_SIZE, AbstractPSGraphics2D.CUSTOM_PAGE_SIZE);
                UserProperties.setProperty(properties, AbstractPSGraphics2D.CUSTOM_PAGE_SIZE, exportSize);
                UserProperties.setProperty(properties, AbstractPSGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
                properties.setProperty(AbstractPSGraphics2D.FIT_TO_PAGE, "false");
                /* Disallow background setting. */
                properties.setProperty(PDFGraphics2D.BACKGROUND, "false");
                properties.setProperty(AbstractPSGraphics2D.BACKGROUND, "false");
                /* Disallow preview. */
                properties.setProperty(AbstractPSGraphics2D.PREVIEW, "false");
                /* Do NOT use Landscape mode, it messes up the coordinate system. */
                properties.setProperty(AbstractPSGraphics2D.ORIENTATION, "Portrait");
                properties.setProperty(PDFGraphics2D.ORIENTATION, "Portrait");
                /* Disable progressive images. */
                properties.setProperty("org.freehep.graphicsio.png.Progressive", "false");
                properties.setProperty("org.freehep.graphicsio.gif.Progressive", "false");
                properties.setProperty("org.freehep.graphicsio.bmp.Progressive", "false");
                properties.setProperty("org.freehep.graphicsio.ppm.Progressive", "false");
                properties.setProperty("org.freehep.graphicsio.jpg.Progressive", "false");
                graphics.setProperties(properties);

                /* Set creator name. */
                graphics.setCreator(Settings2.getCreator());

                /* Start writing graphics. */
                graphics.startExport();
                canvas.paintPageWithOptions(
                        graphics,
                        exportSize,
                        graphics instanceof PixelGraphics2D,
                        canvas.getPage().getDpi() / outputDpi
                );

                /* Release the file. */
                graphics.endExport();

                /* Successfully written. */
                return true;
            }
        } catch (Throwable t) {
            if (graphics != null) {
                try {
                    /* Release the file. */
                    graphics.endExport();
                } catch (Throwable ignored) {
                }
            }
            WindowManager.showError("<html><b>Cannot save:</b><br/>\n" + t.getMessage());

            SwingUtilities.invokeLater(
                    new ExportRetryTask(
                            parent,
                            canvas,
                            output
                    ));
            return false;
        }

        /* Export failed */
        return false;
    }
}
