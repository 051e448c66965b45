package dorvira;

import java.awt.Color;
import java.awt.Font;

/**
 * Drawing element of a figure (text, rectangle, ellipse, line, image, group, axes box): a typed
 * set of properties. The type is kept as the property "type", the position and size as "x", "y",
 * "w" and "h" in page units.
 */
public class GraphicObject extends AbstractItem {

    private boolean editing = false;

    public GraphicObject(String typeName) {
        super(typeName);
        setString("type", typeName);
    }

    @Override
    public String getTypeName() {
        return getStringOr("type", "");
    }

    public double getX() {
        return getDoubleOr("x", 0);
    }

    public double getY() {
        return getDoubleOr("y", 0);
    }

    public void setX(double x) {
        putDouble("x", x);
    }

    public void setY(double y) {
        putDouble("y", y);
    }

    public double getWidth() {
        return getDoubleOr("w", 0);
    }

    public double getHeight() {
        return getDoubleOr("h", 0);
    }

    public Font getFont() {
        return getFont("font");
    }

    /**
     * Marks a new text element to be opened for typing once it is shown.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Adds the properties of this element's type that are not set yet.
     */
    public void applyDefaults() {
        String type = getTypeName();
        if ("text".equals(type)) {
            putDefault("text", "");
            putDefault("font", FontCodec.describeFont(new Font("SansSerif", Font.PLAIN, 12)));
            putDefault("t_color", Integer.toString(Color.black.getRGB()));
            putDefault("f_color", Integer.toString(Color.white.getRGB()));
            putDefault("color", Integer.toString(Color.black.getRGB()));
            putDefault("text_hor_align", "-1");
            putDefault("interline", "1.0");
            putDefault("tracking", "0.0");
            putDefault("margin", "0.2");
            putDefault("a", "0.0");
            putDefault("line", "false");
            putDefault("fill", "false");
            putDefault("width", "1.0");
            putDefault("style", "0");
        } else if ("rect".equals(type) || "ellipse".equals(type)) {
            putDefault("line", "true");
            putDefault("fill", "false");
            putDefault("color", Integer.toString(Color.black.getRGB()));
            putDefault("f_color", Integer.toString(Color.white.getRGB()));
            putDefault("width", "1.0");
            putDefault("style", "0");
            putDefault("a", "0.0");
        } else if ("line".equals(type)) {
            putDefault("color", Integer.toString(Color.black.getRGB()));
            putDefault("width", "1.0");
            putDefault("style", "0");
            putDefault("begin_arrow", "0");
            putDefault("begin_arrow1", "0");
            putDefault("end_arrow", "0");
            putDefault("end_arrow1", "0");
            putDefault("begin_arrow_size", "6.0");
            putDefault("begin_arrow_length", "1.0");
        } else if ("image".equals(type)) {
            putDefault("crop_left", "0.0");
            putDefault("crop_right", "0.0");
            putDefault("crop_top", "0.0");
            putDefault("crop_bottom", "0.0");
            putDefault("flip_hor", "false");
            putDefault("flip_vert", "false");
            putDefault("opacity", "1.0");
            putDefault("a", "0.0");
            putDefault("line", "false");
            putDefault("color", Integer.toString(Color.black.getRGB()));
            putDefault("width", "1.0");
            putDefault("style", "0");
        }
        putDefault("x", "0.0");
        putDefault("y", "0.0");
        putDefault("w", "0.0");
        putDefault("h", "0.0");
    }

    private void putDefault(String key, String value) {
        if (getString(key) == null) {
            setString(key, value);
        }
    }

    @Override
    public GraphicObject duplicate() {
        GraphicObject copy = new GraphicObject(getTypeName());
        copyTo(copy);
        return copy;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }

    @Override
    public ItemLocation getItemEditor(Item child) {
        return "group".equals(getTypeName()) && child instanceof GraphicObject ? new ItemLocation(this) : null;
    }

    // ---------------------------------------------------------------- new elements

    private static GraphicObject create(String type) {
        GraphicObject element = new GraphicObject(type);
        element.applyDefaults();
        return element;
    }

    public static GraphicObject createRect() {
        return create("rect");
    }

    public static GraphicObject createEllipse() {
        return create("ellipse");
    }

    public static GraphicObject createLine() {
        return create("line");
    }

    public static GraphicObject createArrowLine() {
        GraphicObject line = create("line");
        line.setString("end_arrow", "1");
        return line;
    }

    public static GraphicObject createTextDefault() {
        return createTextAligned(-1);
    }

    public static GraphicObject createTextAligned(int align) {
        GraphicObject text = create("text");
        text.setString("text_hor_align", Integer.toString(align));
        return text;
    }

    /**
     * @return the placeholder written for an axes box in the drawing list of a figure
     */
    public static GraphicObject createAxes(int axesNumber) {
        GraphicObject axes = new GraphicObject("axes");
        axes.setString("axes_number", Integer.toString(axesNumber));
        return axes;
    }

    /**
     * Gives a text element (such as a view of prefixed style keys) its horizontal alignment.
     */
    public static GraphicObject makeText(GraphicObject text, int align) {
        text.setString("text_hor_align", Integer.toString(align));
        return text;
    }

    /**
     * @return a new image element showing the image stored under the id
     */
    public static GraphicObject makeText(Clipboard2 store, int imageId) {
        GraphicObject image = create("image");
        image.setString("image_id", Integer.toString(imageId));
        return image;
    }

    // ---------------------------------------------------------------- scaling

    /**
     * Adds an edit that multiplies the value of prefix+key by k, when it is set.
     */
    public static void addScaled(CompoundEdit edit, Settings settings, String prefix, String key, double k) {
        String name = prefix + key;
        if (settings.getString(name) != null) {
            addScaledValue(edit, settings, prefix, key, k);
        }
    }

    /**
     * Adds an edit that multiplies the value of prefix+key by k.
     */
    public static void addScaledValue(CompoundEdit edit, Settings settings, String prefix, String key, double k) {
        String name = prefix + key;
        edit.add(new PropertyEdit(settings, name, Double.toString(settings.getDoubleOr(name, 0) * k)));
    }

    /**
     * Adds the edits that resize an element (or the prefixed text of a style) by k: position and
     * size in the scaled directions, and font size and line widths by k when both directions
     * are scaled, otherwise by its square root.
     */
    public static void addSizeProperties(CompoundEdit edit, Settings settings, String prefix, double k,
            boolean horz, boolean vert) {
        if (!horz && !vert) {
            return;
        }
        if (horz) {
            addScaled(edit, settings, prefix, "x", k);
            addScaled(edit, settings, prefix, "w", k);
        }
        if (vert) {
            addScaled(edit, settings, prefix, "y", k);
            addScaled(edit, settings, prefix, "h", k);
        }
        double mult = horz && vert ? k : Math.sqrt(k);
        addScaled(edit, settings, prefix, "width", mult);
        String fontKey = prefix + "font";
        String font = settings.getString(fontKey);
        if (font != null) {
            Font f = FontCodec.parseFont(font);
            if (f != null) {
                edit.add(new PropertyEdit(settings, fontKey,
                        FontCodec.describeFont(f.deriveFont((float) (f.getSize2D() * mult)))));
            }
        }
    }
}
