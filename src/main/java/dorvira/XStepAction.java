/*
 * Turns a typed X step into a new maximum, keeping the minimum and the point count fixed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XStepAction implements ActionListener
{
    final ValuesPanel panel;

    XStepAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Needs at least two points, as loadSettings does; with min 0, step 2 and 6 points, the
        // new maximum is 0 + 2 * 5 = 10.
        if (Double.isNaN(panel.xStep.getValue()) || panel.spec.xCount() < 2)
            return;
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setFormat(new Range(panel.spec.getXRange().getMin(),
                                       panel.spec.getXRange().getMin() + panel.xStep.getValue() * (panel.spec.xCount() - 1)));
        panel.applyCommand(command);
    }
}
