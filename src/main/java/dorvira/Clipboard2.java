package dorvira;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Store of the binary resources of a project (inserted images), saved as resN.ext entries of
 * the project file.
 */
public class Clipboard2 {

    private final Map<Integer, ImageItem> images = new TreeMap<Integer, ImageItem>();

    public synchronized List<Integer> getIds() {
        return new ArrayList<Integer>(images.keySet());
    }

    public synchronized ImageItem get(int id) {
        return images.get(id);
    }

    public synchronized void put(int id, ImageItem item) {
        images.put(id, item);
    }

    /**
     * Stores the content of an image file under a new id.
     */
    public int addImage(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
        ImageItem item = new ImageItem(data, extension);
        if (item.getImage() == null) throw new IOException("Not an image: " + name);
        return add(item);
    }

    public synchronized int add(ImageItem item) {
        int id = images.isEmpty() ? 0 : ((TreeMap<Integer, ImageItem>) images).lastKey() + 1;
        images.put(id, item);
        return id;
    }

    public synchronized void clear() {
        images.clear();
    }

    /**
     * Links a copy made in another project to the resources of its original: an image the
     * original shows is stored in the destination project and the copy refers to it there.
     */
    public static void addLink(Project source, Item original, Project destination, Item copy) {
        if (source == null || destination == null || source == destination
                || !(original instanceof GraphicObject) || !(copy instanceof GraphicObject)) {
            return;
        }
        GraphicObject from = (GraphicObject) original;
        String id = from.getString("image_id");
        if (id == null) {
            return;
        }
        ImageItem image = source.getClipboard().get(Integer.parseInt(id));
        if (image != null) {
            int newId = destination.getClipboard().add(image);
            ((GraphicObject) copy).putString("image_id", Integer.toString(newId));
        }
    }
}
