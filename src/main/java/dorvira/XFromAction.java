/*
 * Applies a new X range running from the From field's value to the series' current maximum.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XFromAction implements ActionListener
{
    final ValuesPanel panel;

    XFromAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A NaN entry is ignored, so the series keeps its range.
        if (Double.isNaN(panel.xFrom.getValue()))
            return;
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setFormat(new Range(panel.xFrom.getValue(), panel.spec.getXRange().getMax()));
        panel.applyCommand(command);
    }
}
