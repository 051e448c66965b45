/*
 * Shows a modal message box with a read-only field holding a value, and a Copy button that puts
 * that value on the system clipboard. The text and field are package-visible so
 * CopyActionListener6 can read and select them. DialogCloseListener7 hides the dialog once the
 * option pane reports a change.
 */
package dorvira;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TextCopyDialog
   {   
   JTextField textField = new JTextField();
   private String title;
   private String message;
   String text;
   private JFrame frame;

   public TextCopyDialog(JFrame frame, String title, String message, String text)
      {
      this.frame = frame;
      this.title = title;
      this.message = message;
      this.text = text;
      textField.setBorder(new ThinBorder());
      textField.setFont(frame.getFont());
      textField.setEditable(false);
      textField.setText(text);
      ClipboardMenu.installClipboardMenu(textField);
      }

   public void show()
      {
      JButton copyButton = new JButton("Copy");
      copyButton.setFocusable(false);
      copyButton.addActionListener(new CopyActionListener6(this));
      Box copyBox = Box.createHorizontalBox();
      copyBox.add(textField);
      copyBox.add(Box.createHorizontalStrut(5));
      copyBox.add(copyButton);
      // JOptionPane lays out each array element as its own row: the message string first, then the
      // field-and-button box.
      Object[] controls = new Object[]{message, copyBox};
      Object[] options = new Object[] { "Close" };
      JOptionPane optionPane = new JOptionPane(controls,
         JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
         options, options[0]);
      JDialog dialog = new JDialog(frame, title, true);
      dialog.setContentPane(optionPane);
      dialog.pack();
      dialog.setResizable(false);
      // Pressing Close sets the pane's value, which fires this listener to hide the dialog so that
      // show can return.
      optionPane.addPropertyChangeListener(new DialogCloseListener7(this, dialog));
      WindowUtils.centerWindow(dialog);
      // Blocks until the dialog is hidden, because the JDialog was created modal.
      dialog.setVisible(true);
      }

   }
