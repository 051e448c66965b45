/*
 * An image stored in the project: the bytes of the original file and its extension. The bitmap
 * is decoded when first asked for. Image objects on figures refer to it by id.
 */
package dorvira;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class ImageItem {

    private final byte[] data;
    private final String extension;
    private BufferedImage image;
    private final List users = new ArrayList();

    public ImageItem(byte[] data, String extension) {
        this.data = data;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    /** The decoded bitmap, or null when the bytes are no image. */
    public synchronized BufferedImage getImage() {
        if (image == null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (IOException ex) {
                image = null;
            }
        }
        return image;
    }

    public ByteArrayInputStream getStream() {
        return new ByteArrayInputStream(data);
    }

    /** Writes the original file. */
    public void save(File file) throws IOException {
        Files.write(file.toPath(), data);
    }

    /** Records an image object of a figure that shows this image. */
    public void attach(Item drawing) {
        if (!users.contains(drawing))
            users.add(drawing);
    }
}
