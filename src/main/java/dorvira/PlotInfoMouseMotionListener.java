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
        PlotItem3 item = plot.plotView.getHoveredItem();
        // Show coordinates only if item is not a leaf
        if (!(item instanceof LeafPlotItem))
        {
            showCoordinates(plot.plotView.toPoint(me));
        }
        else
        {
            clearCoordinates();
        }
        // Display data in the status panel
        boolean showCoords = true;
        if (item == null)
        {
            PlotItem item1 = plot.plotView.itemAt(plot.plotView.toPoint(me));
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
                DataSeries series
                    = ((CurveItem) item).getDataSeries();
                int index = plot.plotView.getCurrentIndex();
                if (series.getYColumn().isValid())
                {
                    info = plot.describe(series.getXColumn().getName())
                        + " [" + series.getXColumn().getLabel() + "; "
                        + series.getYColumn().getLabel() + "]"
                        + (showCoords ? "[" + (index + 1) + "] = ("
                        + NumberFormatter.getInstance().format(series.getXValue(index)) + "; "
                        + NumberFormatter.getInstance().format(series.getYValue(index)) + ")" : "");
                }
                else if (showCoords)
                {
                    info = "[" + (index + 1) + "] = ("
                        + NumberFormatter.getInstance().format(series.getXValue(index)) + "; "
                        + NumberFormatter.getInstance().format(series.getYValue(index)) + ")";
                }
            }
            // Parametric curve?
            else if (item instanceof Curve)
            {
                ParametricCurve curve
                    = ((Curve) item).getParametric();
                if (plot.plotView.getGroup() instanceof Figure)
                {
                    info = plot.describe(curve.getGraph())
                        + " / " + curve.getGraph().getTitle() + " / "
                        + ((Curve) item).getLegendText();
                }
                else
                {
                    info = ((Curve) item).getLegendText();
                }
                if (showCoords)
                {
                    info += ": Y("
                        + NumberFormatter.getInstance().format(plot.plotView.getCurrentX())
                        + ") = "
                        + NumberFormatter.getInstance().format(plot.plotView.getCurrentY());
                }
            }
            // Matrix (color map)?
            else if (item instanceof ColorMapCurve)
            {
                Table matrix = ((MatrixRangeSeries) ((ColorMapCurve) item)
                    .getRangeSeries()).getMatrix();
                info = plot.describe(matrix);
            }
            // Append the item's X and Y shifts, if any
            PlotStyle style = item.getStyle();
            double xshift = style.getDouble("xshift");
            double yshift = style.getDouble("yshift");
            if (xshift != 0)
            {
                info += " | Shift X = "
                    + NumberFormatter.getInstance().format(xshift);
            }
            if (yshift != 0)
            {
                info += " | Shift Y = "
                    + NumberFormatter.getInstance().format(yshift);
            }
            // Show info
            plot.statusPanel.getCoordinateDisplay().setInfoText(info);
            // Show style info
            if (item instanceof LeafPlotItem)
            {
                plot.statusPanel.getCoordinateDisplay().setSettings(item.getStyle());
            }
            else
            {
                plot.statusPanel.getCoordinateDisplay().setSettings((Settings) null);
            }
        }
        else
        {
            plot.statusPanel.getCoordinateDisplay().hide();
        }
    }

    @Override
    public void mouseDragged(MouseEvent me)
    {
        showCoordinates(plot.plotView.toPoint(me));
    }

    /**
     * Write current coordinates of the cursor point.
     *
     * @param cursor cursor position
     */
    private void showCoordinates(Point cursor)
    {
        if (plot.plotView.getGroup().getAxesCount() == 0)
        {
            clearCoordinates();
            return;
        }
        PlotRenderer ar = plot.plotView.getRenderer();
        if (ar != null && ar.containsPoint(cursor))
        {
            // Precision depends on zoom level
            DoublePoint dp1 = ar.pointToDataCurrent(cursor);
            DoublePoint dp2 = ar.pointToDataCurrent(new Point(cursor.x + 1, cursor.y + 1));
            if (dp1 != null && dp2 != null)
            {
                String xs = NumberText.formatNumber(dp1.getX(), dp2.getX() - dp1.getX());
                String ys = NumberText.formatNumber(dp1.getY(), dp2.getY() - dp1.getY());
                // Display point coordinates in the status bar
                plot.statusPanel.getCoordinateDisplay().setXText("x = " + xs);
                plot.statusPanel.getCoordinateDisplay().setYText("y = " + ys);
                plot.statusPanel.getCoordinateDisplay().setPointText("(" + xs + "; " + ys + ")");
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

    private void clearCoordinates()
    {
        plot.statusPanel.getCoordinateDisplay().setXText("");
        plot.statusPanel.getCoordinateDisplay().setYText("");
        plot.statusPanel.getCoordinateDisplay().setPointText("");
    }
}
