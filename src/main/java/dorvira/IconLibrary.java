/*
 * Holds the program's shared icons, window images, cursors and tool lists as static fields that
 * are filled by two setup calls. registerTools creates the tool instances and appends them through
 * addTool to allTools and, where asked, to visibleTools. loadIcons builds the icons and images
 * from bundled SVG resources and the cursors from PNG resources. Every icon, image and cursor
 * field is null until loadIcons runs, so it must be called before anything reads them. Nothing is
 * cleared between calls, so a second registerTools call duplicates every list entry, while a
 * second loadIcons call just replaces the field values.
 */
package dorvira;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.Icon;

/**
 * Class containing icons used throughout the program.
 *
 */
public final class IconLibrary {

    /**
     * List of tools available through the toolbar.
     */
    public final static ArrayList visibleTools = new ArrayList(20);

    /**
     * List of all the tools which could be activated.
     */
    public final static ArrayList allTools = new ArrayList(20);

    /**
     * Icon for creating new items.
     */
    public static Icon newIcon;

    /**
     * Loaded from import.svg by loadIcons, as exportIcon below is loaded from export.svg.
     */
    public static Icon importIcon;

    public static Icon exportIcon;

    /**
     * Icon for opening files.
     */
    public static Icon openIcon;

    /**
     * Icon for saving files.
     */
    public static Icon saveIcon;

    /**
     * Loaded from undo.svg. redoIcon comes from redo.svg in the same group of loadIcons.
     */
    public static Icon undoIcon;

    public static Icon redoIcon;

    /**
     * Icon for print preview.
     */
    public static Icon printPreviewIcon;

    /**
     * Icon for closing the window.
     */
    public static Icon closeIcon;

    /**
     * Icon for auto-recalculating tables.
     */
    public static Icon autoRecalculateIcon;

    /**
     * Icon for showing properties dialog.
     */
    public static Icon propertiesIcon;

    /**
     * Window icons.
     */
    public static Image propertiesImage;

    /**
     * 16x16 program icon.
     */
    public static Icon logo16Icon;

    /**
     * 32x32 program icon.
     */
    public static Icon logo32Icon;

    /**
     * 128x128 program icon.
     */
    public static Icon logo128Icon;

    /**
     * Image form of the logo SVG at the size the SVG itself declares, unlike logo16Icon and
     * logo128Icon, which are resized copies.
     */
    public static Image logo32Svg;

    /**
     * Table icon.
     */
    public static Icon tableIcon;

    /**
     * Fitplot icon.
     */
    public static Icon fitplotIcon;

    /**
     * Figure icon.
     */
    public static Icon figureIcon;

    /**
     * Window icons.
     */
    public static Image fitplotImage;

    /**
     * Window icons.
     */
    public static Image figureImage;

    /**
     * The four new-item icons each come from their own new-*.svg file and are not built from
     * tableIcon, figureIcon or fitplotIcon.
     */
    public static Icon newFolderIcon;

    public static Icon newTableIcon;

    public static Icon newFigureIcon;

    public static Icon newFitplotIcon;

    /**
     * Icon representing table formula.
     */
    public static Icon tableFormulaIcon;

    /**
     * Window icon for table formula.
     */
    public static Image tableFormulaImage;

    /**
     * The axes icons, windowsIcon and the draw icons are loaded together in the plot group of
     * loadIcons.
     */
    public static Icon axesIcon;

    public static Icon axesAddIcon;

    public static Icon axesArrangeIcon;

    public static Icon axesInsetIcon;

    public static Icon axesDualIcon;

    public static Icon drawTextIcon;

    public static Icon windowsIcon;

    public static Icon drawLineIcon;

    public static Icon drawArrowIcon;

    public static Icon drawEllipseIcon;

    public static Icon drawImageIcon;

    public static Icon drawRectangleIcon;

    /**
     * dimensionsIcon and dimensionsImage are two forms of the same dimensions.svg, the first an
     * Icon and the second an Image.
     */
    public static Icon dimensionsIcon;

    public static Image dimensionsImage;

    public static Icon plotLineIcon;

    public static Icon plotMarkersIcon;

    public static Icon plotLineMarkersIcon;

    public static Icon plotAreaIcon;

    public static Icon plotVertBarsIcon;

    public static Icon plotColormapIcon;

    public static Icon textBoldIcon;

    public static Icon textItalicIcon;

    public static Icon textUnderlinedIcon;

    public static Icon textObliqueIcon;

    public static Icon textSuperscriptIcon;

    public static Icon textSubscriptIcon;

    public static Icon alignLeftIcon;

    public static Icon alignRightIcon;

    public static Icon alignCenterIcon;

    public static Icon alignJustifyIcon;

    public static Icon textAngleIcon;

    public static Icon textInterlineIcon;

    public static Icon textTrackingIcon;

    public static Icon imageCropIcon;

    public static Icon imageFlipHorIcon;

    public static Icon imageFlipVertIcon;

    /**
     * The locked and unlocked states come from two separate SVG files rather than from one icon.
     */
    public static Icon lockOnIcon;

    public static Icon lockOffIcon;

    /**
     * Each mini icon is loaded from its own mini-*.svg resource.
     */
    public static Icon miniPlusIcon;

    public static Icon miniMinusIcon;

    public static Icon miniFullIcon;

    public static Icon miniCancelIcon;

    public static Icon miniMenuIcon;

    public static Icon miniLeftIcon;

    public static Icon miniRightIcon;

    /**
     * Icon for removing table formula.
     */
    public static Icon tableRemoveFormulaIcon;

    /**
     * Icon for adding column to table.
     */
    public static Icon tableAddColumnIcon;

    /**
     * paletteIcon and paletteImage share palette.svg. Each remaining instrument and scale icon has
     * its own SVG.
     */
    public static Icon paletteIcon;
    public static Image paletteImage;
    public static Icon instrumentSelectionIcon;
    public static Icon instrumentScaleIcon;
    public static Icon instrumentHandIcon;
    public static Icon scalePlusIcon;
    public static Icon scaleMinusIcon;
    public static Icon scaleBestIcon;
    public static Icon scaleHorPlusIcon;
    public static Icon scaleHorMinusIcon;
    public static Icon scaleVertPlusIcon;
    public static Icon scaleVertMinusIcon;

    /**
     * Normal arrow cursor.
     */
    public static Cursor arrowCursor;

    /**
     * Hand cursor.
     */
    public static Cursor handCursor;

    /**
     * Loaded from cursorhand1.png with hot spot (8, 8), as handCursor2 is from cursorhand2.png,
     * while handCursor uses (8, 5).
     */
    public static Cursor handCursor1;

    public static Cursor handCursor2;

    /**
     * Uses the "b" image variant when Platform.isMac() is true, with hot spot (4, 4).
     */
    public static Cursor zoomCursor;

    /**
     * Picks its image by platform, as zoomCursor does, with hot spot (5, 5).
     */
    public static Cursor moveCursor;

    /**
     * Uses the same image on every platform, with hot spot (15, 15), the largest offset of the
     * cursors here.
     */
    public static Cursor movePanCursor;

    /**
     * Shortcut that always puts the tool on the toolbar list too. Because registerTools uses only
     * this form, visibleTools and allTools end up with the same tools in the same order.
     */
    private static void addTool(ParametricCurve tool) {
        addTool(tool, true);
    }

    /**
     * allTools always receives the tool and visibleTools only when addToToolbar is true. Both
     * lists keep insertion order and accept duplicates.
     */
    private static void addTool(ParametricCurve tool, boolean addToToolbar) {
        allTools.add(tool);
        if (addToToolbar) {
            visibleTools.add(tool);
        }
    }

    /**
     * Appends ten new tool instances in a fixed order, which becomes their order in both lists.
     * The lists are never cleared here, so each call adds ten more entries.
     */
    public static void registerTools() {
        addTool(new SelectTool());
        addTool(new ZoomTool());
        addTool(new MoveTool());
        addTool(new CropTool());
        addTool(new DrawTool());
        addTool(new TextTool());
        addTool(new PlotTool());
        addTool(new ScaleTool());
        addTool(new InstrumentTool());
        addTool(new CustomCurve());
    }

    /**
     * Wraps the FlatLaf SVG icon constructor so that every icon field in loadIcons is built the
     * same way.
     */
    private static FlatSVGIcon loadSvgIcon(String path) {
        return new FlatSVGIcon(path);
    }

    /**
     * Builds a custom cursor from a PNG resource. It returns the platform default cursor when the
     * resource is missing or reading it throws IOException. The leading slash in the callers'
     * paths makes Class.getResourceAsStream resolve them from the classpath root rather than from
     * this class's package.
     */
    private static Cursor loadCursor(String path, Point hotSpot) {
        java.io.InputStream stream = IconLibrary.class.getResourceAsStream(path);
        if (stream != null) {
            // try-with-resources closes the stream whether the read succeeds or throws.
            try (java.io.InputStream in = stream) {
                BufferedImage image = ImageIO.read(in);
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                // Asks the toolkit which cursor size is closest to the image's size, because
                // custom cursors must match a size the platform supports.
                Dimension size = toolkit.getBestCursorSize(image.getWidth(), image.getHeight());
                // A toolkit without custom cursor support reports 0 x 0, so any dimension below 2
                // is replaced with 32 x 32. For example, a reported 0 x 0 becomes a 32 x 32
                // canvas.
                if (size.width < 2 || size.height < 2) {
                    size = new Dimension(32, 32);
                }
                // Bitmask transparency makes each pixel either fully opaque or fully transparent,
                // a form the toolkit can use for a cursor.
                BufferedImage cursor = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                        .getDefaultConfiguration().createCompatibleImage(size.width, size.height, Transparency.BITMASK);
                java.awt.Graphics g = cursor.getGraphics();
                // The image is drawn at its own size from the top-left corner without scaling, so
                // a larger image is cropped and a smaller one leaves the rest transparent.
                g.drawImage(image, 0, 0, null);
                g.dispose();
                // The resource path doubles as the cursor's accessible name.
                return toolkit.createCustomCursor(cursor, hotSpot, path);
            } catch (IOException ex) {
                // Fall back to default cursor.
            }
        }
        // Reached only when the resource stream could not be found or the read failed.
        return Cursor.getDefaultCursor();
    }

    /**
     * Loads the icons and cursors.
     */
    public static void loadIcons() {
        /* Various icons for multiple buttons or window icons */
        logo32Icon = loadSvgIcon("images/svg/logo32.svg");
        // Each resized logo starts from a fresh SVG icon, and derive(16, 16) returns a 16 x 16
        // copy. The 128 x 128 logo on the next line is made the same way.
        logo16Icon = loadSvgIcon("images/svg/logo32.svg").derive(16, 16);
        logo128Icon = loadSvgIcon("images/svg/logo32.svg").derive(128, 128);
        // Image form of the same SVG, kept apart from the Icon fields for code that needs an
        // Image.
        logo32Svg = new FlatSVGIcon("images/svg/logo32.svg").getImage();

        /* Icons for various menu items */
        newIcon = loadSvgIcon("images/svg/new.svg");
        importIcon = loadSvgIcon("images/svg/import.svg");
        exportIcon = loadSvgIcon("images/svg/export.svg");
        openIcon = loadSvgIcon("images/svg/open.svg");
        saveIcon = loadSvgIcon("images/svg/save.svg");
        undoIcon = loadSvgIcon("images/svg/undo.svg");
        redoIcon = loadSvgIcon("images/svg/redo.svg");
        printPreviewIcon = loadSvgIcon("images/svg/print-preview.svg");
        closeIcon = loadSvgIcon("images/svg/close.svg");
        propertiesIcon = loadSvgIcon("images/svg/properties.svg");

        /* Window icons */
        propertiesImage = new FlatSVGIcon("images/svg/properties.svg").getImage();

        /* Icons for various folder-specific menu items */
        newFolderIcon = loadSvgIcon("images/svg/new-folder.svg");

        tableIcon = loadSvgIcon("images/svg/table.svg");
        newTableIcon = loadSvgIcon("images/svg/new-table.svg");

        fitplotIcon = loadSvgIcon("images/svg/fitplot.svg");
        newFitplotIcon = loadSvgIcon("images/svg/new-fitplot.svg");
        /* Window icons */
        fitplotImage = new FlatSVGIcon("images/svg/fitplot.svg").getImage();

        figureIcon = loadSvgIcon("images/svg/figure.svg");
        newFigureIcon = loadSvgIcon("images/svg/new-figure.svg");
        /* Window icons */
        figureImage = new FlatSVGIcon("images/svg/figure.svg").getImage();

        /* Icons for various table-specific menu items */
        tableFormulaIcon = loadSvgIcon("images/svg/table-formula.svg");
        // Window image for the formula view, taken from the same SVG as tableFormulaIcon.
        tableFormulaImage = new FlatSVGIcon("images/svg/table-formula.svg").getImage();

        autoRecalculateIcon = loadSvgIcon("images/svg/table-auto-recalculate.svg");

        tableRemoveFormulaIcon = loadSvgIcon("images/svg/table-remove-formula.svg");
        tableAddColumnIcon = loadSvgIcon("images/svg/table-add-column.svg");

        /* Icons for various plot-specific menu items */
        axesIcon = loadSvgIcon("images/svg/axes.svg");
        axesAddIcon = loadSvgIcon("images/svg/axes-add.svg");
        axesArrangeIcon = loadSvgIcon("images/svg/axes-arrange.svg");
        axesInsetIcon = loadSvgIcon("images/svg/axes-inset.svg");
        axesDualIcon = loadSvgIcon("images/svg/axes-dual.svg");
        windowsIcon = loadSvgIcon("images/svg/windows.svg");

        drawTextIcon = loadSvgIcon("images/svg/draw-text.svg");
        drawLineIcon = loadSvgIcon("images/svg/draw-line.svg");
        drawArrowIcon = loadSvgIcon("images/svg/draw-arrow.svg");
        drawEllipseIcon = loadSvgIcon("images/svg/draw-ellipse.svg");
        drawImageIcon = loadSvgIcon("images/svg/draw-image.svg");
        drawRectangleIcon = loadSvgIcon("images/svg/draw-rectangle.svg");
        dimensionsIcon = loadSvgIcon("images/svg/dimensions.svg");

        // Image counterpart of dimensionsIcon, built from its own FlatSVGIcon instance.
        dimensionsImage = new FlatSVGIcon("images/svg/dimensions.svg").getImage();
        plotLineIcon = loadSvgIcon("images/svg/plot-line.svg");
        plotMarkersIcon = loadSvgIcon("images/svg/plot-markers.svg");
        plotLineMarkersIcon = loadSvgIcon("images/svg/plot-line-markers.svg");
        plotAreaIcon = loadSvgIcon("images/svg/plot-area.svg");
        plotVertBarsIcon = loadSvgIcon("images/svg/plot-vert-bars.svg");
        plotColormapIcon = loadSvgIcon("images/svg/plot-colormap.svg");
        textBoldIcon = loadSvgIcon("images/svg/text-bold.svg");
        textItalicIcon = loadSvgIcon("images/svg/text-italic.svg");
        textUnderlinedIcon = loadSvgIcon("images/svg/text-underlined.svg");
        textObliqueIcon = loadSvgIcon("images/svg/text-oblique.svg");
        textSuperscriptIcon = loadSvgIcon("images/svg/text-superscript.svg");
        textSubscriptIcon = loadSvgIcon("images/svg/text-subscript.svg");
        alignLeftIcon = loadSvgIcon("images/svg/align-left.svg");
        alignRightIcon = loadSvgIcon("images/svg/align-right.svg");
        alignCenterIcon = loadSvgIcon("images/svg/align-center.svg");
        alignJustifyIcon = loadSvgIcon("images/svg/align-justify.svg");
        textAngleIcon = loadSvgIcon("images/svg/text-angle.svg");
        textInterlineIcon = loadSvgIcon("images/svg/text-interline.svg");
        textTrackingIcon = loadSvgIcon("images/svg/text-tracking.svg");
        imageCropIcon = loadSvgIcon("images/svg/image-crop.svg");
        imageFlipHorIcon = loadSvgIcon("images/svg/image-flip-hor.svg");
        imageFlipVertIcon = loadSvgIcon("images/svg/image-flip-vert.svg");
        lockOnIcon = loadSvgIcon("images/svg/lock-on.svg");
        lockOffIcon = loadSvgIcon("images/svg/lock-off.svg");

        miniPlusIcon = loadSvgIcon("images/svg/mini-plus.svg");
        miniMinusIcon = loadSvgIcon("images/svg/mini-minus.svg");
        miniFullIcon = loadSvgIcon("images/svg/mini-full.svg");
        miniCancelIcon = loadSvgIcon("images/svg/mini-cancel.svg");
        miniMenuIcon = loadSvgIcon("images/svg/mini-menu.svg");
        miniLeftIcon = loadSvgIcon("images/svg/mini-left.svg");
        miniRightIcon = loadSvgIcon("images/svg/mini-right.svg");

        paletteIcon = loadSvgIcon("images/svg/palette.svg");
        // Image counterpart of paletteIcon, built the same way as the other window images.
        paletteImage = new FlatSVGIcon("images/svg/palette.svg").getImage();
        instrumentSelectionIcon = loadSvgIcon("images/svg/instrument-selection.svg");
        instrumentScaleIcon = loadSvgIcon("images/svg/instrument-scale.svg");
        instrumentHandIcon = loadSvgIcon("images/svg/instrument-hand.svg");
        scalePlusIcon = loadSvgIcon("images/svg/scale-plus.svg");
        scaleMinusIcon = loadSvgIcon("images/svg/scale-minus.svg");
        scaleBestIcon = loadSvgIcon("images/svg/scale-best.svg");
        scaleHorPlusIcon = loadSvgIcon("images/svg/scale-hor-plus.svg");
        scaleHorMinusIcon = loadSvgIcon("images/svg/scale-hor-minus.svg");
        scaleVertPlusIcon = loadSvgIcon("images/svg/scale-vert-plus.svg");
        scaleVertMinusIcon = loadSvgIcon("images/svg/scale-vert-minus.svg");

        /* Cursors */
        boolean normalCursor = !Platform.isMac();
        // When Platform.isMac() is true, normalCursor is false and the arrow, zoom and move
        // cursors use their "b" image variants. Each hot spot is the pixel within the cursor image
        // that marks the pointer position.
        arrowCursor = loadCursor(normalCursor ? "/images/cursors/cursor.png" : "/images/cursors/cursorb.png", new Point(5, 5));
        handCursor = loadCursor("/images/cursors/cursorhand.png", new Point(8, 5));
        handCursor1 = loadCursor("/images/cursors/cursorhand1.png", new Point(8, 8));
        handCursor2 = loadCursor("/images/cursors/cursorhand2.png", new Point(8, 8));
        zoomCursor = loadCursor(normalCursor ? "/images/cursors/cursorzoom.png" : "/images/cursors/cursorzoomb.png", new Point(4, 4));
        moveCursor = loadCursor(normalCursor ? "/images/cursors/cursormove.png" : "/images/cursors/cursormoveb.png", new Point(5, 5));
        // No platform variant exists for this cursor, so it loads the same file everywhere.
        movePanCursor = loadCursor("/images/cursors/cursormovepb.png", new Point(15, 15));
    }

    /**
     * Returns "Return" when Platform.isMac() is true and "Enter" otherwise, for labels that name
     * the key.
     */
    public static String getEnterKeyName() {
        return Platform.isMac() ? "Return" : "Enter";
    }

    /**
     * True only for an existing regular file whose name ends in .mppz in any letter case. For
     * example, "plot.MPPZ" matches, but a folder named "x.mppz" or a missing file does not.
     */
    public static boolean isMppzFile(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".mppz");
    }

}
