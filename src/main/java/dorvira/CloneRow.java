package dorvira;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** This class controls one row in the Clone Tables dialog. Subclasses decide whether the row shows plain data or clone options.
*/
abstract class CloneRow
{
    final CloneTablePanel owner;
    DependencyTree series;
    private JComponent row;
    private JComponent component;
    JCheckBox cloneCheckBox;
    private JLabel label;
    
    public CloneRow(CloneTablePanel owner,DependencyTree series) {
        this.owner = owner;
        this.series = series;
        cloneCheckBox = new JCheckBox();
        cloneCheckBox.setSelected(true); // selected by default so the series is cloned
        cloneCheckBox.setOpaque(false);
        cloneCheckBox.setToolTipText("Clone this component");
        label = new JLabel(this.series.getNode().getLabel());
        label.setToolTipText( this.series.getNode().getLabel2() );
        if (this.series.getNode() instanceof Table)
            label.setIcon(IconLibrary.tableIcon);
        else if (this.series.getNode() instanceof FitPlot)
            label.setIcon(IconLibrary.fitplotIcon);
        else if (this.series.getNode() instanceof Figure)
            label.setIcon(IconLibrary.figureIcon);
        label.setOpaque(false);
        label.addMouseListener(new CloneLabelMouseListener(this,owner));
        cloneCheckBox.addActionListener(new CloneCheckListener(this,owner));
        row = Box.createHorizontalBox();
        row.add(cloneCheckBox);
        row.add(label);
        component = createComponent();
    }
    
    protected abstract JComponent createComponent();
    
    protected abstract void refresh();
    
    /** Updates row check, enabled and visible states. */
    public void updateState() {
        boolean enabled = series.isEnabled();
        boolean visible = series.isVisible();
        label.setEnabled(enabled);
        cloneCheckBox.setEnabled(enabled);
        cloneCheckBox.setSelected(enabled && visible);
        refresh();
    }
    
    /** Returns the "controls" component in the row. */
    public JComponent getComponent() {
        return component;
    }
    
    /** Returns the header component in the row. */
    public JComponent getHeaderBox() {
        return row;
    }

    
}
