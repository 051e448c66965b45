/*
 * Pairs a labelled integer spinner with a ScalableSlider, keeps both showing the same value, and
 * reports each user change to registered ActionListeners. Each control's change listener copies
 * its value into the other while the shared updating flag is set, so the echoed change event is
 * ignored instead of bouncing back. setValue sets the same flag around both writes, so changes
 * made in code reach no listener. getValue always reads the spinner.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SpinnerSliderPanel extends JPanel {
    private JLabel label = new JLabel();
    /**
     * Starts at 10 with a range of 0 to Integer.MAX_VALUE and a step of 1; setMinimum2 and
     * setMaximum2 change the bounds later.
     */
    JSpinner spinner = new JSpinner(new SpinnerNumberModel(10, 0, Integer.MAX_VALUE, 1));
    ScalableSlider slider = new ScalableSlider();
    // Guards against the spinner and slider echoing each other's changes
    boolean updating = false;
    /**
     * Raw list of ActionListener; there is no removal, and a listener added twice is called twice
     * per change.
     */
    private ArrayList listeners = new ArrayList();

    public SpinnerSliderPanel(String labelText) {
        label.setText(labelText);

        Box vBox = Box.createVerticalBox();

        vBox.add(ComponentRows.createRow(new Component[] {
            label,
            spinner
        }));
        vBox.add(Box.createVerticalStrut(5));
        vBox.add(ComponentRows.createRow(-1, new Component[] {
            slider
        }));

        setLayout(new BorderLayout());
        add(vBox, BorderLayout.CENTER);

        spinner.addChangeListener(new SpinnerChangeListener(this));
        slider.addChangeListener(new SliderChangeListener3(this));
    }

    /**
     * Both writes happen with updating set, so neither change listener copies or fires, and action
     * listeners are not told of this change.
     */
    public void setValue(int value) {
        updating = true;
        spinner.setValue(value);
        slider.setValue(value);
        updating = false;
    }
    
    public void setMinimum2(int min) {
        ((SpinnerNumberModel)spinner.getModel()).setMinimum(min);
        slider.setMinimum(min);
    }
    
    public void setMaximum2(int max) {
        ((SpinnerNumberModel)spinner.getModel()).setMaximum(max);
        slider.setMaxLimit(max);
    }

    /**
     * The cast holds because a SpinnerNumberModel built from int values stores Integer values.
     */
    public int getValue() {
        return ((Integer)spinner.getValue()).intValue();
    }
    
    public JSpinner getSpinner() {
        return spinner;
    }
    
    protected void fireActionPerformed(ActionEvent e) {
        for (int i = 0; i < listeners.size(); i++) {
            ActionListener listener = (ActionListener)listeners.get(i);
            listener.actionPerformed(e);
        }
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Only the two controls change state; the label and the panel's own enabled flag stay as they
     * were.
     */
    public void setEnabled(boolean enabled) {
        spinner.setEnabled(enabled);
        slider.setEnabled(enabled);
    }
}
