/*
 * Root of a page of axes. It owns the PageSettings, keeps a cached list of every Axes2 among its
 * descendants, and tracks which one is selected. The cache is rebuilt on each insert, remove or
 * change event before the event propagates. The selected index is then pulled back into range,
 * which notifies SelectionListener3 observers. The curve queries walk the cached axes in order and
 * collect their series.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AxesGroup extends NamedNode implements CurveCollection, DataProvider
{
    /**
     * notifyListeners calls these in registration order. Duplicates are kept, and removeListener
     * drops only the first match.
     */
    private final ArrayList listeners3 = new ArrayList();
    /**
     * Parented to this group in the constructor; Axes2.setParent fetches it from here through
     * getPage.
     */
    protected final PageSettings settings = new PageSettings();

    /**
     * Cache of descendant axes that only rebuildAxes refills; callers get an unmodifiable view.
     */
    private final List axes = new UniqueList();

    private int selectedIndex = 0;

    protected AxesGroup(String name) {
        super(name);
        settings.setParent(this);
    }

    public List getAxes() {
        return Collections.unmodifiableList(axes);
    }

    public int getAxesCount() {
        return axes.size();
    }

    public Axes2 getAxis(int index)
    {
        return (Axes2) axes.get(index);
    }

    public Axes2 getSelectedAxis()
    {
        // Any out-of-range index, including -1, gives null rather than an exception.
        return 0 <= getSelectedIndex() && getSelectedIndex() < axes.size() ? (Axes2) axes.get(getSelectedIndex()) : null;
    }

    private void rebuildAxes()
    {
        axes.clear();
        for (Iterator it = descendantIterator(); it.hasNext(); ) {
            Item item = (Item) it.next();
            if (item instanceof Axes2) {
                axes.add((Axes2) item);
            }
        }

        // Clamping trace: with 0 axes and index 0, the second check calls setSelectedIndex(-1). A
        // later rebuild with 2 axes sees -1 and resets it to 0. Each real change notifies
        // listeners.
        if (getSelectedIndex() < 0 && getAxesCount() > 0) {
            setSelectedIndex(0);
        }
        if (getSelectedIndex() >= getAxesCount()) {
            setSelectedIndex(getAxesCount() - 1);
        }
    }

    public PageSettings getPage() {
        return settings;
    }

    @Override
    public PageSettings getDataSource() {
        return settings;
    }

    public PageSettings getPageSettings()
    {
        return settings;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Indices at or beyond the count are ignored, and so is a repeat of the current value, so
        // listeners fire only on a real change. Negative indices are accepted.
        if (index < getAxesCount() && selectedIndex != index) {
            this.selectedIndex = index;
            notifyListeners();
        }
    }

    /**
     * Returns an empty 0..0 range whatever axes is passed.
     */
    public Range getDefaultRange(Axes2 axis) {
        return new Range(0, 0);
    }

    @Override
    public List getFitCurves() {
        // Keeps only the series that are CurveItem instances, ordered by axes and then by series.
        List result = new ArrayList();
        for (Iterator it = getAxes().iterator(); it.hasNext(); ) {
            Axes2 axes = (Axes2) it.next();
            for(Iterator iter = axes.getSeries().iterator(); iter.hasNext();) {
                Object series = iter.next();
                if(series instanceof CurveItem) {
                    CurveItem curve = (CurveItem) series;
                    result.add(curve);
                }
            }
        }
        return result;
    }

    @Override
    public List getSubtractedCurves() {
        List result = new ArrayList();
        // The subset of getFitCurves whose subtract flag is set.
        for (CurveItem curve : (List<CurveItem>) getFitCurves()) {
            if (curve.isSubtract()) {
                result.add(curve);
            }
        }
        return result;
    }

    /** @return a collection of all series items in all axes. */
    public List getAllSeries() {
        List result = new ArrayList();
        for (Iterator it = getAxes().iterator(); it.hasNext(); ) {
            Axes2 axes = (Axes2) it.next();
            for (Iterator iter = axes.getSeries().iterator(); iter.hasNext(); ) {
                Object series = iter.next();
                result.add(series);
            }
        }
        return result;
    }

    @Override
    public List getDataCurves() {
        List result = new ArrayList();
        for (Iterator it = getAxes().iterator(); it.hasNext(); ) {
            Axes2 axes = (Axes2) it.next();
            for (Iterator iter = axes.getSeries().iterator(); iter.hasNext(); ) {
                Object series = iter.next();
                // getSeries returns only CurveSeries, so this cast holds; only series flagged as
                // subtracted are kept.
                if (((CurveSeries) series).isSubtract()) {
                    result.add(series);
                }
            }
        }
        return result;
    }

    @Override
    protected void fireChanged(ItemsEvent e) {
        // The cache is rebuilt before the superclass handles the event, so any handler it runs
        // sees the updated axes list.
        rebuildAxes();
        super.fireChanged(e);
    }

    @Override
    protected void fireRemoved(ItemsEvent e) {
        rebuildAxes();
        super.fireRemoved(e);
    }

    @Override
    protected void fireInserted(ItemsEvent e) {
        rebuildAxes();
        super.fireInserted(e);
    }

    public void notifyListeners()
    {
        for (Iterator it = listeners3.iterator(); it.hasNext(); ) {
            SelectionListener3 l = (SelectionListener3) it.next();
            // Passes the current index, which can be -1 when the group has no axes.
            l.onSelectionChanged(selectedIndex);
        }
    }

    public void addListener(SelectionListener3 listener)
    {
        listeners3.add(listener);
    }

    public void removeListener(SelectionListener3 listener)
    {
        listeners3.remove(listener);
    }

    protected void copyInto(final AxesGroup target) {
        // Only the page settings are merged; axes and other children are not copied here.
        target.getPage().mergeFrom(getPage());
    }

    @Override
    public ItemLocation getItemEditor(Item item) {
        // Graphic objects, including Axes2 nodes, are edited at the group. Series go to the
        // selected axes when one exists, and anything else falls back to the NamedNode rule.
        if (item instanceof GraphicObject) {
            return new ItemLocation(this);
        }
        if (item instanceof CurveSeries && getSelectedAxis() != null) {
            return new ItemLocation(getSelectedAxis());
        }
        return super.getItemEditor(item);
    }

    @Override
    public SelectableBase getSettingsBase() {
        return getPageSettings();
    }
}
