/*
 * Renders a drawing canvas's page once, at construction, into an in-memory image and offers those
 * bytes on the system clipboard. The output is PDF when Platform.isMac() is true, EMF otherwise,
 * or PNG when vector output is off. The static block registers the three MIME flavors against
 * native clipboard format names so the platform can map them. Only the stream that was filled is
 * advertised by getTransferDataFlavors and isDataFlavorSupported, and getTransferData rewinds it
 * on each request so repeated pastes read from the start.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.freehep.graphicsio.ImageGraphics2D;
import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.pdf.PDFExportFileType;

public class GraphicsClipboardTransferable  implements ClipboardOwner, Transferable  {

    private static DataFlavor pngFlavor = null;
    private static DataFlavor emfFlavor = null;
    private static DataFlavor pdfFlavor = null;
    private ByteArrayInputStream pngData;
    private ByteArrayInputStream emfData;
    private ByteArrayInputStream pdfData;

    static {
        try {
            pngFlavor = new DataFlavor("image/png", "Portable Network Graphics");
            emfFlavor = new DataFlavor("image/emf", "Enhanced Meta File");
            pdfFlavor = new DataFlavor("application/pdf", "Portable Document Format");

            // The cast relies on the JDK's default FlavorMap being a SystemFlavorMap;
            // addUnencodedNativeForFlavor links each flavor to the given native name without a
            // charset.
            SystemFlavorMap map = (SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();

            map.addUnencodedNativeForFlavor(pngFlavor, "PNG");
            map.addUnencodedNativeForFlavor(emfFlavor, "ENHMETAFILE");
            map.addUnencodedNativeForFlavor(pdfFlavor, "PDF");
        } catch (Exception ex) {

        }
    }

    public static void copyToClipboard(final DrawingCanvas cg) {
        GraphicsClipboardTransferable trans = new GraphicsClipboardTransferable(cg);
        // The owner passed in is a no-op, so nothing happens when other content later replaces
        // this on the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trans, new NoOpClipboardOwner2());
    }

    public GraphicsClipboardTransferable(final DrawingCanvas cg) {
        this(cg, true);
    }

    public GraphicsClipboardTransferable(final DrawingCanvas cg, boolean vectorGraphics) {
        // Exactly one of the three streams is filled and the others stay null, which is how the
        // flavor methods tell what is available.
        if (vectorGraphics) {
            if (Platform.isMac()) {
                pdfData = render(new PDFExportFileType(), cg);
            } else {
                emfData = render(new EMFExportFileType(), cg);
            }
        } else {
            pngData = render(null, cg);
        }
    }

    private ByteArrayInputStream render(final AbstractExportFileType fileType, final DrawingCanvas cg) {
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        // Page width and height are divided by 72 and multiplied by scale. For EMF, scale = 1024 *
        // 25.4 / 320 = 81.28, so a 595 by 842 page becomes round(671.7) = 672 by round(950.5) =
        // 951; for PDF, scale is 72 and the size is unchanged.
        int baseScale = 72;
        // a device-independent EMF maps 1024 pixels to 320 mm
        double scale = (fileType instanceof EMFExportFileType) ? 1024 * 25.4 / 320 : baseScale;
        Dimension size = new Dimension((int)Math.round(cg.getPage().getWidth() * scale / baseScale), (int)Math.round(cg.getPage().getHeight() * scale / baseScale));

        // PNG ignores the computed size and uses the page's own pixel dimension instead.
        if (fileType == null) {
            size = cg.getPage().getPixelDimension();
        }

        try {
            final org.freehep.graphics2d.VectorGraphics g;
            if (fileType != null) {
                g = fileType.getGraphics(ba, size);
                // Turned on only for EMF output, matching the EMF scale chosen above.
                if (g instanceof org.freehep.graphicsio.emf.EMFGraphics2D) {
                    g.setDeviceIndependent(true);
                }
            } else {
                g = new ImageGraphics2D(ba, size, "png");
            }

            // Settings are applied before startExport, and painting happens between startExport
            // and endExport, which completes the stream written into ba.
            g.setProperties(Settings2.getSettings());
            g.setCreator(Settings2.getCreator());
            g.startExport();

            // The last argument is the page DPI divided by scale; for example, 300 dpi with the
            // PDF scale of 72 gives about 4.17.
            cg.paintPageWithOptions(g, size, false, cg.getPage().getDpi()  / scale);

            g.endExport();
            ba.close();
        } catch (IOException ex) {
        }

        // If an IOException occurred, whatever bytes were written so far are still returned,
        // possibly none.
        return new ByteArrayInputStream(ba.toByteArray());
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // A flavor that matches but was not rendered returns null rather than throwing; only a
        // flavor matching none of the three throws.
        if (flavor.match(pngFlavor)) {
            if (pngData != null) { pngData.reset(); }
            return pngData;
        } else if (flavor.match(emfFlavor)) {
            if (emfData != null) { emfData.reset(); }
            return emfData;
        } else if (flavor.match(pdfFlavor)) {
            if (pdfData != null) { pdfData.reset(); }
            return pdfData;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        ArrayList<DataFlavor> ret = new ArrayList<DataFlavor>();
        if (pngData != null) {
            ret.add(pngFlavor);
        }
        if (emfData != null) {
            ret.add(emfFlavor);
        }
        if (pdfData != null) {
            ret.add(pdfFlavor);
        }
        return ret.toArray(new DataFlavor[ret.size()]);
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (pngData != null && flavor.match(pngFlavor)) ||
               (emfData != null && flavor.match(emfFlavor)) ||
               (pdfData != null && flavor.match(pdfFlavor));
    }

    /**
     * Nothing is held that needs releasing when another owner takes the clipboard.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
