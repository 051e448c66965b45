/*
 * Renders each entry of the family combo in its own typeface at 14 pt, falling back to the default
 * renderer font when that typeface cannot draw its own name.
 */
package dorvira;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class FontListCellRenderer extends DefaultListCellRenderer
   {

	final FontChooserDialog dialog;
	
	FontListCellRenderer(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	public Component getListCellRendererComponent(JList list, Object value,
         int index, boolean isSelected, boolean cellHasFocus)
      {
      Component c = super.getListCellRendererComponent(list, value, index,
         isSelected, cellHasFocus);
      Font f = new Font(value.toString(), Font.PLAIN, 14);
      // canDisplayUpTo returns -1 only when every character of the name has a glyph; otherwise the
      // component keeps the font set by the superclass.
      if (f.canDisplayUpTo(value.toString()) == -1)
         c.setFont(f);
      return c;
      }
   }
