/*
 * Figure is an axes group that starts with one Axes2 and a validator that rejects any added child
 * that is a Curve but not a DataCurve. Callers pick an axes by index: the accessors filter its
 * series by type, and refreshPage resets that axes' limits and then derives its titles from the
 * series. A title comes from the first series that yields a non-empty text: a CurveItem's column
 * label, or Column.columnLabel of the column index when the label is empty, or a Curve's graph
 * layout title.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

public final class Figure extends AxesGroup {

    /**
     * Each new Figure therefore holds exactly one axes before anything else is added.
     */
    public Figure() {
        super("Figure");
        rebuildAxes();
        // The validator throws a RuntimeException from childAdded for any Curve that is not a
        // DataCurve.
        this.addListener(new FigureComponentValidator(this));
    }

    public List getComponents(int i) {
        return getAxis(i).getSeries();
    }

    /**
     * Keeps only CurveItem series of axes i, in their original order. Every series is cast to
     * CurveSeries, so axes i must hold nothing else.
     */
    public ArrayList getCurveComponents(int i) {
        ArrayList list = new ArrayList();
        for (CurveSeries c : (List<CurveSeries>) getAxis(i).getSeries()) {
            if (c instanceof CurveItem) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Same scan as getCurveComponents, but keeps Curve instances.
     */
    public ArrayList getLinkedCurves(int i) {
        ArrayList list = new ArrayList();
        for (CurveSeries c : (List<CurveSeries>) getAxis(i).getSeries()) {
            if (c instanceof Curve) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Appends a new Axes2 on each call rather than replacing the existing ones.
     */
    public void rebuildAxes() {
        addChild(new Axes2());
    }

    public Palette getData(int i) {
        return new Palette(getAxis(i).getSeries());
    }

    /**
     * Limits are reset before titles are written.
     */
    public void refreshPage(int i) {
        detachChild(i);
        updateTitles(i);
    }

    // resets limits of the axes
    private void detachChild(int i) {
        getAxis(i).refreshLimits();
    }

    // sets axes titles based on axes content
    private void updateTitles(int i) {
        Axes2 axes = getAxis(i);
        AxesStyle section = axes.getStyle();
        // An axes with no series keeps whatever titles it already has.
        if (axes.getSeries().size() == 0) {
            return;
        }
        String title;
        List list = axes.getSeries();
        title = findLeftTitle(list);
        // Left and right share the y title, and an empty result leaves the existing titles in
        // place.
        if (title.length() > 0) {
            section.setString("l_title_text", title);
            section.setString("r_title_text", title);
        }
        title = findBottomTitle(list);
        if (title.length() > 0) {
            section.setString("b_title_text", title);
            section.setString("t_title_text", title);
        }
    }

    /**
     * The first series with a non-empty title wins and the scan stops. For example, a Curve whose
     * layout has an empty bottom title, followed by a CurveItem whose x column has no label and
     * sits at index 2, gives Column.columnLabel(2). Series of other types keep the previous, still
     * empty, title. The result is "" when nothing matches.
     */
    public static String findBottomTitle(List list) {
        String title = "";
        for (CurveSeries item : (List<CurveSeries>) list) {
            if (item instanceof CurveItem) {
                title = ((CurveItem) item).getColumnPair().getXColumn().getLabel();
                if (title.length() == 0) {
                    title = Column.columnLabel(((CurveItem) item).getColumnPair().getXColumn().indexInTable());
                }
            } else if (item instanceof Curve) {
                title = ((Curve) item).getFunction().getGraph().getLayout().getString("b_title_text");
            }
            if (title.length() != 0) {
                break;
            }
        }
        return title;
    }

    /**
     * Mirrors findBottomTitle, using the y column and the layout's left title.
     */
    public static String findLeftTitle(List list) {
        String title = "";
        for (CurveSeries item : (List<CurveSeries>) list) {
            if (item instanceof CurveItem) {
                title = ((CurveItem) item).getColumnPair().getYColumn().getLabel();
                if (title.length() == 0) {
                    title = Column.columnLabel(((CurveItem) item).getColumnPair().getYColumn().indexInTable());
                }
            } else if (item instanceof Curve) {
                title = ((Curve) item).getFunction().getGraph().getLayout().getString("l_title_text");
            }
            if (title.length() != 0) {
                break;
            }
        }
        return title;
    }

    public AxesStyle getPageLayout(int i) {
        // Returns null rather than throwing for an index outside 0 to getAxesCount() minus 1.
        return (i >= 0 && i < getAxesCount()) ? getAxis(i).getStyle() : null;
    }

    @Override
    public String getTypeName() {
        return "Figure";
    }

    @Override
    public Figure duplicate() {
        // The new Figure already holds the one axes from its constructor when copyInto runs.
        Figure figure = new Figure();
        figure.setName(getLabel());
        copyInto(figure);
        return figure;
    }

    @Override
    public Item copyItem() {
        return duplicate();
    }
}
