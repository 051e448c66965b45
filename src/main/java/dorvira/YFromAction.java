/*
 * Applies a new Y range running from the From field's value to the series' current maximum.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YFromAction implements ActionListener
{
    final ValuesPanel panel;

    YFromAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A NaN entry is ignored, so the series keeps its range.
        if (Double.isNaN(panel.yFrom.getValue()))
            return;
        ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
        command.setStyle(new Range(panel.yFrom.getValue(), panel.spec.getYRange().getMax()));
        panel.applyCommand(command);
    }
}
