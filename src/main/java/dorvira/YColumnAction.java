package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YColumnAction implements ActionListener
{
    final ValuesPanel panel;

    YColumnAction(ValuesPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        panel.yColumnChooser.setColumn((FolderItem)((MatrixRangeSeries)panel.plot.getSeries()).getMatrix().getItem());
        panel.yColumnChooser.setEnabled(true);
        if (panel.yColumnChooser.getColumn() == null)
            panel.yColumnChooser.selectFirst();
        if (panel.yColumnChooser.getColumn() != null) {
            ColorMapDataEdit command = new ColorMapDataEdit(panel.plot);
            command.setLabel("column");
            command.setLimit(panel.yColumnChooser.getColumn());
            panel.applyCommand(command);
            panel.updateEnabledStates();
        }
        else
            panel.loadSettings();
    }
}
