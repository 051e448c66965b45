/*
 * A button labelled Font that holds a current Font, describes it in an HTML tooltip, and opens a
 * font chooser through FontChooserAction when clicked. Listeners added by callers go into a
 * private list rather than onto the button, so they fire only when the chooser accepts a different
 * font, not on every click.
 */
package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;

public class FontButton extends JButton
   {   
   Font font;
   private String text;
   private ArrayList listeners = new ArrayList();

   public FontButton(PlotWindow settings, String title)
      {
      this(settings, title, new Font("Dialog", Font.PLAIN, 12));
      }

   private FontButton(PlotWindow settings, String title, Font font)
      {
      super("Font");
      this.text = title;
      this.font = font;
      refreshTooltip();
      // super.addActionListener is needed here because the overridden addActionListener only
      // stores into the private list, and the chooser must receive real clicks.
      super.addActionListener(new FontChooserAction(this, settings, title));
      }

   void refreshTooltip()
      {
      // For example, a bold 12 pt Dialog font gives the second line "Dialog Bold, 12 pt".
      this.setToolTipText("<html>" + text + "<br/>" + describeFont(font));
      }

   /**
    * Changes the font without firing listeners, unlike a change made through the chooser.
    */
   public void setSelectedFont(Font font)
      {
      this.font = font;
      refreshTooltip();
      }

   public static String describeFont(Font font)
      {
      String s = "";
      if (font.isBold())
         s += " Bold";
      if (font.isItalic())
         s += " Italic";
      // Bold comes before Italic, so a bold italic 10 pt Serif reads "Serif Bold Italic, 10 pt".
      return font.getFamily() + s + ", " + font.getSize() + " pt";
      }

   public String getFontName()
      {
      return FontCodec.describeFont(font);
      }
   
   public void addActionListener(ActionListener al)
      {
      // Null listeners are ignored; a listener added twice fires twice.
      if (al != null)
         listeners.add(al);
      }

   public void removeActionListener(ActionListener al)
      {
      listeners.remove(al);
      }

   /**
    * A new event with the command "Font changed" is built for each listener.
    */
   void fireFontChanged()
      {
      for (Iterator it = listeners.iterator(); it.hasNext(); )
         {
         ActionListener listener = (ActionListener)it.next();
         ActionEvent ae = new ActionEvent(this, 0, 
            "Font changed");
         listener.actionPerformed(ae);
         }
      }

   }
