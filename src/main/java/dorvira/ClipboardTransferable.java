/*
 * Wraps a selection of graphic objects for Swing clipboard and drag transfers, offering up to four
 * flavors: a same-JVM object flavor carrying the selection itself, plain and styled text built
 * from the selected text objects, and an image when the selection is one image object. The
 * constructor fills the flavor list in a fixed order (local object, then the two text flavors,
 * then image). getTransferData answers from the fields set during construction.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class ClipboardTransferable implements Transferable {
    
    /**
     * Flavors in the order they were added; getTransferDataFlavors and isDataFlavorSupported read
     * only this list, so a flavor is offered only if construction added it.
     */
    private final List supportedFlavors = new ArrayList();
    private final SourceSelection data;
    private String text = null;
    private StyledText styledText = null;
    private BufferedImage image = null;
    
    public static DataFlavor localObjectFlavor;
    
    static {
        // The MIME type names SourceSelection as the representation class, so a receiver in the
        // same JVM gets the stored selection object itself.
        try {localObjectFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" +
            SourceSelection.class.getName());
        } catch( ClassNotFoundException ex ) {
            Logger.getLogger(ClipboardTransferable.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public ClipboardTransferable(JComponent source, List objects, boolean copy) {
        // The copy flag only chooses which list type wraps the objects; either one becomes the
        // local-object payload.
        data = copy ? new CopyingComponentList(source,objects) : new SourceSelection(source,objects);
        supportedFlavors.add(localObjectFlavor);
        gatherText(objects);
        loadImage(objects);
    }
    
    private void gatherText(List objects) {
	// Texts are joined in list order, one line per text object, and each pair of backslash
	// characters in a stored string becomes a line break; for example, texts "a" and "b" give
	// "a\nb".
	StringBuilder sb = new StringBuilder();
	styledText = new StyledText();
        for( Object o : objects ) {
	    if( o instanceof GraphicObject ) {
	    GraphicObject en = (GraphicObject)o;
            if( "text".equals(en.getTypeName()) ) {
                if( sb.length() > 0 ) sb.append('\n');
                sb.append(en.getString((Object)"text").replace("\\\\","\n"));
		if( styledText.size() > 0 ) styledText.append("\n");
		styledText.addAll(TextLabel.loadText(en));
            }
	    }
        }
        // Both text flavors are advertised only when the joined plain text has at least one
        // character; otherwise text is left as an empty string.
        if( sb.length() > 0 ) {
            supportedFlavors.add(DataFlavor.stringFlavor);
            supportedFlavors.add(DorviRaTransferable.formattedTextFlavor);
            text = sb.toString();
        } else {
            text = "";
        }
    }
    
    private void loadImage(List objects) {
        try {
            // An image is offered only for a selection of exactly one image-typed object, whose
            // image_id is parsed as an integer key into its table's clipboard store. Any exception
            // on the way, such as a non-numeric id, is printed and leaves image null with no image
            // flavor added.
            if( objects.size() == 1 && (objects.get(0) instanceof GraphicObject) ) {
                GraphicObject en = (GraphicObject)objects.get(0);
                if( "image".equals(en.getTypeName()) ) {
                    image = en.getTable().getClipboard().get(Integer.parseInt(en.getString("image_id"))).getImage();
                    supportedFlavors.add(DataFlavor.imageFlavor);
                }
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Matches by flavor equality against the fixed flavors, without consulting
        // supportedFlavors.
        if( localObjectFlavor.equals(flavor) ) return data;
        if( DataFlavor.stringFlavor.equals(flavor) ) return text;
        if( DorviRaTransferable.formattedTextFlavor.equals(flavor) ) return styledText;
	if( DataFlavor.imageFlavor.equals(flavor) ) return image;
        throw new UnsupportedFlavorException(flavor);
    }
    
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return (DataFlavor[])supportedFlavors.toArray(new DataFlavor[supportedFlavors.size()]);
    }
    
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return supportedFlavors.contains(flavor);
    }
}
