/*
 * Turns the series on a figure's selected axis into a waterfall by giving each one a stacked x and
 * y shift. show proposes a step per curve and lets the user edit it in a modal dialog. The step is
 * either the existing gap between the last two curves or a rounded fifth of the axis range split
 * by the curve count. applyShift writes the shifts as one undoable compound edit and skips any
 * value already in place.
 */
package dorvira;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class WaterfallController {

    private final Figure curve;
    /**
     * The per-curve step in axis units; applyShift reads both fields, whether it runs after OK or
     * from a field action.
     */
    private final ExpressionField xShiftField = new ExpressionField(10);
    private final ExpressionField yShiftField = new ExpressionField(10);

    public WaterfallController(Figure curve) {
        this.curve = curve;
    }

    public void show(PlotWindow parent) {
        DoublePoint dt = computeShift();
        xShiftField.setValue(dt.getX());
        yShiftField.setValue(dt.getY());

        UndoRedoSupport.install(xShiftField);
        UndoRedoSupport.install(yShiftField);

        ApplyShiftListener applyShift = new ApplyShiftListener(this);
        xShiftField.addActionListener(applyShift);
        yShiftField.addActionListener(applyShift);
        xShiftField.setEnabled(true);
        yShiftField.setEnabled(true);

        Object[] params = {
            "Specify shift per one curve:",
            "Shift X", xShiftField,
            "Shift Y", yShiftField,
        };

        Object[] options = {"OK", "Cancel"};
        final JOptionPane optionPane = new JOptionPane(params, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);

        final JDialog dialog = new JDialog(parent.getFrame(), "Make Waterfall", true);
        // Document-modal, so setVisible below blocks until DialogCloseListener3 hides the dialog.
        dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setContentPane(optionPane);
        dialog.pack();
        dialog.setResizable(false);

        DialogCloseListener3 closer = new DialogCloseListener3(this, dialog, optionPane);
        optionPane.addPropertyChangeListener(closer);

        WindowUtils.centerWindow(dialog);
        dialog.setVisible(true);

        // Only the OK button applies here; shifts already applied by field actions while the
        // dialog was open remain either way.
        if (options[0].equals(optionPane.getValue())) {
            applyShift();
        }
    }

    private DoublePoint computeShift() {
        List curves = visibleCurves();

        // An existing step is reused. If the last two curves have y shifts of 0.4 and 0.0, the
        // step is (0, 0.4), which matches applyShift giving the last curve a zero shift.
        if (curves.size() >= 2) {
            CurveSeries c1 = (CurveSeries)(curves.get(curves.size() - 2));
            CurveSeries c2 = (CurveSeries)(curves.get(curves.size() - 1));
            double dx = c1.getStyle().getDouble("xshift") - c2.getStyle().getDouble("xshift");
            double dy = c1.getStyle().getDouble("yshift") - c2.getStyle().getDouble("yshift");
            if (dx != 0.0 || dy != 0.0) {
                return new DoublePoint(dx, dy);
            }
        }

        // The fallback is a fifth of each axis range divided by the curve count, rounded by
        // NiceScale.niceStep. For x from 0 to 100 with 4 curves, that is 100 * 0.2 / 4 = 5 before
        // rounding.
        int count = curves.size();
        AxesStyle axes = this.curve.getSelectedAxis().getStyle();
        return new DoublePoint(
            NiceScale.niceStep(((axes.getDouble("x_max") - axes.getDouble("x_min")) * 0.2) / count, 0),
            NiceScale.niceStep(((axes.getDouble("y_max") - axes.getDouble("y_min")) * 0.2) / count, 0)
        );
    }

    /**
     * Visible curves are used when there are at least two; otherwise every series on the axis is
     * used, so the waterfall still has curves to spread.
     */
    private List visibleCurves() {
        List all = this.curve.getSelectedAxis().getSeries();
        List curves = new ArrayList(all.size());
        for (Iterator i=all.iterator(); i.hasNext(); ) {
            CurveSeries c = (CurveSeries)(i.next());
            if (c.isVisible()) {
                curves.add(c);
            }
        }
        if (curves.size() >= 2) {
            return curves;
        } else {
            return all;
        }
    }

    void applyShift() {
        DoublePoint step = new DoublePoint(xShiftField.getValue(), yShiftField.getValue());
        CompoundEdit edit = new CompoundEdit("Make Waterfall");
        List curves = visibleCurves();
        for (int i=0; i < curves.size(); ++i) {
            PlotStyle s = ((CurveSeries)(curves.get(i))).getStyle();
            double dx0 = s.getDoubleOr("xshift", 0.0);
            double dy0 = s.getDoubleOr("yshift", 0.0);
            // Shifts count down to zero. With 3 curves and a step of (1, 2), curves 0, 1 and 2 get
            // (2, 4), (1, 2) and (0, 0).
            double xshift = (curves.size() - i - 1) * step.getX();
            double yshift = (curves.size() - i - 1) * step.getY();
            // Only changed shifts become property edits, so applying the same step again adds
            // nothing to the undo history.
            if (!isSameShift(dx0, xshift)) {
                edit.add(new PropertyEdit(s, "xshift", Double.toString(xshift)));
            }
            if (!isSameShift(dy0, yshift)) {
                edit.add(new PropertyEdit(s, "yshift", Double.toString(yshift)));
            }
        }
        if (!edit.isEmpty()) {
            edit.doAction();
        }
    }

    private boolean isSameShift(double u, double v) {
        return nearlyEqual(u, v, 1e-14);
    }

    /**
     * A relative comparison: a and b match when their difference is below epsilon times the sum of
     * their magnitudes. The sum is capped at Double.MAX_VALUE so it stays finite.
     */
    public static boolean nearlyEqual(double a, double b, double epsilon) {
        final double absA = StrictMath.abs(a);
        final double absB = StrictMath.abs(b);
        final double diff = StrictMath.abs(a - b);

        if (a == b) {
            return true;
        } else if (a == 0 || b == 0 || (absA + absB < Double.MIN_NORMAL)) {
            return diff < (epsilon * Double.MIN_NORMAL);
        } else {
            return (diff / StrictMath.min((absA + absB), Double.MAX_VALUE)) < epsilon;
        }
    }

}
