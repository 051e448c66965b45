/*
 * Swing button showing a colour swatch, keeping the RGB part in mColor and the opacity in alpha. A
 * press opens a freshly built popup menu of custom, opacity, black, white, gray and palette
 * choices. A plain double click opens a colour chooser that every button shares. The menu and
 * chooser listeners write back into the button and call fireColorChanged, which notifies the
 * listeners added through addActionListener.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class ColorButton extends JButton
{
   private int swatchSize = 16;
   private int totalWidth = 24;
   private int totalHeight = 16;
   /**
    * Created on first use and reused by every button; openColorChooser reseeds it with the current
    * colour each time.
    */
   static JColorChooser sharedColorChooser = null;
   private String title;
   Color mColor = Color.blue;
   int alpha = 255;
   private boolean disabledStyle = false;
   private boolean appendOpacityMenu = true;
   private boolean appendColorizeAction = false;
   private boolean multipleObjectsSelected = false;
   private final List<ActionListener> listeners = new ArrayList<ActionListener>();
   private JMenuItem colorizeActionItem = new JMenuItem("Colorize Selected");

   private PlotWindow owner;

   public ColorButton(PlotWindow owner, String title) {
      this(owner, Color.blue, title);
   }

   public ColorButton(PlotWindow owner, String title, boolean appendOpacityMenu) {
      this(owner, Color.blue, title, appendOpacityMenu);
   }

   private ColorButton(PlotWindow owner, Color color, String title)
   {
      this(owner, color, title, true);
   }

   public ColorButton(PlotWindow owner, Color color, String title, boolean appendOpacityMenu)
   {
      this.owner = owner;
      this.title = title;
      setColor(color);
      refreshIcon();
      this.appendOpacityMenu = appendOpacityMenu;
      this.setToolTipText("<html>" + title);
      this.setMargin(new Insets(2, 2, 2, 2));
      // super is used because this class's addActionListener only collects colour-change
      // listeners, while the popup listener must receive the press itself.
      super.addActionListener(new ColorButtonPopupListener(this));
      this.addMouseListener(new ColorButtonMouseListener(this));
   }

   private JMenu buildOpacityMenu()
   {
      JMenu opacityMenu = new JMenu("Opacity");
      final int highIntStep = 10;
      // Eleven items from 100% down to 0%; 50% maps to round(127.5) = 128. The item whose 10% band
      // holds the current alpha is marked, so alpha 200 (78%) marks 70%.
      for(int oi = 100; oi >= 0; oi -= highIntStep) {
         int im = oi;
         int ai = Math.min((int)Math.round((im * 255.0) / 100.0), 255);
         Color ac = new java.awt.Color(
                 this.mColor.getRed(), this.mColor.getGreen(), this.mColor.getBlue(), ai);
         JMenuItem opj = createSwatchItem(ac, im + "%",
                 new OpacityItemListener(this, ai), null);
         int pi = (int)Math.round(alpha * 100.0 / 255.0);
         if (pi >= oi && pi < oi + highIntStep) {
            opj.setSelected(true);
         }
         opacityMenu.add(opj);
      }
      return opacityMenu;
   }

   void openColorChooser()
   {
      if (sharedColorChooser == null) {
         sharedColorChooser = new JColorChooser(getColorWithAlpha());
      }
      else {
         sharedColorChooser.setColor(getColorWithAlpha());
      }
      // OK applies the choice through ColorChooserOkListener; cancel has no listener and changes
      // nothing. The dialog is document-modal, so setVisible blocks until it closes.
      JDialog dialog = JColorChooser.createDialog(owner.getFrame(), title, true,
              sharedColorChooser, new ColorChooserOkListener(this), null);
      dialog.setModal(true);
      dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      dialog.setVisible(true);
   }

   void updateColor(Color color)
   {
      // Null and unchanged colours are ignored so listeners fire only on a real change; alpha is
      // kept as it is.
      if (color != null && !mColor.equals(color)) {
         mColor = color;
         refreshIcon();
         fireColorChanged();
      }
   }

   public JPopupMenu createPopupMenu()
   {
      // Built anew for every press, so the selection marks and the colorize item's state match the
      // current values.
      JPopupMenu menu = new JPopupMenu();
      ButtonGroup group = new ButtonGroup();
      // The custom item's swatch is mColor, so it starts selected; if a preset below also matches,
      // the shared group moves the selection to that preset.
      JMenuItem customItem = createSwatchItem(mColor, "Custom Color...", 
         new CustomColorListener(this), group);
      menu.add(customItem);
      if (appendOpacityMenu) {
         menu.add(buildOpacityMenu());
      }
      menu.addSeparator();
      menu.add(createColorItem(Color.black, "Black", group));
      menu.add(createColorItem(Color.white, "White", group));
      JMenu grayMenu = new JMenu("Gray");
      final int lowIntStep = 10;
      for(int i = lowIntStep; i < 100; i += lowIntStep) {
         // The label is the darkness: 10% gives 255 - 26 = 229, and 50% gives 255 - 128 = 127.
         int gb =  255 - (int)Math.min(255.0 * i / 100.0 + 1, 255.0);
         grayMenu.add(createColorItem(new java.awt.Color(gb, gb, gb), i + "%", group));
      }
      menu.add(grayMenu);
      menu.addSeparator();
      for(int i = 0; i < Palette.COLORS.length; ++i) {
         menu.add(createColorItem(Palette.COLORS[i], "" + (i + 1), group));
      }
      if (appendColorizeAction) {
         menu.addSeparator();
         menu.add(colorizeActionItem);
         colorizeActionItem.setEnabled(multipleObjectsSelected);
         colorizeActionItem.setToolTipText(multipleObjectsSelected ? "" : "Select multiple objects first");
      }
      // The custom swatch stays visible only when no preset matches the current colour.
      if (!customItem.isSelected()) customItem.setIcon(null);
      return menu;
   }

   private JMenuItem createColorItem(Color color, String title, ButtonGroup group)
   {
      JMenuItem item = createSwatchItem(color, title, 
         new SwatchColorListener(this, color), group);
      return item;
   }

   private JMenuItem createSwatchItem(Color color, String title, 
           ActionListener listener, ButtonGroup group)
   {
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(title);
      item.setIcon(new SwatchIcon(swatchSize, swatchSize, color));
      item.setToolTipText("RGBA: " + color.getRed() + ", " + color.getGreen() + 
           ", " + color.getBlue() + ", " + color.getAlpha());
       if (group != null) {
         group.add(item);
         if (color.equals(this.mColor)) item.setSelected(true);
      }
      item.addActionListener(listener);
      return item;
   }

   void refreshIcon() {
      // -1 tells SwatchIcon to skip the percent label, which appears only with the opacity menu
      // and alpha below 255.
      SwatchIcon icon = new SwatchIcon(totalWidth, totalHeight, mColor, 
           appendOpacityMenu && alpha < 0xff ? alpha : -1, true);
      this.setIcon(icon);
      // With disabledStyle the disabled button keeps its colour; otherwise it shows an empty
      // outlined swatch.
      if (disabledStyle) {
         this.setDisabledIcon(icon);
      } else {
         this.setDisabledIcon(new SwatchIcon(totalWidth, totalHeight, null, -1, true));
      }
   }

   public void setDisabledStyle(boolean disabledStyle)
   {
      this.disabledStyle = disabledStyle;
      refreshIcon();
   }

   public void setShowColorizeItem(boolean colorize)
   {
      // setShowColorizeItem and setMultipleSelected take effect the next time the popup is built.
      this.appendColorizeAction = colorize;
   }

   public void setMultipleSelected(boolean multipleSelected)
   {
      this.multipleObjectsSelected = multipleSelected;
   }

   public Color getColorWithAlpha()
   {
      return new Color(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), alpha);
   }

   public void setColor(Color color)
   {
      if (color != null) {
         // Color(int) drops the alpha of getRGB, so the RGB part is stored opaque and the alpha
         // goes to its own field; a null colour only refreshes the icon.
         mColor = new Color(color.getRGB());
         alpha = color.getAlpha();
      }
      refreshIcon();
   }

   @Override
   public void addActionListener(ActionListener listener)
   {
      // Null listeners are ignored; listeners added here hear only fireColorChanged, never button
      // presses.
      if (listener != null)
         listeners.add(listener);
   }

   public void addColorizeListener(ActionListener listener)
   {
      colorizeActionItem.addActionListener(listener);
   }

   @Override
   public void removeActionListener(ActionListener listener)
   {
      listeners.remove(listener);
   }

   void fireColorChanged()
   {
      for (ActionListener listener : listeners) {
         listener.actionPerformed(new ActionEvent(this, 0, "Color changed"));
      }
   }
}
