/*
 * Applies a new Y range running from the series' current minimum to the To field's value.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YToAction implements ActionListener
{
    final ValuesPanel panel;

    YToAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A NaN entry is ignored, so the range stays as it is.
        if (Double.isNaN(panel.yTo.getValue()))
            return;
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setStyle(new Range(panel.spec.getYRange().getMin(), panel.yTo.getValue()));
        panel.applyCommand(command);
    }
}
