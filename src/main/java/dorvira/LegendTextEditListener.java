package dorvira;

import java.awt.Color;
import java.awt.Font;

/**
 * Applying legend text after editing.
 */
class LegendTextEditListener implements TextConsumer {

    /**
     * Parent axes.
     */
    final AxisPainter owner;

    /**
     * Parent legend.
     */
    final LegendItem legendItem;

    /**
     * Modified series.
     */
    final CurveSeries entry;

    /**
     * Creates new listener.
     * @param legendItem Legend item which contains the label.
     * @param owner Parent axes.
     * @param entry Modified series.
     */
    LegendTextEditListener(final LegendItem legendItem, final AxisPainter owner, final CurveSeries entry) {
        this.legendItem = legendItem;
        this.owner = owner;
        this.entry = entry;
    }

    /**
     * Accepts text and applies it to the legend.
     * @param legend New legend.
     * @param font New legend font.
     * @param format New legend format.
     * @param color New color.
     */
    @Override
    public void accept(final String legend, final Font font, final String format, final Color color) {
        // run command
        LegendEditCommand edit = new LegendEditCommand(this.entry, legend, format);
        edit.execute();
    }
}
