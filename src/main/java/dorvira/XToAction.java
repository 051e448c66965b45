/*
 * Applies a new X range running from the series' current minimum to the To field's value.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XToAction implements ActionListener
{
    final ValuesPanel panel;

    XToAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A NaN entry is ignored, so the range stays as it is.
        if (Double.isNaN(panel.xTo.getValue()))
            return;
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setFormat(new Range(panel.spec.getXRange().getMin(), panel.xTo.getValue()));
        panel.applyCommand(command);
    }
}
