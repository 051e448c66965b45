/*
 * Turns a typed Y step into a new maximum, keeping the minimum and the point count fixed.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YStepAction implements ActionListener
{
    final ValuesPanel panel;

    YStepAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Needs at least two points, as loadSettings does; with min 1, step 0.5 and 5 points, the
        // new maximum is 1 + 0.5 * 4 = 3.
        if (Double.isNaN(panel.yStep.getValue()) || panel.spec.yCount() < 2)
            return;
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setStyle(new Range(panel.spec.getYRange().getMin(),
                                      panel.spec.getYRange().getMin() + panel.yStep.getValue() * (panel.spec.yCount() - 1)));
        panel.applyCommand(command);
    }
}
