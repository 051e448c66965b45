package dorvira;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class SpinnerDialog {
  JSpinner spinner;
  
  private String title;
  private String label;
  
  private PlotWindow owner;
  
  /**
   * Construct a dialog box with a number spinner for the user to set a value.
   * @param owner The window owning the dialog.
   * @param title The title for the box.
   * @param label The info text to present to the user.
   * @param min The minimum value for the spinner.
   * @param max The maximum value for the spinner.
   * @param step The increment for the spinner.
   * @param initial The initial value for the spinner.
   */
  public SpinnerDialog(
      PlotWindow owner, String title, String label, 
      int min, int max, int step, int initial) {    
    this.owner = owner;
    
    this.title = title;
    this.label = label;
    
    spinner = new JSpinner(
      new SpinnerNumberModel(initial, min, max, step)  // int min, max, initial; int step
    );
    
    ((JSpinner.NumberEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(JTextField.LEFT);
  }
  
  
  public boolean showDialog() {
        
    Box spinnerBox = Box.createHorizontalBox();
    spinnerBox.add(spinner);
    spinnerBox.add(Box.createHorizontalGlue());
    
    final Object[] insertCancel = new Object[] { "Insert", "Cancel" };
    
    Object[] fullContent = new Object[] { label, spinnerBox };

    
    final JOptionPane pane = new JOptionPane(fullContent, 
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, insertCancel, insertCancel[0]);
    
    JDialog dialog = new JDialog(owner.getFrame(), title, true);
    
    dialog.setContentPane(pane);
    
    dialog.pack();
    dialog.setResizable(false);
    
    final JTextField spinnerTextField = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
    
    // Handle action-enter, to accept user's data
    spinnerTextField.addActionListener(new InsertOnEnterAction(this, pane, insertCancel, dialog));

    spinnerTextField.addFocusListener(new SpinnerFocusListener(this));

    pane.addPropertyChangeListener(new DialogCloser(this, dialog, pane));
    
    WindowUtils.centerWindow(dialog);
    dialog.setVisible(true);  // will block until user makes a selection
    
    return insertCancel[0].equals(pane.getValue());
  }
      
  public int getValue() {
    return (Integer)spinner.getValue();
  }


}
