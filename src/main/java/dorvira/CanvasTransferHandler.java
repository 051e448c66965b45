/*
 * Clipboard and drag-and-drop support for the drawing canvas, built on the curve transfer handler.
 * Imports are dispatched by flavor in priority order: internal objects, then file lists, then a
 * raw image, then plain text. Plain text becomes a new text object at the canvas centre. A move
 * export deletes the source selection afterwards. Pasted graphic objects are offset by 10 screen
 * pixels when pasted back into their own document, and a pasted group lying outside the sheet is
 * recentred on the canvas centre.
 */
package dorvira;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Helper for object copy and paste.
 */
public class CanvasTransferHandler extends CurveTransferHandler {
    /**
     * This is the same canvas given to the superclass, kept here for insertion, deletion and view
     * queries.
     */
    private final DrawingCanvas canvas;

    public CanvasTransferHandler(PlotWindow window, DrawingCanvas canvas) {
        super(window, canvas);

        this.canvas = canvas;
    }

    @Override
    protected void exportDone(JComponent c, Transferable t, int action) {

        // Only MOVE removes the originals; COPY and other actions leave the selection in place.
        if (action == TransferHandler.MOVE) {
            canvas.deleteSelection();
        }
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport info) {
        // Widens the superclass's accepted flavors with images and strings, which importData
        // handles itself.
        return super.canImport(info) ||
                info.isDataFlavorSupported(DataFlavor.imageFlavor) ||
                info.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport info) {

        // Only the first matching branch runs, so a transferable offering several flavors is
        // imported as internal objects before files, images or text.
        if (info.isDataFlavorSupported(ClipboardTransferable.localObjectFlavor)) {
            return importComponents(info);
        } else if (info.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // The non-short-circuit | runs both importers, so image files and other files in one
            // list are each processed; the result is true if either succeeded.
            return importImageFiles(info) |
                    importFiles(info);
        } else if (info.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            return importImage(info);
        } else if (info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return importText(info);
        } else {
            return false;
        }
    }

    private boolean importImageFiles(TransferHandler.TransferSupport info) {
        // Counts inserted images. A file that addImage rejects with IOException is skipped so the
        // rest still load. The result is true only if at least one image was inserted.
        int n = 0;
        try {
            Object data = info.getTransferable().getTransferData(
                    DataFlavor.javaFileListFlavor);
            if (data instanceof List) {
                for (File file : (List<File>) data) {
                    try {
                        // The clipboard store returns an index, which insertShape uses to place
                        // that image at the canvas centre.
                        int file_index = getProject().getPlotModel().getClipboard().addImage(file);
                        canvas.insertShape(file_index, canvas.getCenterPosition());
                        n++;
                    } catch (IOException ignore) {
                        // Ignore, try next file
                    }
                }
            }
        } catch (UnsupportedFlavorException e) {
            // Ignore
        } catch (IOException e) {
            // Ignore
        }
        return n > 0;
    }

    private boolean importImage(TransferHandler.TransferSupport info) {
        try {
            Image img = (Image) info.getTransferable().getTransferData(
                    DataFlavor.imageFlavor);

            canvas.insertImage(img, canvas.getCenterPosition());

            return true;
        } catch (UnsupportedFlavorException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    private boolean importText(TransferHandler.TransferSupport info) {
        try {
            Transferable data = info.getTransferable();
            String rawText = data.getTransferData(
                    DataFlavor.stringFlavor).toString();

            // Blank or whitespace-only text is refused, and no object is created.
            if (rawText.trim().length() <= 0) {
                return false;
            }
            
            GraphicObject el = GraphicObject.createTextAligned(-1);

            el.setX(canvas.getCenterPosition().getX());
            el.setY(canvas.getCenterPosition().getY());

            // Tabs become two spaces, and line breaks become the double-backslash separator. The
            // platform separator is replaced first, then CRLF, then LF. For example, where the
            // separator is \r\n, "a\r\nb" becomes a\\b.
            final String lineSep = System.getProperty("line.separator");

            el.putString("text", rawText
                    .replace("\t", "  ")
                    .replace(lineSep, "\\\\")
                    .replace("\r\n", "\\\\")
                    .replace("\n", "\\\\"));

            // Text in this application's formatted flavor keeps its style codes and font; plain
            // text instead gets text_hor_align set to "-1".
            if (data.isDataFlavorSupported(DorviRaTransferable.formattedTextFlavor)) {
                StyledText text = (StyledText) data.getTransferData(DorviRaTransferable.formattedTextFlavor);

                el.putString("format", text.toStyleCodes());
                el.putString("font", FontCodec.describeFont(text.getFont()));
            } else {
                el.putString("text_hor_align", "-1");
            }

            // Any ongoing interaction is reset first, and the new object starts in editing state.
            canvas.resetInteraction();
            
            el.setEditing(true);

            // The object is added through an edit command on the canvas document, after which
            // layout listeners are notified.
            new AddComponentsEdit(canvas.getDocument(), el).execute();

            canvas.fireLayoutChanged();

            return true;
        } catch (Exception e) {
            // Any failure, including an unsupported flavor or a payload of the wrong type, is
            // reported as not imported.
            return false;
        }
    }

    @Override
    protected Item copyComponent(SourceSelection selection, Item component, ComponentCopier cloner, Item causeOfPasting) {
        // The superclass makes the copy; the offset below applies only to graphic objects.
        Item copy = super.copyComponent(selection, component, cloner, causeOfPasting);

        if (copy instanceof GraphicObject) {
            GraphicObject compCopy = (GraphicObject) copy;

            GraphicObject compOrig = (GraphicObject) selection
                    .getOriginalComponentFor(causeOfPasting);

            // The copy is shifted only when the original's owner node is its direct parent and is
            // also the canvas's document, that is, a top-level object pasted into its own
            // document, so it does not land exactly on top of the original.
            if ((compOrig.findOwnerNode() != null &&
                    compOrig.findOwnerNode().equals(compOrig.parentItem())) &&
                    canvas.getDocument().equals(compOrig.findOwnerNode())) {
                // Ten screen pixels are converted to model units: at scale 2.0, d_x is 5.
                double d_x = 10 / canvas.getRenderState().getScaleX();
                double d_y = 10 / canvas.getRenderState().getScaleY();
                compCopy.setX(compCopy.getX() + d_x);
                compCopy.setY(compCopy.getY() + d_y);
            }
        }

        return copy;
    }

    @Override
    protected List<Item> prepareList(List<Item> items) {
        List<Item> result = super.prepareList(items);

        // The bounds start inverted so that the first graphic object sets them; with no graphic
        // objects they stay inverted, and the recentring loop touches nothing.
        double min_x = Double.MAX_VALUE;
        double min_y = Double.MAX_VALUE;
        double max_x = -Double.MAX_VALUE;
        double max_y = -Double.MAX_VALUE;

        canvas.resetInteraction();

        // Every pasted AbstractItem is expanded before its position is checked.
        for (Item i : (List<Item>) result) {
            if (i instanceof AbstractItem) {
                ((AbstractItem) i).setExpanded(true);
            }
        }

        for (Item i : (List<Item>) result) {
            if (i instanceof GraphicObject) {

                GraphicObject comp = (GraphicObject) i;

                min_x = Math.min(min_x, comp.getX());
                min_y = Math.min(min_y, comp.getY());
                max_x = Math.max(max_x, comp.getX() + comp.getWidth());
                max_y = Math.max(max_y, comp.getY() + comp.getHeight());
            }
        }

        // If either corner of the bounding box lies outside the sheet's model bounds, the whole
        // group is moved as one, keeping the objects' relative positions.
        DoubleRect sheetRect = canvas.getRenderState().getModelBounds();

        if (!sheetRect.contains(min_x, min_y) ||
                !sheetRect.contains(max_x, max_y)) {
            // For example, a box spanning x 100..300 and y 50..150 has centre (200,100); with the
            // canvas centre at (400,300), every object moves by (+200,+200).
            DoublePoint shift = new DoublePoint(
                    (max_x + min_x) / 2, (max_y + min_y) / 2);

            for (Item i : (List<Item>) result) {
                if (i instanceof GraphicObject) {

                    GraphicObject comp = (GraphicObject) i;

                    comp.setX(comp.getX() + canvas.getCenterPosition().getX() - shift.getX());
                    comp.setY(comp.getY() + canvas.getCenterPosition().getY() - shift.getY());
                }
            }
        }

        return result;
    }
}
