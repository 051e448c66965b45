/*
 * Builds a style object pre-filled with default values for a plot's colour scale, image
 * interpolation and legend, each stored under a string key through the inherited put methods. The
 * colour range starts as the full data range, with 0 to 1 kept as the manual bounds. The default
 * scale type and interpolation type names are read from their registries when the object is built.
 */
package dorvira;

import java.awt.Color;

/**
 * Default settings
 */
public class DefaultLegendSettings extends PlotStyle {
        
    public DefaultLegendSettings() {
                   
        // Colormap
        putBoolean("color_data_range_full", true);   
        putDouble("color_data_range_min", 0.0);
        putDouble("color_data_range_max", 1.0);
        // The name is looked up each time an instance is constructed, so it matches whatever
        // default model the registry reports at that moment.
        putString("color_data_scale_type", ColorScaleRegistry.getInstance().getDefaultModel().getName());

        putString("color_interpolation", "smooth");
        putInt("color_interpolation_levels", 10);
        
        // Image interpolation
        putBoolean("image_interpolation", false);
        putString("image_interpolation_type", InterpolationRegistry.getInstance().getDefault().getName());
        
        // Legend
        putBoolean("show_legend", true);
        putBoolean("legend_manual_pos", false);
        putBoolean("legend_line", true);
        putDouble("legend_width", 1.0);
        putColor("legend_color", Color.black);
        putInt("legend_major_ticks_number", 7);

        putBoolean("legend_major_ticks_manual_step", false);
        putDouble("legend_major_ticks_manual_step_value", 1.0);        
        putBoolean("legend_major_ticks_manual_first_tick", false);
        putDouble("legend_major_ticks_manual_first_tick_value", 0.0);        
                
        putInt("legend_minor_ticks_number", 1);
        putBoolean("legend_major_ticks", true);
        putBoolean("legend_minor_ticks", true);
        putDouble("legend_major_ticks_dir", 0.0);
        putDouble("legend_major_ticks_length", 5.0);
        putDouble("legend_minor_ticks_length", 2.5);
        putDouble("legend_major_ticks_width", 1.0);
        putDouble("legend_minor_ticks_width", 1.0);
        putBoolean("legend_labels", true);
        putDouble("legend_multiplier", 1.0);
        putInt("legend_numeric_format", 0);
        putColor("legend_labels_color", Color.black);
        putColor("legend_labels_t_color", Color.black);
        putString("legend_labels_font", "Times New Roman 12");        

    }
}
