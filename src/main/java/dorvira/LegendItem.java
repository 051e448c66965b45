package dorvira;

import java.awt.font.FontRenderContext;

/**
 * Legend item made of a text label and a line entry of a curve.
 */
class LegendItem {
    /**
     * Parent axis object.
     */
    final AxisPainter owner;
    /**
     * Curve shown by the item.
     */
    private final CurveSeries entry;
    /**
     * Contained text label object.
     */
    private final TextLabel textItem;
    /**
     * Contained curve line object for the item.
     */
    private final LegendEntry lineItem;
    /**
     * Line length in coordinates.
     */
    private double lineLength;
    /**
     * Line height in coordinates.
     */
    private double lineHeight;
    /**
     * Text line height in coordinates.
     */
    private final double textHeight;
    /**
     * Text layout width in coordinates.
     */
    private final double textWidth;
    /**
     * Descent of the last text line in coordinates.
     */
    private final double textDescent;

    /**
     * Creates new legend item.
     * @param owner Parent axis.
     * @param context View context used to create the parts.
     * @param frc Font render context of the text.
     * @param entry Curve shown by the item.
     * @param index Position of item in the legend.
     */
    public LegendItem(final AxisPainter owner, final ViewContext context, final FontRenderContext frc,
            final CurveSeries entry, final int index) {
        this.owner = owner;
        this.entry = entry;
        textItem = owner.legendLabel(context, index * 2, frc, entry.getLabelPrimary(), entry.getLabelSecondary(), 0.0, 0.0);
        lineItem = owner.legendEntry(context, index * 2 + 1, entry, 0.0, 0.0, 1.0, 1.0);
        lineItem.setManualPosition(entry.isSelected());
        textItem.setOwner(new LegendTextEditListener(this, owner, entry));
        textItem.setConnector(new LegendTextCommand(this, owner, entry));
        lineItem.setConnector(new LegendLineCommand(this, owner, entry));
        textHeight = textItem.getLineHeight();
        textDescent = textItem.getLastDescent();
        textWidth = textItem.getLayoutWidth();
        lineHeight = lineItem.getLegendHeight();
        lineLength = lineItem.getLegendLength();
        if (entry.getStyle().getBoolean("line")) {
            int cx = entry.getStyle().getIntOr("connect_type1", 0);
            if (cx == 0 || cx == 1) {
                // at least the text line height scaled by the preference
                lineLength = Math.max(lineLength, textItem.getLineHeight() *
                        Settings2.getSettings().getDoubleOrDefault("legend_length_by_font_size", 2.5));
            } else if (cx == 2) {
                // at least the text line height, with equal height and length
                lineLength = Math.max(lineLength, textItem.getLineHeight());
                lineHeight = lineLength;
            }
        }
    }

    /**
     * Gets the text item of the legend.
     * @return Text label object.
     */
    public TextLabel getTextItem() {
        return textItem;
    }

    /**
     * Gets the curve line item of the legend.
     * @return Canvas line object.
     */
    public LegendEntry getLineItem() {
        return lineItem;
    }

    /**
     * Gets the text height in coordinates units.
     * @return Canvas-based height.
     */
    public double getTextHeight() {
        return textHeight;
    }

    /**
     * Gets the text width in coordinates units.
     * @return Canvas-based width.
     */
    public double getTextWidth() {
        return textWidth;
    }

    /**
     * Gets the line height in coordinates units.
     * @return Canvas-based height.
     */
    public double getLineHeight() {
        return lineHeight;
    }

    /**
     * Gets the line length in coordinates units.
     * @return Canvas-based length.
     */
    public double getLineLength() {
        return lineLength;
    }
}
