/*
 * Renders a matrix-shaped data series as a color-mapped raster image inside the plot area, and
 * draws a dashed two-color outline around that image's clipped screen rectangle. paint and
 * drawBorder both pass through computeExtent, which also refreshes the sorted valid x and y index
 * arrays and the flip flags that drawImage, toImage and computeValues then read. Normalized values
 * are kept in cachedValues and rebuilt on the next draw after being cleared. A change to the
 * series container, or a selection set naming any of the four color data range or scale keys,
 * clears that cache, and dispose also unregisters both listeners.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;


public class ColorMapImageRenderer implements SelectionListener4, PlotContainerListener {
  /**
   * Creates the per-view transform rectangle and converts shifted data x and y values to screen
   * coordinates with it.
   */
  private PlotTransform plotLayout;
  /**
   * Source of the data series, the style settings, the color map and the data range.
   */
  private ColorMapCurve dataset;
  
  /**
   * The dataset's series, cast once at construction; a series that is not a MatrixRangeSeries
   * makes the constructor throw ClassCastException.
   */
  private MatrixRangeSeries grid;
  
  /** flag indicating whether the logical x axis direction is along decreasing
   * screen x coordinates */
  private boolean flipX;

  /** flag indicating whether the logical y axis direction is along decreasing
   * screen y coordinates */
  private boolean flipY;
  
  /** x indices in the same order as output image columns */
  private int[] xIndices;
  
  /** y indices in the same order as output image rows */
  private int[] yIndices;
  
  /** normalized and scaled values of the valid grid points, or null */
  private double[][] cachedValues = null;
  
  /**
   * Registers on both the series and the style; dispose undoes both registrations.
   */
  public ColorMapImageRenderer(PlotTransform plotLayout, ColorMapCurve dataset) {
    this.plotLayout = plotLayout;
    this.dataset = dataset;
    this.grid = (MatrixRangeSeries) dataset.getDataSeries();
    
    this.dataset.getDataSeries().addContainerListener(this);
    this.dataset.getStyle().addListener(this);
  }
  
  @Override
  public void onContainerChanged(PlotContainer container) {
    // Any change to the series contents invalidates the normalized values; the next drawImage
    // rebuilds them.
    cachedValues = null;
  }

  @Override
  public void onSelectionChanged(Set set) {
    // Only selections naming the color data range or the scale type clear the cache; shifts,
    // interpolation and the color map are applied after normalization, so they leave it intact.
    if (set.contains("color_data_range_full")
        || set.contains("color_data_range_min")
        || set.contains("color_data_range_max")
        || set.contains("color_data_scale_type")) {
      cachedValues = null;
    }
  }
  /**
   * Drops the cache and detaches from the series and the style, mirroring the constructor.
   */
  public void dispose() {
    cachedValues = null;
    dataset.getDataSeries().removeContainerListener(this);
    dataset.getStyle().removeListener(this);
  }
  
  public void paint(Graphics2D graphics, ViewContext viewContext) {
    // A grid with no columns or no rows draws nothing.
    if (grid.xCount() > 0 && grid.yCount() > 0) {
      drawImage(graphics, viewContext);
    }
  }

  /**
   * Returns the image rectangle clipped to the plot area in device coordinates: computeExtent and
   * scaleRect work in zoomed pixels, so dividing by the scale undoes that, e.g. with zoom 2 a
   * clipped extent from 100 to 300 becomes 50 to 150.
   */
  public DoubleRect computeBounds(ViewContext viewContext) {
    DoubleRect tx = plotLayout.createTransform(viewContext);
    DoubleRect imageExtent = computeExtent(viewContext, tx);
    DoubleRect plotBounds = scaleRect(viewContext, tx, imageExtent);
    double scale = getScale(viewContext);
    return plotBounds.scale(1 / scale, 1 / scale);
  }

  public void drawBorder(Graphics2D graphics, ViewContext viewContext) {
    DoubleRect tx = computeBounds(viewContext);

    // Rounding each edge before subtracting keeps the size consistent with the rounded corners:
    // min 10.4 and max 20.6 give x 10 and width 11, not the 10 that rounding 10.2 would give.
    Rectangle bounds = new Rectangle(
        (int) Math.round(tx.getMinX()),
        (int) Math.round(tx.getMinY()),
        (int) Math.round(tx.getMaxX()) - (int) Math.round(tx.getMinX()),
        (int) Math.round(tx.getMaxY()) - (int) Math.round(tx.getMinY()));
    
    // A rectangle with no width or no height, such as an image clipped out of the plot, draws no
    // border.
    if (bounds.width > 0 && bounds.height > 0) {
      // Drawing on a copy keeps the hint, color and stroke changes away from the caller's
      // graphics.
      Graphics2D g2 = (Graphics2D) graphics.create();
      // Antialiasing off and stroke normalization keep the 2-pixel line on whole pixels.
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

      float lineWidth = 2;
      
      g2.setColor(PlotItem.anchorColor);
      g2.setStroke(new BasicStroke(lineWidth));
      g2.draw(bounds);

      // Drawing the dashed highlight over the solid anchor-colored line gives an outline that
      // alternates the two colors in 12-pixel runs.
      g2.setColor(PlotItem.highlightColor);
      g2.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1,
          new float[] { 12, 12 }, 0));
      g2.draw(bounds);
      
      g2.dispose();
    }
  }
  
  /**
   * Computes the image rectangle in zoomed screen pixels, padded by half a cell on each side so
   * each grid point sits at the center of its cell.
   */
  private DoubleRect computeExtent(ViewContext viewContext, DoubleRect tx) {
    DoubleRect rect = grid.getBounds();
    

    // The style shifts move the whole grid in data coordinates before conversion to the screen.
    double xshift = dataset.getStyle().getDouble("xshift");
    double yshift = dataset.getStyle().getDouble("yshift");
    rect = new DoubleRect(
        rect.getMinX() + xshift,
        rect.getMinY() + yshift,
        rect.getMaxX() + xshift,
        rect.getMaxY() + yshift);
    
    // NaN coordinates are dropped and the rest sorted by value, so these arrays can be shorter
    // than the grid counts.
    xIndices = validXIndices(grid);
    yIndices = validYIndices(grid);

    // Padding uses the spacing of the first two and last two valid coordinates, or 0.5 with fewer
    // than two; x values 0, 1, 3 give spacings 1 and 2, so bounds spanning 0 to 3 become -0.5 to
    // 4.
    double doubxpw1 = xIndices.length >= 2 ? (grid.xValueAt(xIndices[1]) - grid.xValueAt(xIndices[0])) : 0.5;
    double doubxpw2 = xIndices.length >= 2 ? (grid.xValueAt(xIndices[xIndices.length-1]) - grid.xValueAt(xIndices[xIndices.length-2])) : 0.5;
    double doubypw1 = yIndices.length >= 2 ? (grid.yValueAt(yIndices[1]) - grid.yValueAt(yIndices[0])) : 0.5;
    double doubypw2 = yIndices.length >= 2 ? (grid.yValueAt(yIndices[yIndices.length-1]) - grid.yValueAt(yIndices[yIndices.length-2])) : 0.5;

    double scale = getScale(viewContext);
    // The top edge comes from the data maximum y and the bottom from the minimum; one pixel is
    // added to the far x and y edges.
    rect = new DoubleRect(
        plotLayout.toScreenX(tx, rect.getMinX() - doubxpw1 / 2) * scale,
        plotLayout.toScreenY(tx, rect.getMaxY() + doubypw2/2) * scale,
        plotLayout.toScreenX(tx, rect.getMaxX() + doubxpw2 / 2) * scale + 1,
        plotLayout.toScreenY(tx, rect.getMinY() - doubypw1/2) * scale + 1);

    // A flag is set when the screen edges come out reversed; the rectangle is then swapped back to
    // min before max, and the flag tells drawImage and toImage to mirror pixels.
    flipX = rect.getMaxX() < rect.getMinX();
    flipY = rect.getMaxY() < rect.getMinY();
    
    if (flipX)
      rect = new DoubleRect(rect.getMaxX(), rect.getMinY(), rect.getMinX(), rect.getMaxY());
    
    if (flipY)
      rect = new DoubleRect(rect.getMinX(), rect.getMaxY(), rect.getMaxX(), rect.getMinY());

    return rect;
  }
  
  /**
   * Clips the image rectangle to the plot area, first scaling the plot area by the same zoom so
   * both are in zoomed pixels.
   */
  private DoubleRect scaleRect(ViewContext viewContext, DoubleRect tx, DoubleRect rect) {
    double scale = getScale(viewContext);
    return rect.intersect(new DoubleRect(
        tx.getMinX() * scale,
        tx.getMinY() * scale,
        tx.getMaxX() * scale,
        tx.getMaxY() * scale));
  }
  
  /**
   * Uses the index arrays from the most recent computeExtent call.
   */
  private void rebuildCache() {
    cachedValues = computeValues(dataset, xIndices, yIndices);
  }

  /**
   * Clips the image to the plot and dirty region, maps the visible part to image-relative pixels,
   * interpolates values there, colors them and draws the result.
   */
  private void drawImage(Graphics2D graphics, ViewContext viewContext) {
    DoubleRect tx = plotLayout.createTransform(viewContext);
    DoubleRect imageExtent = computeExtent(viewContext, tx);
    DoubleRect screenBounds = scaleRect(viewContext, tx, imageExtent);

    double scale = getScale(viewContext);
    // A grid whose coordinates are all NaN leaves nothing to draw.
    if (xIndices.length == 0 || yIndices.length == 0)
      return;
    
    Rectangle dirtyRect = viewContext.getPixelBounds();

    DoubleRect imageDirtyRect = new DoubleRect(dirtyRect.x, dirtyRect.y, dirtyRect.x + dirtyRect.width,
        dirtyRect.y + dirtyRect.height);
    // Without zoom, the image is also clipped to the repainted pixel bounds; with zoom, the whole
    // plot-clipped image is used.
    DoubleRect imageScreenBounds = isScaled(viewContext) ? screenBounds : screenBounds.intersect(imageDirtyRect.scale(scale, scale));

    if (imageScreenBounds.getWidth() == 0 || imageScreenBounds.getHeight() == 0)
      return;
    
    // visible part of the image, relative to the image extent
    double sx1 = Math.round(imageScreenBounds.getMinX()) - imageExtent.getMinX();
    // Y is measured up from the image's bottom edge, so an extent from 100 to 300 with visible 150
    // to 250 gives 50 to 150.
    double sy1 = imageExtent.getMaxY() - Math.round(imageScreenBounds.getMaxY());
    double sx2 = Math.round(imageScreenBounds.getMaxX()) - imageExtent.getMinX();
    double sy2 = imageExtent.getMaxY() - Math.round(imageScreenBounds.getMinY());
    
    // Mirroring reflects the range across the image width: width 200 with 20 to 50 becomes 150 to
    // 180.
    if (flipX) {
      double t = imageExtent.getWidth() - (sx2);
      sx2 = imageExtent.getWidth() - sx1;
      sx1 = t;
    }
    
    // The same reflection for y across the image height.
    if (flipY) {
      double t = imageExtent.getHeight() - (sy2);
      sy2 = imageExtent.getHeight() - sy1;
      sy1 = t;
    }
    
    DoubleRect drLogical = new DoubleRect(
        sx1,
        sy1,
        sx2,
        sy2);
    
    // dr is the whole-pixel range and drPart the fraction lost by rounding, passed on for
    // sub-pixel alignment: 20.3 gives 20 and 0.3, while 20.6 gives 21 and -0.4.
    LongRect dr = new LongRect(
        Math.round(drLogical.getMinX()),
        Math.round(drLogical.getMinY()),
        Math.round(drLogical.getMaxX()),
        Math.round(drLogical.getMaxY()));
    DoublePoint drPart = new DoublePoint(drLogical.getMinX() - dr.getX1(), drLogical.getMinY() - dr.getY1());
    
    
    // Clamps to the image's pixel indices, truncating width minus 1 plus 0.5 minus the offset, so
    // width 200 with offset 0.3 ends at 199; an empty result draws nothing.
    LongRect candidate = dr.intersect(new LongRect(
        0L,
        0L,
        (long) ((imageExtent.getWidth() - 1) + 0.5 - drPart.x),
        (long) ((imageExtent.getHeight() - 1) + 0.5 - drPart.y)));
    if (candidate.getX2() - candidate.getX1() < 0 || candidate.getY2() - candidate.getY1() < 0)
      return;
    dr = candidate;
    
    // Built lazily here, after computeExtent has refreshed the index arrays it reads.
    if (cachedValues == null) {
      rebuildCache();
    }
    
      // Nearest-neighbour sampling is used when interpolation is off; otherwise the type is looked
      // up by its style name.
      boolean interpolate = dataset.getStyle().getBoolean("image_interpolation");
      Interpolation ip = interpolate ? InterpolationRegistry.getInstance().get(dataset.getStyle().getString("image_interpolation_type")) : InterpolationRegistry.getInstance().getNearest();
      // Unshifted coordinates in sorted order, aligned with the columns and rows of cachedValues.
      double[] xs = new double[xIndices.length];
      double[] ys = new double[yIndices.length];
      for (int k = 0; k < xIndices.length; k++)
        xs[k] = grid.xValueAt(xIndices[k]);
      for (int k = 0; k < yIndices.length; k++)
        ys[k] = grid.yValueAt(yIndices[k]);
      double[][] result = new Interpolator(ip).interpolate(cachedValues, xs, ys,
          new Axes(imageExtent.getWidth(), imageExtent.getHeight()),
          dr, drPart);
      // toImage reads result[0], so an empty result must stop here.
      if (result.length == 0 || result[0].length == 0)
        return;
      BufferedImage img = toImage(result, dataset.getColorMap(), flipX, flipY);
      
      Graphics2D g2 = (Graphics2D) graphics.create();
      // With zoom and no mirroring, the image is built at zoomed resolution and a transform scales
      // it back by 1/scale; bilinear smoothing is used only when both the style and the color map
      // ask for interpolation.
      if (isScaledUnmirrored(viewContext)) {
        AffineTransform at = AffineTransform.getTranslateInstance(imageScreenBounds.getMinX() / scale, imageScreenBounds.getMinY() / scale);
        at.scale(1/scale, 1/scale);
        
        drawInterpolatedImage(g2, img, at, interpolate && dataset.getColorMap().isInterpolate());
        g2.dispose();
      } else {
        if (scale != 1.0)
          g2.scale(1/scale, 1/scale);
        g2.drawImage(img, (int) Math.round(imageScreenBounds.getMinX()), (int) Math.round(imageScreenBounds.getMinY()), null);
        g2.dispose();
      }
  }
  
  /**
   * Each rgba component in 0 to 1 becomes 0 to 255 with rounding, so 0.5 gives 128; row 0 of
   * values is the bottom, so rows are read in reverse unless flipY is set, and flipX reverses
   * columns.
   */
  private static BufferedImage toImage(double[][] values, ColorMap colorMap, boolean flipX, boolean flipY) {
    int imgW = values[0].length;
    int imgH = values.length;
  
    BufferedImage img = new BufferedImage(imgW, imgH, BufferedImage.TYPE_4BYTE_ABGR);
    
    WritableRaster raster = img.getRaster();
    
    double[] rgba = new double[4];
    
    for (int iImgy = 0; iImgy < imgH; iImgy++) {
      for (int iImgx = 0; iImgx < imgW; iImgx++) {
        int x = flipX ? imgW - 1 - iImgx : iImgx;
        int y = flipY ? iImgy : imgH - 1 - iImgy;
        
        double value = values[y][x];
        colorMap.sampleColor(value, rgba);
        raster.setSample(iImgx, iImgy, 0, (int) (255 * rgba[0] + 0.5));
        raster.setSample(iImgx, iImgy, 1, (int) (255 * rgba[1] + 0.5));
        raster.setSample(iImgx, iImgy, 2, (int) (255 * rgba[2] + 0.5));
        raster.setSample(iImgx, iImgy, 3, (int) (255 * rgba[3] + 0.5));
      }
    }
    
    return img;
  }
  
  /**
   * Each value passes through the scale transform and is then mapped so the range minimum gives 0
   * and the maximum gives 1; with a transform that leaves values unchanged and range 10 to 20, 15
   * gives 0.5, and values outside the range fall outside 0 to 1.
   */
  private static double[][] computeValues(ColorMapCurve dataset, int[] xIndices, int[] yIndices) {
    MatrixRangeSeries grid = (MatrixRangeSeries) dataset.getDataSeries();
    int width = xIndices.length;
    int height = yIndices.length;

    Range range = dataset.getDataRange();
    Scale2 scale = ColorScaleRegistry.getInstance().getModel(dataset.getStyle().getString("color_data_scale_type"));
    double rangeMin = scale.transform(range.getMin());
    double rangeLen = scale.transform(range.getMax()) - scale.transform(range.getMin());
    
    double[][] values = new double[height][width];
    for (int iy = 0; iy < height; iy++) {
      double[] ya = values[iy];
      int y = iy;
      for (int x = 0; x < width; x++) {
        ya[x] = (scale.transform(grid.valueAt(xIndices[x], yIndices[y])) - rangeMin) / rangeLen;
      }
    }
    
    return values;
  }
  
  /**
   * Columns follow increasing x whatever the storage order; Collections.sort is stable, so equal
   * coordinates keep their index order.
   */
  private static int[] validXIndices(MatrixRangeSeries grid) {
    List<Integer> validX = new ArrayList<Integer>(grid.xCount());
    for (int x = 0; x < grid.xCount(); x++)
      if (!Double.isNaN(grid.xValueAt(x))) {
        validX.add(x);
      }
    
    Collections.sort(validX, new XIndexComparator(grid));
    
    int[] result = new int[validX.size()];
    for (int k = 0; k < result.length; k++)
      result[k] = validX.get(k);
    
    return result;
  }

  /**
   * Rows follow increasing y, with the same NaN filtering and stable ordering as the x indices.
   */
  private static int[] validYIndices(MatrixRangeSeries grid) {
    List<Integer> validY = new ArrayList<Integer>(grid.xCount());
    for (int y = 0; y < grid.yCount(); y++)
      if (!Double.isNaN(grid.yValueAt(y))) {
        validY.add(y);
      }
    
    Collections.sort(validY, new YIndexComparator(grid));
    
    int[] result = new int[validY.size()];
    for (int k = 0; k < result.length; k++)
      result[k] = validY.get(k);
    
    return result;
  }

  private boolean isScaled(ViewContext viewContext) {
    return viewContext.getPlot().applyZoom;
  }

  private boolean isScaledUnmirrored(ViewContext viewContext) {
    return viewContext.getPlot().applyZoom && !(viewContext.getPlot().flippedX || viewContext.getPlot().flippedY);
  }
  
  /**
   * The zoom factor applies only when zoom is on and neither axis is mirrored; otherwise rendering
   * uses device resolution.
   */
  private double getScale(ViewContext viewContext) {
    return isScaled(viewContext) ? isScaledUnmirrored(viewContext) ? viewContext.getZoom() : 1 : 1;
  }

  /**
   * Sets the interpolation hint for the transformed draw, then restores the previous hint if there
   * was one.
   */
  private static void drawInterpolatedImage(Graphics2D graphics, BufferedImage img, AffineTransform at, boolean interpolate) {
    Object was = graphics.getRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION);
    graphics.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, interpolate
        ? java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR : java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    graphics.drawImage(img, at, null);
    if (was != null)
      graphics.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, was);
  }
}
