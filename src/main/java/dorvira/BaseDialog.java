package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base class for modeless dialogs.
 */
public abstract class BaseDialog extends JDialog
{
  // Host window of the dialog
  protected PlotWindow host;

  // Close button of the dialog to close the dialog.
  private JButton closeButton;

  // Message label with optional message to be displayed for user.
  private JLabel messageLabel;

  private final WindowAdapter windowListener;


  protected BaseDialog(PlotWindow host)
  {
    super(ownerWindow(host), Dialog.ModalityType.MODELESS);
    this.host= host;
    this.windowListener= new DialogWindowListener2(this);
    super.getOwner().addWindowListener(windowListener);
    setIconImage(IconLibrary.logo32Svg);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    host.getStyle().installShortcuts(rootPane);
    DialogKeys.installCloseOnEscape(this);
  }


  private static Window ownerWindow(PlotWindow host)
  {
    return host.getStyle().getFrame();
  }


  public abstract Item buildContent();


  /**
   * Lays out the dialog with the given center component, a Close button
   * and an optional message label.
   */
  protected void init(JComponent centerComponent, boolean showMessages, String windowBounds)
  {
    closeButton= new JButton("Close");
    closeButton.addActionListener(new CloseButtonListener2(this));

    if (showMessages)
    {
      messageLabel= new JLabel();
      messageLabel.setForeground(Color.red);
    }

    Box bottomPane= Box.createHorizontalBox();
    bottomPane.add(Box.createHorizontalStrut(5));
    if (showMessages)
    {
      bottomPane.add(messageLabel);
      bottomPane.add(Box.createHorizontalStrut(5));
    }
    bottomPane.add(Box.createHorizontalGlue());
    bottomPane.add(closeButton);
    bottomPane.add(Box.createHorizontalStrut(5));

    Box box= Box.createVerticalBox();
    box.add(Box.createVerticalStrut(5));
    box.add(bottomPane);
    box.add(Box.createVerticalStrut(5));

    JPanel mainPanel= new JPanel(new BorderLayout());
    mainPanel.add(centerComponent, BorderLayout.CENTER);
    mainPanel.add(box, BorderLayout.SOUTH);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(mainPanel, BorderLayout.CENTER);

    pack();
    setSize(getPreferredSize());
    setMinimumSize(getMinimumSize());

    WindowUtils.saveBounds(this, windowBounds);
  }


  /**
   * Changes the message that is currently displayed in message label.
   * @param message text of the new message
   */
  protected void setMessage(String message)
  {
    messageLabel.setText(message);
  }


  /**
   * Gets application window associated with this dialog.
   * @return parent application window
   */
  public PlotWindow getHost()
  {
    return host;
  }

  @Override
  public void dispose()
  {
    super.dispose();
    super.getOwner().removeWindowListener(windowListener);
  }
}
