package dorvira;

/**
 * Builds the undoable change of an axis scale type ("x_type" or "y_type"): the new type together
 * with the axis limits fitted to the data on that scale.
 */
public class ScaleTypeCommandFactory {

    public static Command2 createScaleTypeCommand(Axes2 axes, String key, int type) {
        CompoundEdit edit = new CompoundEdit("Changing Scale Type");
        AxesStyle style = axes.getStyle();
        String prefix = "x_type".equals(key) ? "x" : "y";
        Range range = axes.computeRange("x".equals(prefix) ? Axis.X : Axis.Y, ColorScaleRegistry.getModelByIndex(type));
        edit.add(new PropertyEdit(style, key, Integer.toString(type)));
        edit.add(new PropertyEdit(style, prefix + "_min", Double.toString(range.getFrom())));
        edit.add(new PropertyEdit(style, prefix + "_max", Double.toString(range.getTo())));
        return edit;
    }
}
