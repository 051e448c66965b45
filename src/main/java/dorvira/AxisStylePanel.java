/*
 * Swing panel that shows and edits the style of one axis side, reading and writing properties in
 * owner.axes under keys built as axisKey plus a suffix (axisKey "b" gives "b_line_width").
 * readSettings copies stored values into the controls. Every control reports back to
 * actionPerformed, which turns the event into a PropertyEdit, or into a numeric commit through the
 * owner, and then refreshes enablement. The two apply buttons collect many property copies in one
 * CompoundEdit and execute it once. updateEnabledState greys out each group's controls whenever
 * its check box is off, and both readSettings and actionPerformed end by calling it.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * One instance serves one axis side; the owning AxisSettingsPanel provides the shared context, the
 * current AxesStyle, the listening flag and the optional parent canvas.
 */
class AxisStylePanel extends JPanel implements ActionListener
{
   /**
    * Source of context, axes, listening, parentCanvas and commitNumeric; every read and write in
    * this panel goes through owner.axes, so a new axes object on the owner takes effect at the
    * next readSettings or event.
    */
   final AxisSettingsPanel owner;
   
   /**
    * Side prefix for every property key; the code compares it with "b", "t", "l" and "r" and
    * treats "b" and "t" as the horizontal sides.
    */
   private String axisKey;
   
   private JCheckBox axisLineCheck = new JCheckBox("Axis Line:");
   private ColorButton axisLineColor;
   private JLabel axisWidthLabel = new JLabel("Width, pt:");
   /**
    * Widths and lengths are in points, so the value 1 is about 0.35 mm (25.4 mm / 72 ≈ 0.353).
    */
   private NumericComboBox axisLineWidth = new NumericComboBox();  // 1pt=1/72" ~ 0.35mm
   
   private JCheckBox titleCheck = new JCheckBox("Title:");
   private DelayedActionTextField titleText = new DelayedActionTextField(10, true);
   private ColorButton titleColor;
   private FontButton titleFont;
   
   private JCheckBox majorTicksCheck = new JCheckBox("Major Ticks:"); 
   private ColorButton majorTicksColor;
   private JLabel majorWidthLabel = new JLabel("Width, pt:");
   private NumericComboBox majorWidth = new NumericComboBox();
   private JLabel majorLengthLabel = new JLabel("Length, pt:");
   private NumericComboBox majorLength = new NumericComboBox();
   private JLabel majorDirLabel = new JLabel("Direction:");
   private NumericComboBox majorDirection = new NumericComboBox();

   private JCheckBox labelsCheck = new JCheckBox("Labels:"); 
   private ColorButton labelsColor;
   private JLabel formatLabel = new JLabel("Format:");
   private FontButton labelsFont;
   private NumericComboBox labelsFormat = new NumericComboBox();
   private JLabel multiplierLabel = new JLabel("Multiplier:");
   private ExpressionField labelsMultiplier = new ExpressionField(10, true);
   private JLabel prefixLabel = new JLabel("Prefix:");
   private DelayedActionTextField labelsPrefix = new DelayedActionTextField(10, true);
   private JLabel suffixLabel = new JLabel("Suffix:");
   private DelayedActionTextField labelsSuffix = new DelayedActionTextField(10, true);
   
   private JCheckBox minorTicksCheck = new JCheckBox("Minor Ticks:"); 
   private ColorButton minorTicksColor;
   private JLabel minorWidthLabel = new JLabel("Width, pt:");
   private NumericComboBox minorWidth = new NumericComboBox();
   private JLabel minorLengthLabel = new JLabel("Length, pt:");
   private NumericComboBox minorLength = new NumericComboBox();
   private JLabel minorDirLabel = new JLabel("Direction:");
   private NumericComboBox minorDirection = new NumericComboBox();
   
   /**
    * Copies this side's style onto the other three sides of the same axes.
    */
   private JButton applyToFourButton = new JButton("Apply Style to 4 Axes");
   /**
    * Copies style onto every other axes of the parent canvas; it is added to the layout only when
    * owner.parentCanvas is non-null, and its branch in actionPerformed checks the same condition.
    */
   private JButton applyToAllButton = new JButton("Apply to All Axes on Figure");   
   
   /**
    * Builds every control before any listener is attached, so filling the combo boxes and setting
    * tooltips write no properties.
    */
   public AxisStylePanel(AxisSettingsPanel owner, String axisKey)
   {
      super();
      this.owner = owner;
      this.axisKey = axisKey;
      titleFont = new FontButton(owner.context, "Axis Title Font");
      labelsFont = new FontButton(owner.context, "Labels Font");
      
      axisLineWidth.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
      minorLength.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
      majorWidth.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
      minorWidth.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
      majorLength.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
      // One fixed size for all width and length combos, with the width taken from
      // ObjectToolBar.fieldWidth and the height from the combo's own preferred height, so
      // BoxLayout rows cannot stretch them.
      Dimension d = new Dimension(ObjectToolBar.fieldWidth,majorWidth.getPreferredSize().height);
      majorWidth.setPreferredSize(d);
      majorWidth.setMaximumSize(d);
      majorLength.setPreferredSize(d);
      majorLength.setMaximumSize(d);
      minorWidth.setPreferredSize(d);
      minorWidth.setMaximumSize(d);
      minorLength.setPreferredSize(d);
      minorLength.setMaximumSize(d);
      
      axisLineWidth.setPreferredSize(d);
      axisLineWidth.setMaximumSize(d);
      // Pins the direction combos to the preferred size they report at this point, which is before
      // their items are added further down.
      majorDirection.setPreferredSize(majorDirection.getPreferredSize());
      minorDirection.setPreferredSize(minorDirection.getPreferredSize());
      
      Box axisBox = Box.createVerticalBox();
      axisLineColor = new ColorButton(owner.context, "Axis Line Color");
      
      
      ComponentRows.addRow(axisBox, new Component[]{axisLineCheck, axisLineColor});
      axisBox.add(Box.createVerticalStrut(7));
      ComponentRows.addRow(axisBox, new Component[]{axisWidthLabel, axisLineWidth});

      
      axisBox.add(Box.createVerticalStrut(10));
      // A row with a horizontal separator between the axis line group and the title group.
      axisBox.add(ComponentRows.createRow(-1, 
            new Component[]{new JSeparator(SwingConstants.HORIZONTAL)})); 
      axisBox.add(Box.createVerticalStrut(10));
      
      titleColor = new ColorButton(owner.context, "Axis Title Color");
      ComponentRows.addRow(axisBox, new Component[]{titleCheck, titleFont, titleColor});
      axisBox.add(Box.createVerticalStrut(7));
      ComponentRows.addRow(axisBox, new Component[]{titleText});
      axisBox.add(Box.createVerticalStrut(6));
      
      Box labelsBox = Box.createVerticalBox();
      labelsColor = new ColorButton(owner.context, "Labels Color");
      ComponentRows.addRow(labelsBox, new Component[]{labelsCheck, labelsFont, labelsColor});      
      labelsBox.add(Box.createVerticalStrut(5));
      
      ComponentRows.addRow(labelsBox, new Component[]{ 
            formatLabel, labelsFormat});      
      labelsBox.add(Box.createVerticalStrut(5));
      // Capping the maximum size at the minimum size stops BoxLayout from widening the text field
      // to fill the row; the prefix and suffix fields below get the same cap.
      labelsMultiplier.setMaximumSize(labelsMultiplier.getMinimumSize());
      ComponentRows.addRow(labelsBox, new Component[]{ 
            multiplierLabel, labelsMultiplier});      
      labelsBox.add(Box.createVerticalStrut(5));
      labelsPrefix.setMaximumSize(labelsPrefix.getMinimumSize());
      ComponentRows.addRow(labelsBox, new Component[]{ 
            prefixLabel, labelsPrefix});      
      labelsBox.add(Box.createVerticalStrut(5));
      labelsSuffix.setMaximumSize(labelsSuffix.getMinimumSize());
      ComponentRows.addRow(labelsBox, new Component[]{ 
            suffixLabel, labelsSuffix});      
      labelsBox.add(Box.createVerticalStrut(5));
      
      Box majorTicksBox = Box.createVerticalBox();
      majorTicksColor = new ColorButton(owner.context, "Major Ticks Color");
      ComponentRows.addRow(majorTicksBox, new Component[]{majorTicksCheck, majorTicksColor});
      majorTicksBox.add(Box.createVerticalStrut(7));
      ComponentRows.addRow(majorTicksBox, new Component[]{ 
            majorDirLabel, majorDirection});
      majorTicksBox.add(Box.createVerticalStrut(7));
      ComponentRows.addRow(majorTicksBox, new Component[]{ 
            majorWidthLabel, majorWidth});
      majorTicksBox.add(Box.createVerticalStrut(7));

      ComponentRows.addRow(majorTicksBox, new Component[]{ 
            majorLengthLabel, majorLength});
      majorTicksBox.add(Box.createVerticalStrut(3));
      
      Box minorTicksBox = Box.createVerticalBox();
      minorTicksColor = new ColorButton(owner.context, "Minor Ticks Color");
      ComponentRows.addRow(minorTicksBox, new Component[]{minorTicksCheck, minorTicksColor});
      minorTicksBox.add(Box.createVerticalStrut(7));
      ComponentRows.addRow(minorTicksBox, new Component[]{ 
            minorDirLabel, minorDirection});
      minorTicksBox.add(Box.createVerticalStrut(7));
      ComponentRows.addRow(minorTicksBox, new Component[]{ 
            minorWidthLabel, minorWidth});
      minorTicksBox.add(Box.createVerticalStrut(7));
      ComponentRows.addRow(minorTicksBox, new Component[]{ 
         minorLengthLabel, minorLength});
      minorTicksBox.add(Box.createVerticalStrut(3));

      
      // Three-column grid with groups in columns 0 and 2, a vertical separator in column 1
      // spanning rows 0 and 1, and the buttons in row 2.
      JPanel submain = new JPanel(new GridBagLayout());
      Insets noMarg = new Insets(0,0,0,0);
      // PLACE PANELS
      submain.add(AxisSettingsPanel.titledPanel(axisBox, "Axis"),  
            new GridBagConstraints(0, 0, 1, 1, 1, 1,
                  GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noMarg, 0, 0) );
      
      // gridheight 2 with zero weights lets the separator run beside both group rows without
      // taking extra width.
      javax.swing.JComponent sepa = LabeledSeparatorBorder.createVerticalSeparator();
      submain.add(sepa,  
            new GridBagConstraints(1, 0, 1,2, 0, 0,
                  GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noMarg, 0, 0) );
      
      submain.add(AxisSettingsPanel.titledPanel(labelsBox, "Major Labels"),  
            new GridBagConstraints(2, 0, 1, 1, 1, 1,
                  GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noMarg, 0, 0) );
      submain.add(AxisSettingsPanel.titledPanel(majorTicksBox, "Major Ticks"),  
            new GridBagConstraints(0, 1, 1, 1, 1, 1,
                  GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noMarg, 0, 0) );
      submain.add(AxisSettingsPanel.titledPanel(minorTicksBox, "Minor Ticks"),  
            new GridBagConstraints(2, 1, 1, 1, 1, 1,
                  GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noMarg, 0, 0) );
      // With no parent canvas the single button spans all three columns; otherwise it takes column
      // 0 and leaves column 2 to applyToAllButton.
      submain.add(applyToFourButton,
            new GridBagConstraints(0, 2, owner.parentCanvas == null? 3 : 1, 1, 1, 1,
                  GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, new Insets(5,0,5,0), 0, 0) );
      if( owner.parentCanvas != null )
         submain.add(applyToAllButton, 
               new GridBagConstraints(2, 2, 1, 1, 1, 1,
                     GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, new Insets(5,0,5,0), 0, 0) );

      setLayout(new BorderLayout());
      add(submain, BorderLayout.NORTH);

      
      // Item order matters because actionPerformed stores getSelectedIndex under "_labels_form" (0
      // auto, 1 decimal, 2 scientific) and readSettings restores it by index.
      labelsFormat.addItem("Auto Select (Prefs)");
      labelsFormat.addItem("Decimal: 1000.0");
      labelsFormat.addItem("<html>Scientific: 1.0\u00d710<sup>3</sup>");
      // Directions are likewise stored by index: 0 In, 1 Out, 2 In & Out; both combos must keep
      // this order.
      majorDirection.addItem("In"); majorDirection.addItem("Out"); majorDirection.addItem("In & Out");
      minorDirection.addItem("In"); minorDirection.addItem("Out"); minorDirection.addItem("In & Out");
            
      // Line and tick widths offer the same PageSettings.sizeSteps list and are editable, so
      // values outside the list can be typed.
      for( Double dd : PageSettings.sizeSteps )
         axisLineWidth.addItem(dd);
      axisLineWidth.setEditable(true);
      
      for( Double dd : PageSettings.sizeSteps ) {
         majorWidth.addItem(dd);
         minorWidth.addItem(dd);
      }
      majorWidth.setEditable(true); minorWidth.setEditable(true);

      // Steps of 0.5 are exact in binary, so the loop reaches 5.0 exactly and adds 10 values (0.5
      // to 5.0).
      for(Double dd = 0.5; dd <= 5; dd+=0.5 ) {
         majorLength.addItem(dd);
         minorLength.addItem(dd);
      }
      // Then whole points 6 to 50, 45 more values, for 55 length choices in total.
      for(Double dd = 6.0; dd <= 50d; dd++ ) {
         majorLength.addItem(dd);
         minorLength.addItem(dd);
      }
      majorLength.setEditable(true); minorLength.setEditable(true);
      
      // Listeners are attached last, after items and tooltips are set, so building the panel fires
      // no edits; every control and both buttons share this panel's actionPerformed.
      axisLineCheck.addActionListener(this); axisLineColor.addActionListener(this);
      axisLineWidth.addActionListener(this);
      titleCheck.addActionListener(this);  titleFont.addActionListener(this); 
      titleColor.addActionListener(this);
      titleText.addActionListener(this);
      labelsCheck.addActionListener(this); labelsFont.addActionListener(this);
      labelsColor.addActionListener(this);
      labelsFormat.addActionListener(this); labelsMultiplier.addActionListener(this);
      labelsPrefix.addActionListener(this); labelsSuffix.addActionListener(this);
      majorTicksCheck.addActionListener(this); majorTicksColor.addActionListener(this);
      majorDirection.addActionListener(this); majorLength.addActionListener(this);
      majorWidth.addActionListener(this);
      minorTicksCheck.addActionListener(this); minorTicksColor.addActionListener(this);
      minorDirection.addActionListener(this); minorLength.addActionListener(this); 
      minorWidth.addActionListener(this);
      applyToFourButton.addActionListener(this); applyToAllButton.addActionListener(this);
      labelsFormat.setToolTipText("<html>'Auto Select' here stands for Scientific Notation choice criteria<br/>in Numeric Format tab of DorviRa Preferences.<br/>See also Typography tab in Preferences to set special symbols");
      
   }

   /**
    * Enables or disables each group's sub-controls from its check box; the check boxes themselves
    * stay enabled so a group can always be turned back on.
    */
   public void updateEnabledState() {   
      
      boolean on = axisLineCheck.isSelected();
      axisLineColor.setEnabled(on); 
      axisWidthLabel.setEnabled(on); axisLineWidth.setEnabled(on); 
      
      on = titleCheck.isSelected();
      titleFont.setEnabled(on); titleColor.setEnabled(on); titleText.setEnabled(on);
      on = labelsCheck.isSelected();
      labelsFont.setEnabled(on); labelsColor.setEnabled(on);
      formatLabel.setEnabled(on); labelsFormat.setEnabled(on); multiplierLabel.setEnabled(on); 
      labelsMultiplier.setEnabled(on); prefixLabel.setEnabled(on); labelsPrefix.setEnabled(on);
      suffixLabel.setEnabled(on); labelsSuffix.setEnabled(on);

      // Bottom and top are horizontal sides and map to "h"; left and right map to "v", so axisKey
      // "l" reads "v_repers_count".
      String dirch = "b".equals(axisKey) || "t".equals(axisKey)? "h" : "v";
      // Major tick controls stay active even with the check box off when the axes has a positive
      // count for this direction, for example v_repers_count = 3 on side "l".
      on = majorTicksCheck.isSelected() || owner.axes.getInt(dirch+"_repers_count") > 0;
      majorTicksColor.setEnabled(on); 
      majorDirLabel.setEnabled(on); majorDirection.setEnabled(on); 
      majorLengthLabel.setEnabled(on); majorLength.setEnabled(on); 
      majorWidthLabel.setEnabled(on); majorWidth.setEnabled(on);

      on = minorTicksCheck.isSelected();
      minorTicksColor.setEnabled(on); minorDirLabel.setEnabled(on); 
      minorDirection.setEnabled(on); minorLengthLabel.setEnabled(on); minorLength.setEnabled(on); 
      minorWidthLabel.setEnabled(on); minorWidth.setEnabled(on);
   }
   
   @Override
   public void actionPerformed(ActionEvent e) {
      // When the owner clears listening, for example while filling controls (setSelectedItem on a
      // combo fires an action event), events write nothing, and with no axes there is nowhere to
      // write.
      if( !owner.listening || owner.axes == null ) return;
      Object source = e.getSource();
      // Each branch writes one property under the axisKey prefix. Booleans are saved as "true" or
      // "false", and colors as the signed ARGB int of getRGB, where opaque black gives -16777216.
      if( this.axisLineCheck.equals(source) ) 
         new PropertyEdit(owner.axes, axisKey+"_line", 
               Boolean.toString(axisLineCheck.isSelected())).execute();
      else if( this.axisLineColor.equals(source) ) 
         new PropertyEdit(owner.axes, axisKey+"_line_color", 
               Integer.toString(axisLineColor.getColorWithAlpha().getRGB())).execute();
      else if( this.axisLineWidth.equals(source) ) 
         owner.commitNumeric(axisLineWidth, owner.axes, axisKey+"_line_width");
      
      // Title branches are separate if statements, and the titleText if starts the else-if chain
      // that runs through labels, ticks and the two apply buttons.
      if( this.titleCheck.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_title", 
               Boolean.toString(titleCheck.isSelected())).execute();
      if( this.titleColor.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_title_t_color", 
               Integer.toString(titleColor.getColorWithAlpha().getRGB())).execute();
      if( this.titleFont.equals(source) ) 
         new PropertyEdit(owner.axes, axisKey+"_title_font", 
               titleFont.getFontName()).execute();
      if( this.titleText.equals(source) ) 
         new PropertyEdit(owner.axes, axisKey+"_title_text", 
               titleText.getText()).execute();
      
      else if( this.labelsCheck.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_labels", 
               Boolean.toString(labelsCheck.isSelected())).execute();
      else if( this.labelsColor.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_labels_t_color", 
               Integer.toString(labelsColor.getColorWithAlpha().getRGB())).execute();
      else if( this.labelsFont.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_labels_font", 
               labelsFont.getFontName()).execute();
      else if( this.labelsFormat.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_labels_form", 
               Integer.toString(labelsFormat.getSelectedIndex())).execute();
      else if( this.labelsMultiplier.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_labels_mult", 
               Double.toString(labelsMultiplier.lockValue())).execute();
      else if( this.labelsPrefix.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_labels_prefix", 
               labelsPrefix.getText()).execute();
      else if( this.labelsSuffix.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_labels_suffix", 
               labelsSuffix.getText()).execute();
      
      else if( this.majorTicksCheck.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_major_ticks", 
               Boolean.toString(majorTicksCheck.isSelected())).execute();
      else if( this.majorTicksColor.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_major_color", 
               Integer.toString(majorTicksColor.getColorWithAlpha().getRGB())).execute();
      else if( this.majorDirection.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_major_dir", 
               Integer.toString(majorDirection.getSelectedIndex())).execute();
      else if( this.majorWidth.equals(source) )
         owner.commitNumeric(majorWidth, owner.axes, axisKey+"_major_width");
      else if( this.majorLength.equals(source) )
         owner.commitNumeric(majorLength, owner.axes, axisKey+"_major_length");
      
      else if( this.minorTicksCheck.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_minor_ticks", 
               Boolean.toString(minorTicksCheck.isSelected())).execute();
      else if( this.minorTicksColor.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_minor_color", 
               Integer.toString(minorTicksColor.getColorWithAlpha().getRGB())).execute();
      else if( this.minorDirection.equals(source) )
         new PropertyEdit(owner.axes, axisKey+"_minor_dir", 
               Integer.toString(minorDirection.getSelectedIndex())).execute();
      else if( this.minorWidth.equals(source) )
         owner.commitNumeric(minorWidth, owner.axes, axisKey+"_minor_width");
      else if( this.minorLength.equals(source) )
         owner.commitNumeric(minorLength, owner.axes, axisKey+"_minor_length");
      
      else if( applyToFourButton.equals(source) ) {
         // All copies go into one CompoundEdit and run together in a single execute call.
         CompoundEdit ce = new CompoundEdit("Apply Axis Style to 4 Axes");
         // The side being edited is skipped, so axisKey "l" copies onto "b", "t" and "r" only.
         if( !"b".equals(axisKey) ) copyAxisSettings(owner.axes, axisKey, owner.axes, "b", ce);
         if( !"t".equals(axisKey) ) copyAxisSettings(owner.axes, axisKey, owner.axes, "t", ce);
         if( !"l".equals(axisKey) ) copyAxisSettings(owner.axes, axisKey, owner.axes, "l", ce);
         if( !"r".equals(axisKey) ) copyAxisSettings(owner.axes, axisKey, owner.axes, "r", ce);
         ce.execute();
      } else if( owner.parentCanvas != null && applyToAllButton.equals(source) ) {
         // Applies this axes' style, side by side, to each other axes on the canvas.
         CompoundEdit ce = new CompoundEdit("Apply Axis Style to all Axes on Figure");
         // getAxes is cast to a List of Axes2 without a check; each element supplies its style
         // through getStyle.
         for( Axes2 chartAxes : (java.util.List<Axes2>) owner.parentCanvas.getAxes() ) {
            // The axes being edited is its own source, so copying onto it is skipped.
            if( owner.axes.equals(chartAxes.getStyle()) )
               continue;
            // copyAxisSettings has no on/off keys in its list, so these calls copy the "_line",
            // "_title", "_labels", "_major_ticks" and "_minor_ticks" flags for all four sides.
            copyAllSides(owner.axes, chartAxes.getStyle(), "_line", ce);
            copyAllSides(owner.axes, chartAxes.getStyle(), "_title", ce);
            copyAllSides(owner.axes, chartAxes.getStyle(), "_labels", ce);
            copyAllSides(owner.axes, chartAxes.getStyle(), "_major_ticks", ce);
            copyAllSides(owner.axes, chartAxes.getStyle(), "_minor_ticks", ce);
            // Each side is copied onto the same side of the target, bottom to bottom and so on;
            // title text, multiplier, prefix and suffix are not in the copied list.
            copyAxisSettings(owner.axes, "b", chartAxes.getStyle(), "b", ce);
            copyAxisSettings(owner.axes, "t", chartAxes.getStyle(), "t", ce);
            copyAxisSettings(owner.axes, "l", chartAxes.getStyle(), "l", ce);
            copyAxisSettings(owner.axes, "r", chartAxes.getStyle(), "r", ce);
         }
         // Nothing changes on any target until this execute; an empty edit results if no other
         // axes exist.
         ce.execute();
      }
      
      // Runs after every handled event, so toggling a check box greys out or restores its group at
      // once, and the apply buttons end here too.
      updateEnabledState();
   }

   /**
    * Adds an edit copying one key from one side or axes to another; the edit is queued in ce, not
    * executed here.
    */
   private void copyProperty(AxesStyle from, String fromSide, 
                                    AxesStyle to, String toSide, 
                                    String propName, CompoundEdit ce) {
      // Keys with no stored string in the source are skipped, so the target keeps its own value
      // for them.
      if( from.getString(fromSide+propName) != null )
         ce.add(new PropertyEdit(to, toSide+propName, 
            from.getString(fromSide+propName)));
   }
   
   // Copies one property for each of the four sides
   private void copyAllSides(AxesStyle from, AxesStyle to, 
         String propName, CompoundEdit ce) {
      // Same key on all four sides, with source and target sides always matching.
      copyProperty(from, "b", to, "b", propName, ce);
      copyProperty(from, "t", to, "t", propName, ce);
      copyProperty(from, "l", to, "l", propName, ce);
      copyProperty(from, "r", to, "r", propName, ce);
   }
      
   // Copies line, title, labels and ticks style of one side to another side
   private void copyAxisSettings(AxesStyle from, String fromSide, 
         AxesStyle to, String toSide, CompoundEdit ce) {
      // The list holds style keys only (colors, widths, fonts, formats, tick direction and size),
      // so the apply buttons leave on/off flags, title text, multiplier, prefix and suffix on the
      // target unchanged.
      copyProperty(from, fromSide, to, toSide, "_line_color", ce);
      copyProperty(from, fromSide, to, toSide, "_line_width", ce);
      copyProperty(from, fromSide, to, toSide, "_title_color", ce);
      copyProperty(from, fromSide, to, toSide, "_title_line", ce);
      copyProperty(from, fromSide, to, toSide, "_title_style", ce);
      copyProperty(from, fromSide, to, toSide, "_title_width", ce);
      copyProperty(from, fromSide, to, toSide, "_title_fill", ce);
      copyProperty(from, fromSide, to, toSide, "_title_f_color", ce);
      copyProperty(from, fromSide, to, toSide, "_title_interline", ce);
      copyProperty(from, fromSide, to, toSide, "_title_margin", ce);
      copyProperty(from, fromSide, to, toSide, "_title_tracking", ce);
      copyProperty(from, fromSide, to, toSide, "_title_t_color", ce);
      copyProperty(from, fromSide, to, toSide, "_title_font", ce);
      // Label keys mirror the title keys one for one, plus "_labels_form" for the number format
      // index.
      copyProperty(from, fromSide, to, toSide, "_labels_color", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_line", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_style", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_width", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_fill", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_f_color", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_interline", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_margin", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_tracking", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_t_color", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_font", ce);
      copyProperty(from, fromSide, to, toSide, "_labels_form", ce);
      // Tick keys cover color, direction index, width and length for major and then minor ticks,
      // matching the controls this panel edits.
      copyProperty(from, fromSide, to, toSide, "_major_color", ce);
      copyProperty(from, fromSide, to, toSide, "_major_dir", ce);
      copyProperty(from, fromSide, to, toSide, "_major_width", ce);
      copyProperty(from, fromSide, to, toSide, "_major_length", ce);
      copyProperty(from, fromSide, to, toSide, "_minor_color", ce);
      copyProperty(from, fromSide, to, toSide, "_minor_dir", ce);
      copyProperty(from, fromSide, to, toSide, "_minor_width", ce);
      copyProperty(from, fromSide, to, toSide, "_minor_length", ce);
   }
   
   /**
    * Loads every control from owner.axes for this side; it does nothing when no axes is set,
    * leaving the controls as they were.
    */
   public void readSettings() {
      if( owner.axes == null ) return;
      // Check boxes are set with setSelected, which fires no action event; the combo setters below
      // do fire events, which the listening guard in actionPerformed can suppress.
      axisLineCheck.setSelected(owner.axes.getBoolean(axisKey+"_line"));
      axisLineColor.setColor(owner.axes.getColor(axisKey+"_line_color")); 
      // Selects the stored Double in the combo; the combo is editable, so a value that is not
      // among the items can still be set.
      axisLineWidth.setSelectedItem(owner.axes.getDouble(axisKey+"_line_width")); 
      
      titleCheck.setSelected(owner.axes.getBoolean(axisKey+"_title"));
      titleColor.setColor(owner.axes.getColor(axisKey+"_title_t_color"));
      titleFont.setFont(owner.axes.getFont(axisKey+"_title_font"));
      titleText.setText(owner.axes.getString(axisKey+"_title_text"));
      
      labelsCheck.setSelected(owner.axes.getBoolean(axisKey+"_labels"));
      labelsColor.setColor(owner.axes.getColor(axisKey+"_labels_t_color"));
      labelsFont.setFont(owner.axes.getFont(axisKey+"_labels_font"));
      // The stored int is used directly as a combo index, so it must lie between 0 and 2 for the
      // format and direction combos.
      labelsFormat.setSelectedIndex(owner.axes.getInt(axisKey+"_labels_form"));
      labelsMultiplier.setValue(owner.axes.getDouble(axisKey+"_labels_mult"));
      labelsPrefix.setText(owner.axes.getString(axisKey+"_labels_prefix"));
      labelsSuffix.setText(owner.axes.getString(axisKey+"_labels_suffix"));

      majorTicksCheck.setSelected(owner.axes.getBoolean(axisKey+"_major_ticks"));
      majorTicksColor.setColor(owner.axes.getColor(axisKey+"_major_color"));
      majorDirection.setSelectedIndex(owner.axes.getInt(axisKey+"_major_dir"));
      majorWidth.setSelectedItem(owner.axes.getDouble(axisKey+"_major_width")); 
      majorLength.setSelectedItem(owner.axes.getDouble(axisKey+"_major_length")); 

      minorTicksCheck.setSelected(owner.axes.getBoolean(axisKey+"_minor_ticks"));
      minorTicksColor.setColor(owner.axes.getColor(axisKey+"_minor_color"));
      minorDirection.setSelectedIndex(owner.axes.getInt(axisKey+"_minor_dir"));
      minorWidth.setSelectedItem(owner.axes.getDouble(axisKey+"_minor_width")); 
      minorLength.setSelectedItem(owner.axes.getDouble(axisKey+"_minor_length")); 
      // Done after all values are loaded so enablement reflects the stored flags and the repers
      // count together.
      updateEnabledState(); 
   }
}
