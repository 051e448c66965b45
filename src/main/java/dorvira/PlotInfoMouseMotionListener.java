/*
 * Updates the status area as the mouse moves over the plot canvas. mouseMoved describes the
 * hovered curve, parametric curve or color map, or the series behind a hovered legend entry, and
 * shows the cursor's data coordinates; mouseDragged updates only the coordinates. showCoordinates
 * maps the cursor into data space through the active view and writes x, y and the pair into three
 * status slots, which clearCoordinates empties.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PlotInfoMouseMotionListener extends MouseMotionAdapter
{

    /**
     * Plot window.
     */
    final Controller plot;

    /**
     * Create a mouse motion listener.
     *
     * @param plot plot window
     */
    PlotInfoMouseMotionListener(Controller plot)
    {
        this.plot = plot;
    }

    @Override
    public void mouseMoved(MouseEvent me)
    {
        // Item under the mouse cursor
        CurveSeries item = plot.getCanvas().getHoveredTrack();
        // Show coordinates only if item is not a leaf
        if (!(item instanceof LeafPlotItem))
        {
            // Coordinates are also shown when nothing is hovered, since null is not a
            // LeafPlotItem.
            showCoordinates(me.getPoint());
        }
        else
        {
            clearCoordinates();
        }
        // Display data in the status panel
        boolean showCoords = true;
        // With no hovered track, a legend entry under the cursor stands in for its series, and the
        // text then leaves out point coordinates.
        if (item == null)
        {
            PlotItem item1 = plot.getCanvas().getEntityAt(me.getPoint());
            // Legend?
            if (item1 instanceof LegendEntry)
            {
                item = ((LegendEntry) item1).getSeries();
                showCoords = false;
            }
        }
        if (item != null)
        {
            String info = "";
            // Curve?
            if (item instanceof CurveItem)
            {
                ColumnPair series
                    = ((CurveItem) item).getColumnPair();
                // The hovered index is shown 1-based, so index 0 appears as [1]; series labels are
                // included only when the Y column is valid.
                int index = plot.getCanvas().getHoveredIndex();
                if (series.getYColumn().isValid())
                {
                    info = plot.toLabel(series.getXColumn().getParent())
                        + " [" + series.getXColumn().getLabel() + "; "
                        + series.getYColumn().getLabel() + "]"
                        + (showCoords ? "[" + (index + 1) + "] = ("
                        + NumberFormatter.getInstance().format2(series.getXValue(index)) + "; "
                        + NumberFormatter.getInstance().format2(series.getYValue(index)) + ")" : "");
                }
                else if (showCoords)
                {
                    info = "[" + (index + 1) + "] = ("
                        + NumberFormatter.getInstance().format2(series.getXValue(index)) + "; "
                        + NumberFormatter.getInstance().format2(series.getYValue(index)) + ")";
                }
            }
            // Parametric curve?
            else if (item instanceof Curve)
            {
                ParametricCurve curve
                    = ((Curve) item).getFunction();
                // Within a Figure document the text is prefixed with the graph's toLabel text and
                // its own label.
                if (plot.getCanvas().getDocument() instanceof Figure)
                {
                    info = plot.toLabel(curve.getGraph())
                        + " / " + curve.getGraph().getLabel() + " / "
                        + ((Curve) item).getLabel3().toString();
                }
                else
                {
                    info = ((Curve) item).getLabel3().toString();
                }
                if (showCoords)
                {
                    // Appends the hovered offset as the argument and the hovered coordinate as the
                    // value.
                    info += ": Y("
                        + NumberFormatter.getInstance().format2(plot.getCanvas().getHoveredOffset())
                        + ") = "
                        + NumberFormatter.getInstance().format2(plot.getCanvas().getHoveredCoordinate());
                }
            }
            // Matrix (color map)?
            else if (item instanceof ColorMapCurve)
            {
                Table matrix = ((MatrixRangeSeries) ((ColorMapCurve) item)
                    .getDataSeries()).getMatrix();
                info = plot.toLabel(matrix);
            }
            // Append the item's X and Y shifts, if any
            PlotStyle style = item.getStyle();
            // Shifts are appended for every hovered item, even one whose type left info empty;
            // zero shifts are skipped.
            double xshift = style.getDouble("xshift");
            double yshift = style.getDouble("yshift");
            if (xshift != 0)
            {
                info += " | Shift X = "
                    + NumberFormatter.getInstance().format2(xshift);
            }
            if (yshift != 0)
            {
                info += " | Shift Y = "
                    + NumberFormatter.getInstance().format2(yshift);
            }
            // Show info
            plot.model.getLayout().showStatus(info);
            // Show style info
            if (item instanceof LeafPlotItem)
            {
                // Only leaf items pass their style to the document view; other items clear it with
                // null.
                plot.model.getLayout().showDocument(item.getStyle());
            }
            else
            {
                plot.model.getLayout().showDocument((Settings) null);
            }
        }
        else
        {
            // With nothing under the cursor, the layout is refreshed in place of item text.
            plot.model.getLayout().refresh();
        }
    }

    @Override
    public void mouseDragged(MouseEvent me)
    {
        showCoordinates(me.getPoint());
    }

    /**
     * Write current coordinates of the cursor point.
     *
     * @param cursor cursor position
     */
    private void showCoordinates(Point cursor)
    {
        // Without axes there is no data space to map into, so the slots are cleared.
        if (plot.getCanvas().getDocument().getAxesCount() == 0)
        {
            clearCoordinates();
            return;
        }
        PlotRenderer ar = plot.getCanvas().getActiveView();
        if (ar != null && ar.containsPoint(cursor))
        {
            // Precision depends on zoom level
            DoublePoint dp1 = ar.pointToDataCurrent(cursor);
            // Mapping the point one pixel right and down gives the data size of one pixel, which
            // is passed as the precision; e.g. if x changes by 0.01 per pixel, 0.01 is given for
            // X.
            DoublePoint dp2 = ar.pointToDataCurrent(new Point(cursor.x + 1, cursor.y + 1));
            // Either mapping may return null, and in that case the coordinates are cleared.
            if (dp1 != null && dp2 != null)
            {
                String xs = NumberText.formatNumber(dp1.getX(), dp2.getX() - dp1.getX());
                String ys = NumberText.formatNumber(dp1.getY(), dp2.getY() - dp1.getY());
                // Display point coordinates in the status bar
                plot.model.getLayout().showError("x = " + xs);
                plot.model.getLayout().showWarning("y = " + ys);
                plot.model.getLayout().showInfo("(" + xs + "; " + ys + ")");
            }
            else
            {
                clearCoordinates();
            }
        }
        else
        {
            clearCoordinates();
        }
    }

    /**
     * Writes empty text into the same three slots that showCoordinates fills.
     */
    private void clearCoordinates()
    {
        plot.model.getLayout().showError("");
        plot.model.getLayout().showWarning("");
        plot.model.getLayout().showInfo("");
    }
}
