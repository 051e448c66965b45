/*
 * Builds a modal dialog for choosing a font family, a size and bold or italic style, with a live
 * preview label. Every control change rebuilds the working font in actionPerformed and applies it
 * to the preview. As a result, getSelectedFont reflects the latest controls even after Cancel. OK
 * sets the package-visible accepted flag through FontDialogOkListener, and callers read isAccepted
 * after the modal setVisible returns to decide whether to use the font.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class FontChooserDialog extends JDialog implements ActionListener
   {   
   private Font font;
   /**
    * Set only by FontDialogOkListener, so Cancel and the window close box leave it false.
    */
   boolean accepted = false;
   private JComboBox familyCombo = new JComboBox();
   private JCheckBox boldBox = new JCheckBox("Bold");
   private JCheckBox italicBox = new JCheckBox("Italic");
   private JComboBox sizeCombo = new JComboBox();
   private JLabel preview = new JLabel("DorviRa 3.141592653589793");
   private JButton okButton = new JButton("OK");
   private JButton cancelButton = new JButton("Cancel");

   public FontChooserDialog(JFrame frame, Font font, String title)
      {
      // Modal, so setVisible(true) blocks the caller until OK or Cancel disposes the dialog.
      super(frame, true);
      this.font = font;
      this.setTitle(title);
      // The prototype sets the combo's width instead of having it measure every installed family
      // name.
      familyCombo.setPrototypeDisplayValue("Times New Roman");
      String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment()
         .getAvailableFontFamilyNames();
      for (String fontName : fontNames)
         familyCombo.addItem(fontName);
      // If the family is not in the list, the combo keeps its first entry selected, while font
      // still holds the original family until a control changes.
      familyCombo.setSelectedItem(font.getFamily());

      // Offered sizes are 5 to 14 in steps of 1, then 16 to 100 in steps of 2, all stored as
      // strings.
      for (int i = 5; i < 15; ++i)
         sizeCombo.addItem("" + i);
      for (int i = 16; i < 101; i+=2)
         sizeCombo.addItem("" + i);
      // A size not in the list, such as 15, leaves "5" selected, and any later control change then
      // reads 5 from it.
      sizeCombo.setSelectedItem(Integer.toString(font.getSize()));
      boldBox.setSelected(font.isBold());
      italicBox.setSelected(font.isItalic());
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      DialogKeys.installCloseOnEscape(this);
      okButton.addActionListener(new FontDialogOkListener(this));
      cancelButton.addActionListener(new FontDialogCancelListener(this));
      // Listeners are attached only after the initial selections, so setting up the controls does
      // not run actionPerformed.
      familyCombo.addActionListener(this);
      sizeCombo.addActionListener(this);
      boldBox.addActionListener(this);
      italicBox.addActionListener(this);

      Box gridorderBox = Box.createHorizontalBox();
      gridorderBox.add(familyCombo);
      gridorderBox.add(Box.createHorizontalStrut(10));
      gridorderBox.add(new JLabel("Size, pt:"));
      gridorderBox.add(Box.createHorizontalStrut(5));
      gridorderBox.add(sizeCombo);
      gridorderBox.add(Box.createHorizontalStrut(5));
      gridorderBox.add(boldBox);
      gridorderBox.add(Box.createHorizontalStrut(5));
      gridorderBox.add(italicBox);

      Box buttonBox = Box.createHorizontalBox();
      buttonBox.add(Box.createHorizontalGlue());
      buttonBox.add(okButton);
      buttonBox.add(Box.createHorizontalStrut(5));
      buttonBox.add(cancelButton);

      JPanel previewPanel = new JPanel(new BorderLayout());
      previewPanel.add(preview, BorderLayout.CENTER);
      previewPanel.setBorder(new EtchedBorder());

      Box mainBox = Box.createVerticalBox();
      mainBox.add(Box.createVerticalStrut(5));
      mainBox.add(gridorderBox);
      mainBox.add(Box.createVerticalStrut(5));

      preview.setFont(this.font);
      // Equal minimum, preferred and maximum sizes pin the preview at 100 by 80 inside the box
      // layout.
      preview.setMinimumSize(new Dimension(100, 80));
      preview.setPreferredSize(new Dimension(100, 80));
      preview.setMaximumSize(new Dimension(100, 80));
      preview.setHorizontalAlignment(SwingConstants.CENTER);
      preview.setVerticalAlignment(SwingConstants.CENTER);
      mainBox.add(previewPanel);

      mainBox.add(Box.createVerticalStrut(5));
      mainBox.add(buttonBox);
      mainBox.add(Box.createVerticalStrut(5));

      Box bigBox = Box.createHorizontalBox();
      bigBox.add(Box.createHorizontalStrut(5));
      bigBox.add(mainBox);
      bigBox.add(Box.createHorizontalStrut(5));

      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(bigBox, BorderLayout.CENTER);

      int rendererSize = 14;
      // Each family entry is drawn in its own typeface where possible, through
      // FontListCellRenderer.
      familyCombo.setRenderer(new FontListCellRenderer(this));
      
      pack();
      // Makes Enter act as OK.
      this.getRootPane().setDefaultButton(okButton);
      this.setSize(this.getPreferredSize());
      WindowUtils.centerWindow(this);
      }

   public void actionPerformed(ActionEvent e)
      {
      // Starts from the current size so that a non-numeric item leaves it unchanged; parse errors
      // are swallowed.
      int size = font.getSize();
      try
         {
         size = Integer.parseInt(sizeCombo.getSelectedItem().toString());
         }
      catch (Exception excp) {;}
      // Maps the two check boxes to one of four styles, e.g. both checked gives BOLD | ITALIC.
      int style = Font.PLAIN;
      if (boldBox.isSelected() && italicBox.isSelected())
         style = Font.BOLD | Font.ITALIC;
      else if (boldBox.isSelected())
         style = Font.BOLD;
      else if (italicBox.isSelected())
         style = Font.ITALIC;
      // This new font becomes the value getSelectedFont returns, whether or not OK is pressed
      // later.
      font = new Font(familyCombo.getSelectedItem().toString(), style, size);
      preview.setFont(font);
      preview.invalidate();
      preview.repaint();
      }

   public boolean isAccepted()
      {
      return accepted;
      }

   public Font getSelectedFont()
      {
      return font;
      }

   }
