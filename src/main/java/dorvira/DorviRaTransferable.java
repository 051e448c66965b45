/*
 * Clipboard wrapper for a StyledText that offers two flavors: the object itself within this JVM,
 * and its toString text for other programs.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Styled text on the clipboard: offered as formatted text within the program
 * and as plain text to others.
 */
public class DorviRaTransferable implements Transferable {

    /**
     * A JVM-local flavor whose representation class is StyledText, so a paste within the same
     * program receives the StyledText object itself.
     */
    public static DataFlavor formattedTextFlavor;

    static {
        try {
            formattedTextFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class="
                    + StyledText.class.getName());
        } catch (ClassNotFoundException ex) {
            // The class named here is StyledText's own, so this failure is only logged and the
            // flavor is left null.
            Logger.getLogger(DorviRaTransferable.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private final StyledText text;

    public DorviRaTransferable(StyledText text) {
        this.text = text;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Formatted text is listed first, which makes it the preferred flavor.
        return new DataFlavor[] {formattedTextFlavor, DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return formattedTextFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (formattedTextFlavor.equals(flavor))
            return text;
        if (DataFlavor.stringFlavor.equals(flavor))
            return text.toString();
        // Any other flavor is refused, as the Transferable contract requires.
        throw new UnsupportedFlavorException(flavor);
    }
}
