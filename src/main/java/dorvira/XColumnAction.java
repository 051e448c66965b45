package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XColumnAction implements ActionListener
{
    final ValuesPanel panel;

    XColumnAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.xColumnChooser.setColumn((FolderItem)((MatrixRangeSeries)panel.plot.getSeries()).getMatrix().getItem());
        panel.xColumnChooser.setEnabled(true);
        if (panel.xColumnChooser.getColumn() == null)
            panel.xColumnChooser.selectFirst();
        if (panel.xColumnChooser.getColumn() != null) {
            ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
            command.setName2("column");
            command.setMinMax(panel.xColumnChooser.getColumn());
            panel.applyCommand(command);
            panel.updateEnabledStates();
        }
        else
            panel.loadSettings();
    }
}
