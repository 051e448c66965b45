/*
 * Provides a non-modal Swing dialog that edits how one plot item is drawn: its line, fill,
 * markers, drop lines and error bars. The public constructor builds the widgets and subscribes to
 * the item's style and, for a CurveItem, to its column pair. It then copies the style into the
 * widgets through loadFromCurve. Each widget event reaches actionPerformed, which writes one style
 * key through a PropertyEdit or CompoundEdit and then recomputes which widgets are enabled. A
 * listening flag is cleared while widgets are refreshed from the style, so a refresh is not
 * written back as edits. dispose unsubscribes, saves the window position and lowers the shared
 * count used to cascade new dialogs.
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
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog to edit curve and marker style
 */
public class CurveStyleDialog extends BaseDialog 
                              implements ActionListener, SelectionListener4,
                                         DataSeriesListener 
{
    /**
     * Number of these dialogs currently open, shared by all instances. The constructor shifts each
     * new window 20 px right and 15 px down per dialog already open, so the third dialog lands 40,
     * 30 px from the restored position. dispose decrements it.
     */
    private static int openCount = 0;
    
    /**
     * True when the Data tab and the marker, drop and error sections are built; false gives a
     * single line-and-fill panel. It also picks the key under which the window position is
     * restored and saved.
     */
    private boolean dataMode;
    /**
     * The item being edited. Every handler reads and writes its style, and dispose sets it to null
     * after unregistering.
     */
    private LeafPlotItem curve;
    /**
     * Cleared by loadFromCurve while it pushes style values into widgets. Those setters fire
     * action events, and this flag makes actionPerformed ignore them instead of writing them back
     * as edits.
     */
    private boolean listening = true;
    /**
     * Created only in data mode and null otherwise; dispose checks it before refreshing it.
     */
    private SettingsPanel dataPanel;
    /**
     * Holds the Data, Line & Markers and Drop & Errors tabs, and is added to the window only in
     * data mode.
     */
    private JTabbedPane tabs = new JTabbedPane();
    
    /**
     * Closing goes through a DialogCloseListener5 attached in the constructor.
     */
    private JButton closeButton3 = new JButton("Close");
    
    // LINE
    private Box lineBox = Box.createVerticalBox();    
    /**
     * Saved under the key line. When it is unchecked in data mode, updateEnabledState disables the
     * connect, line style and fill widgets.
     */
    private JCheckBox connectCheck = new JCheckBox("Connect:");
    /**
     * Items are Line, Bezier and Vert Bars, in that order. The selected index is saved as
     * connect_type1, and index 2 puts the dialog into bar mode.
     */
    private NumericComboBox connectCombo = new NumericComboBox();
    /**
     * Shown in lineBox only outside bar mode and saved as connect_break.
     */
    private JCheckBox breakCheck = new JCheckBox("Break at Missing Points");
    
    private JLabel barWidthLabel = new JLabel("Bar Width, %:");
    /**
     * Percent from 0 to 100 in steps of 5, starting at 100. actionPerformed stores the value
     * divided by 100, so 75 is saved as 0.75 in bars_width, and loadFromCurve multiplies by 100
     * when it shows the value again.
     */
    private JSpinner barWidthSpinner = new JSpinner
            (new SpinnerNumberModel(100.0, 0.0, 100.0, 5.0));
        
    private JLabel lineColorLabel = new JLabel("Line Color:");
    /**
     * Created in the constructor before updateConnectLayout, because that method places this
     * button into a lineBox row.
     */
    private ColorButton lineColorButton;
    private JLabel styleLabel = new JLabel("Style:");
    /**
     * Each item is a preview PlotStyle for one dash pattern, so the selected index is the dash
     * pattern number saved as style.
     */
    private StyleList styleCombo = new StyleList();
    private JLabel widthLabel = new JLabel("Width, pt:");
    private NumericComboBox widthCombo = new NumericComboBox();    
    private JCheckBox fillCheck = new JCheckBox("Fill:");
    /**
     * Items are Under Curve, To X Axis and Inside Curve. The index is saved as fill_type, and the
     * combo is disabled in bar mode.
     */
    private NumericComboBox fillTypeCombo = new NumericComboBox();    
    private JLabel opacityLabel = new JLabel("Opacity, %:");
    /**
     * Shows opacity in percent while the style stores its complement, fill_transp;
     * saveFillTransparency converts between the two.
     */
    private NumericComboBox opacityCombo = new NumericComboBox();
    /**
     * Sets fill_color_auto. While it is selected, the fill color button mirrors the line button's
     * color instead of the stored fill_color.
     */
    private JCheckBox fillUseLineColorCheck = new JCheckBox("Use Line Color");
    /**
     * The third constructor argument is false, unlike the other color buttons; its meaning is left
     * to ColorButton.
     */
    private ColorButton fillColorButton;
    
    // MARKER
    private JCheckBox markerCheck = new JCheckBox("Marker:");
    /**
     * One preview per marker index, MARKER_BASE plus MARKER_COUNT entries in all. When saved, the
     * index is split into mark_type and mark_type1.
     */
    private StyleList markerTypeCombo = new StyleList();
    /**
     * The edge color follows the line color only while a line is drawn. Otherwise the stored edge
     * color is shown and can be edited.
     */
    private JCheckBox markerEdgeAutoCheck = new JCheckBox("Use Line Color");
    private ColorButton markerEdgeColorButton;
    private JLabel markerSizeLabel = new JLabel("Marker Size, pt:");
    /**
     * Offers sizes 0.0 to 50.0, and typed values are range-checked by saveNumericProperty before
     * they are saved as mark_size.
     */
    private NumericComboBox markerSizeCombo = new NumericComboBox();
    private JLabel markerEdgeWidthLabel = new JLabel("Edge Width, pt:");
    /**
     * The only width list that offers 0.0 ahead of the shared size steps.
     */
    private NumericComboBox markerWidthCombo = new NumericComboBox();
    private JLabel markEveryLabel = new JLabel("Mark Every:");
    private JLabel pointLabel = new JLabel("Point");
    /**
     * Editable in data mode. Values below 1 or not numbers are rejected by reloading the widgets;
     * other values are rounded to an integer and saved as mark_every.
     */
    private NumericComboBox markEveryCombo = new NumericComboBox(); 
    private JCheckBox markerFillCheck = new JCheckBox("Fill Marker");
    /**
     * The marker fill follows whatever the edge button shows, which may itself be the mirrored
     * line color.
     */
    private JCheckBox markerFillAutoCheck = new JCheckBox("Use Edge Color");
    private ColorButton markerFillColorButton;
    
    // VERTICAL DROPS
    private JCheckBox dropVerticalCheck = new JCheckBox("Show");
    /**
     * With this selected, the drop color follows the line color when a line is drawn, else the
     * marker edge color when markers are on.
     */
    private JCheckBox dropVerticalAutoCheck = new JCheckBox("Use Curve Color");
    private ColorButton dropVerticalColorButton;
    private JLabel dropVerticalWidthLabel = new JLabel("Width, pt:");
    /**
     * Saved as dropv_width through saveNumericProperty, so typed values outside 0 to 100000 are
     * rejected.
     */
    private NumericComboBox dropVerticalWidthCombo = new NumericComboBox();
    private JLabel dropVerticalStyleLabel = new JLabel("Style:");
    private StyleList dropVerticalStyleCombo = new StyleList();
    
    // HORIZONTAL DROPS
    private JCheckBox dropHorizontalCheck = new JCheckBox("Show");
    /**
     * Same color rule as the vertical drops: line color first, then marker edge color.
     */
    private JCheckBox dropHorizontalAutoCheck = new JCheckBox("Use Curve Color");
    private ColorButton dropHorizontalColorButton;
    private JLabel dropHorizontalWidthLabel = new JLabel("Width, pt:");
    private NumericComboBox dropHorizontalWidthCombo = new NumericComboBox();
    private JLabel dropHorizontalStyleLabel = new JLabel("Style:");
    private StyleList dropHorizontalStyleCombo = new StyleList();
    
    // X ERRORS
    private JCheckBox errorXCheck = new JCheckBox("Show");
    /**
     * Offered only while the X error check itself counts, that is, while there is X error data and
     * the box is ticked.
     */
    private JCheckBox errorXAutoCheck = new JCheckBox("Use Curve Color");
    private ColorButton errorXColorButton;
    private JLabel errorXWidthLabel = new JLabel("Width, pt:");
    private NumericComboBox errorXWidthCombo = new NumericComboBox();
    private JLabel errorXCapLabel = new JLabel("Cap Size, pt:");
    /**
     * Holds Integer items 0 to 21, and saves the value as errx_cap_width through
     * saveNumericProperty.
     */
    private NumericComboBox errorXCapCombo = new NumericComboBox();
    
    // Y ERRORS
    private JCheckBox errorYCheck = new JCheckBox("Show");
    /**
     * Follows the same color rule as the X error bars and drop lines.
     */
    private JCheckBox errorYAutoCheck = new JCheckBox("Use Curve Color");
    private ColorButton errorYColorButton;
    private JLabel errorYWidthLabel = new JLabel("Width, pt:");
    private NumericComboBox errorYWidthCombo = new NumericComboBox();
    private JLabel errorYCapLabel = new JLabel("Cap Size, pt:");
    /**
     * Holds Integer items 0 to 21 like the X cap list, and saves the value as erry_cap_width.
     */
    private NumericComboBox errorYCapCombo = new NumericComboBox();
    
    /**
     * Connect layout currently built into lineBox: 0 for the line layout with the break row, 1 for
     * the bar layout. The starting value of -1 matches neither, so the first updateConnectLayout
     * call always builds the rows.
     */
    private int lastConnectType = -1;
    
    /**
     * Data mode is chosen by whether the item is a CurveItem. Listeners are added only after the
     * protected constructor has built every widget. loadFromCurve runs last, so the widgets are
     * filled and enabled to match the style before the user sees them.
     */
    public CurveStyleDialog(PlotWindow owner, LeafPlotItem curve)
    {
        this(owner, curve, (curve instanceof CurveItem));
        
        // dispose removes this registration again.
        curve.getStyle().addListener(this);
        // Watching the column pair lets onSeriesDataChanged and onSeriesParamsChanged rerun
        // updateEnabledState when error data appears or disappears.
        if (curve instanceof CurveItem)
            ((CurveItem) curve).getColumnPair().addListener(this);
        
        loadFromCurve();
    }
    
    /**
     * Builds and lays out all widgets and wires their listeners. It neither subscribes to the item
     * nor loads its style; the public constructor does both afterwards.
     */
    protected CurveStyleDialog(PlotWindow owner, LeafPlotItem curve, 
                               boolean dataMode)
    {
        super(owner);
        
        this.curve = curve;
        this.dataMode = dataMode;
        
        setIconImage(IconLibrary.propertiesImage);
        // Non-modal, so other windows stay usable while it is open. Closing disposes the window,
        // which runs the listener cleanup in dispose.
        setModal(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Curve Properties");
        
        // The same tooltip goes on the label, the unit label and the combo, because the value also
        // drives drop lines and error bars, which sit on another tab.
        markEveryLabel.setToolTipText(
                "This setting is for Markers, Drop Lines, Error Bars");
        pointLabel.setToolTipText(
                "This setting is for Markers, Drop Lines, Error Bars");
        markEveryCombo.setToolTipText(
                "This setting is for Markers, Drop Lines, Error Bars");
        
        widthCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        markerSizeCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        markerWidthCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        dropHorizontalWidthCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        dropVerticalWidthCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        errorXCapCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        errorYCapCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        errorXWidthCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        errorYWidthCombo.setToolTipText("1 pt = 1/72\" \u2248 0.35 mm");
        errorXAutoCheck.setToolTipText("Take line or marker color");
        errorYAutoCheck.setToolTipText("Take line or marker color");
        dropHorizontalAutoCheck.setToolTipText("Take line or marker color");
        dropVerticalAutoCheck.setToolTipText("Take line or marker color");
        
        // The width comes from the toolbar's field width and the height from the connect combo,
        // measured before any items are added. Most style, width and size fields get this size so
        // their rows line up.
        Dimension fieldSize = new Dimension(ObjectToolBar.fieldWidth,
                                            connectCombo.getPreferredSize().height);
        // Caps the connect and fill-type combos at their natural size so the Box layout does not
        // stretch them.
        connectCombo.setMaximumSize(connectCombo.getPreferredSize());
        fillTypeCombo.setMaximumSize(fillTypeCombo.getPreferredSize());
        
        styleCombo.setPreferredSize(fieldSize);
        styleCombo.setMaximumSize(fieldSize);
        widthCombo.setPreferredSize(fieldSize);
        widthCombo.setMaximumSize(fieldSize);
        markerTypeCombo.setPreferredSize(fieldSize);
        markerTypeCombo.setMaximumSize(fieldSize);
        markerSizeCombo.setPreferredSize(fieldSize);
        markerSizeCombo.setMaximumSize(fieldSize);
        markerWidthCombo.setPreferredSize(fieldSize);
        markerWidthCombo.setMaximumSize(fieldSize);
        // The prototype value 100 sizes these two combos for three digits. Fixing that as the
        // preferred size keeps later items from changing it.
        opacityCombo.setPrototypeDisplayValue("100");
        opacityCombo.setPreferredSize(opacityCombo.getPreferredSize());
        markEveryCombo.setPrototypeDisplayValue("100");
        markEveryCombo.setPreferredSize(markEveryCombo.getPreferredSize());
        
        dropVerticalStyleCombo.setPreferredSize(fieldSize);
        dropVerticalStyleCombo.setMaximumSize(fieldSize);
        dropVerticalWidthCombo.setPreferredSize(fieldSize);
        dropVerticalWidthCombo.setMaximumSize(fieldSize);
        dropHorizontalStyleCombo.setPreferredSize(fieldSize);
        dropHorizontalStyleCombo.setMaximumSize(fieldSize);
        dropHorizontalWidthCombo.setPreferredSize(fieldSize);
        dropHorizontalWidthCombo.setMaximumSize(fieldSize);
        errorXCapCombo.setPreferredSize(fieldSize);
        errorXCapCombo.setMaximumSize(fieldSize);
        errorXWidthCombo.setPreferredSize(fieldSize);
        errorXWidthCombo.setMaximumSize(fieldSize);
        errorYCapCombo.setPreferredSize(fieldSize);
        errorYCapCombo.setMaximumSize(fieldSize);
        errorYWidthCombo.setPreferredSize(fieldSize);
        errorYWidthCombo.setMaximumSize(fieldSize);
        
        closeButton3.addActionListener(new DialogCloseListener5(this));
        
        // Both tab panels are created in either mode, but they only reach the window through the
        // tabbed pane in data mode.
        JPanel lineTab = new JPanel(new BorderLayout());
        JPanel dropErrorTab = new JPanel(new BorderLayout());
        
        if (dataMode)
        {
            // The settings panel edits the item's column pair, so data mode requires curve to be a
            // CurveItem.
            dataPanel = new SettingsPanel(owner, 
                    (ColumnPair) ((CurveItem) curve).getColumnPair());
            tabs.addTab("Data", dataPanel);
            tabs.addTab("Line & Markers", lineTab);
            tabs.addTab("Drop & Errors", dropErrorTab);
            // Opens on Line & Markers at index 1; showDataTab switches to the Data tab at index 0.
            tabs.setSelectedIndex(1);                                
        }
        
        // The line and fill color buttons must exist before updateConnectLayout, because it adds
        // them to lineBox rows.
        lineColorButton = new ColorButton(owner, "Line Color");
        fillColorButton = new ColorButton(owner, "Fill Color", false);
        // curve is already set here, so the first layout already matches the stored connect type.
        updateConnectLayout();
        
        JPanel left = new JPanel(new BorderLayout());
        lineBox.setBorder(new LabeledSeparatorBorder("Line"));
        left.add(lineBox, BorderLayout.CENTER);
        
        JPanel header = new JPanel(new GridBagLayout());
        Insets insets = new Insets(0, 0, 0, 0);
        // Column 0 has weight 1.0 and shares spare width equally with the marker column at 2. The
        // separator in column 1 has weight 0 and keeps its own width.
        header.add(left, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.PAGE_START,
                                                GridBagConstraints.BOTH,
                                                insets, 0, 0));
        
        // Created in both modes because loadFromCurve sets their colors whenever the style is a
        // MarkerTypes, whatever the mode.
        markerEdgeColorButton = new ColorButton(owner, "Marker Edge Color");
        markerFillColorButton = new ColorButton(owner, "Marker Fill Color");
        
        if (dataMode)
        {
            // Marker column: type, edge color, size and edge width come first, then a separator,
            // then the fill settings, another separator and the mark-every row after vertical
            // glue.
            Box markerBox = Box.createVerticalBox();
            ComponentRows.addRow(markerBox, new Component[] {markerCheck, markerTypeCombo});
            markerBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(markerBox, new Component[] {markerEdgeAutoCheck, markerEdgeColorButton});
            markerBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(markerBox, new Component[] {markerSizeLabel, markerSizeCombo});
            markerBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(markerBox, new Component[] {markerEdgeWidthLabel, markerWidthCombo});
            markerBox.add(Box.createVerticalStrut(9));
            markerBox.add(ComponentRows.createRow(-1, new Component[] {new JSeparator(JSeparator.HORIZONTAL)}));
            markerBox.add(Box.createVerticalStrut(7));
            ComponentRows.addRow(markerBox, new Component[] {markerFillCheck});
            markerBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(markerBox, new Component[] {markerFillAutoCheck, markerFillColorButton});
            markerBox.add(Box.createVerticalStrut(7));
            markerBox.add(ComponentRows.createRow(-1, new Component[] {new JSeparator(JSeparator.HORIZONTAL)}));
            markerBox.add(Box.createVerticalStrut(7));
            markerBox.add(Box.createVerticalGlue());
            // Made editable only here, in the one mode that shows it.
            markEveryCombo.setEditable(true);
            ComponentRows.addRow(markerBox, new Component[] {markEveryLabel, markEveryCombo, pointLabel});
            markerBox.add(Box.createVerticalStrut(7));
            
            JPanel right = new JPanel(new BorderLayout());
            markerBox.setBorder(new LabeledSeparatorBorder("Marker"));
            right.add(markerBox, BorderLayout.CENTER);        
            
            // A zero-weight vertical separator placed between the line column and the marker
            // column.
            header.add(LabeledSeparatorBorder.createVerticalSeparator(), 
                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                                              GridBagConstraints.PAGE_START, 
                                              GridBagConstraints.BOTH, 
                                              insets, 0, 0));
            header.add(right, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                                                     GridBagConstraints.PAGE_START,
                                                     GridBagConstraints.BOTH,
                                                     insets, 0, 0));
        }
        
        // The header sits at the top of the Line & Markers tab, so it keeps its packed height.
        lineTab.add(header, BorderLayout.NORTH);
        
        // Like the marker buttons, these are created in both modes because loadFromCurve writes to
        // them for any MarkerTypes style.
        dropVerticalColorButton = new ColorButton(owner, "Vertical Drop Color");
        dropHorizontalColorButton = new ColorButton(owner, "Horizontal Drop Color");
        errorXColorButton = new ColorButton(owner, "X Error Bars Color");
        errorYColorButton = new ColorButton(owner, "Y Error Bars Color");
        
        if (dataMode)
        {         
            // A 2×2 grid: vertical drops and X errors in column 0, horizontal drops and Y errors
            // in column 2, with a single vertical separator in column 1.
            JPanel matrix = new JPanel(new GridBagLayout());
            
            Box dropVerticalBox = Box.createVerticalBox();
            ComponentRows.addRow(dropVerticalBox, new Component[] {dropVerticalCheck});
            dropVerticalBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(dropVerticalBox, new Component[] {dropVerticalAutoCheck, dropVerticalColorButton});
            dropVerticalBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(dropVerticalBox, new Component[] {dropVerticalStyleLabel, dropVerticalStyleCombo});
            dropVerticalBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(dropVerticalBox, new Component[] {dropVerticalWidthLabel, dropVerticalWidthCombo});
            dropVerticalBox.add(Box.createVerticalStrut(5));
            
            JPanel dropVerticalPanel = new JPanel(new BorderLayout());
            dropVerticalBox.setBorder(new LabeledSeparatorBorder("Vertical Drop Lines"));
            dropVerticalPanel.add(dropVerticalBox, BorderLayout.NORTH);
            matrix.add(dropVerticalPanel,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.PAGE_START,
                                              GridBagConstraints.BOTH,
                                              insets, 0, 0));
            
            // A gridheight of 2 makes this one separator run beside both rows.
            matrix.add(LabeledSeparatorBorder.createVerticalSeparator(), 
                       new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                                              GridBagConstraints.PAGE_START,
                                              GridBagConstraints.BOTH,
                                              insets, 0, 0));
            
            Box dropHorizontalBox = Box.createVerticalBox();
            ComponentRows.addRow(dropHorizontalBox, new Component[] {dropHorizontalCheck});
            dropHorizontalBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(dropHorizontalBox, new Component[] {dropHorizontalAutoCheck, dropHorizontalColorButton});
            dropHorizontalBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(dropHorizontalBox, new Component[] {dropHorizontalStyleLabel, dropHorizontalStyleCombo});
            dropHorizontalBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(dropHorizontalBox, new Component[] {dropHorizontalWidthLabel, dropHorizontalWidthCombo});
            dropHorizontalBox.add(Box.createVerticalStrut(5));
            
            JPanel dropHorizontalPanel = new JPanel(new BorderLayout());
            dropHorizontalBox.setBorder(new LabeledSeparatorBorder("Horizontal Drop Lines"));
            dropHorizontalPanel.add(dropHorizontalBox, BorderLayout.NORTH);
            matrix.add(dropHorizontalPanel,
                       new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.PAGE_START,
                                              GridBagConstraints.BOTH,
                                              insets, 0, 0));
            
            Box errorXBox = Box.createVerticalBox();
            ComponentRows.addRow(errorXBox, new Component[] {errorXCheck});
            errorXBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(errorXBox, new Component[] {errorXAutoCheck, errorXColorButton});
            errorXBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(errorXBox, new Component[] {errorXWidthLabel, errorXWidthCombo});
            errorXBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(errorXBox, new Component[] {errorXCapLabel, errorXCapCombo});
            errorXBox.add(Box.createVerticalStrut(5));
            
            JPanel errorXPanel = new JPanel(new BorderLayout());
            errorXBox.setBorder(new LabeledSeparatorBorder("X Error Bars"));
            errorXPanel.add(errorXBox, BorderLayout.NORTH);
            matrix.add(errorXPanel,
                       new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.PAGE_START,
                                              GridBagConstraints.BOTH,
                                              insets, 0, 0));
            
            Box errorYBox = Box.createVerticalBox();
            ComponentRows.addRow(errorYBox, new Component[] {errorYCheck});
            errorYBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(errorYBox, new Component[] {errorYAutoCheck, errorYColorButton});
            errorYBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(errorYBox, new Component[] {errorYWidthLabel, errorYWidthCombo});
            errorYBox.add(Box.createVerticalStrut(5));
            ComponentRows.addRow(errorYBox, new Component[] {errorYCapLabel, errorYCapCombo});
            errorYBox.add(Box.createVerticalStrut(5));
            
            JPanel errorYPanel = new JPanel(new BorderLayout());
            errorYBox.setBorder(new LabeledSeparatorBorder("Y Error Bars"));
            errorYPanel.add(errorYBox, BorderLayout.NORTH);
            matrix.add(errorYPanel,
                       new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.PAGE_START,
                                              GridBagConstraints.BOTH,
                                              insets, 0, 0));
            
            // The whole grid fills the Drop & Errors tab.
            dropErrorTab.add(matrix, BorderLayout.CENTER);
        }
        
        // In the footer, horizontal glue pushes the Close button to the right edge.
        Box footerBox2 = Box.createVerticalBox();
        footerBox2.add(Box.createVerticalStrut(5));
        footerBox2.add(ComponentRows.createRow(-1, new Component[] {Box.createHorizontalGlue(), closeButton3}));
        footerBox2.add(Box.createVerticalStrut(5));
        
        getContentPane().setLayout(new BorderLayout());
        
        Box mainBox = Box.createVerticalBox();
        
        // Without data mode there are no tabs, and lineBox goes straight into the content. A Swing
        // component has one parent at a time, so adding it here also takes it out of the header
        // panel built above.
        if (dataMode)
            mainBox.add(tabs);
        else
        {
            mainBox.add(lineBox);
            mainBox.add(LabeledSeparatorBorder.createHorizontalSeparator());
        }
        
        getContentPane().add(mainBox, BorderLayout.CENTER);
        getContentPane().add(footerBox2, BorderLayout.SOUTH);
        
        // Item order matters: the index is what gets saved, and index 2, Vert Bars, is what
        // updateConnectLayout and updateEnabledState treat as bar mode.
        connectCombo.addItem("Line");
        connectCombo.addItem("Bezier");
        connectCombo.addItem("Vert Bars");
        
        // Saved and loaded by index, so this order defines the fill_type values.
        fillTypeCombo.addItem("Under Curve");
        fillTypeCombo.addItem("To X Axis");
        fillTypeCombo.addItem("Inside Curve");
        
        // Adds one preview style per dash pattern, drawn 2 pt wide. The three style combos share
        // the same PlotStyle objects as their items.
        for (int i = 0; i < PlotStyle.DASH_PATTERNS.size(); i++) 
        {
            PlotStyle s = new PlotStyle();
            s.putInt("style", i);
            s.putDouble("width", 2.0);
            
            styleCombo.addItem(s);
            dropVerticalStyleCombo.addItem(s);
            dropHorizontalStyleCombo.addItem(s);
        }
        
        // The marker edge width list alone starts with 0.0, before the shared size steps.
        markerWidthCombo.addItem(0.0);
        // The shared size steps fill the line, edge, drop and error width lists identically.
        for (double size: (ArrayList<Double>) PageSettings.sizeSteps) {
            widthCombo.addItem(size);
            markerWidthCombo.addItem(size);
            dropVerticalWidthCombo.addItem(size);
            dropHorizontalWidthCombo.addItem(size);
            errorXWidthCombo.addItem(size);
            errorYWidthCombo.addItem(size);
        }
        
        // Editable combos accept typed values outside their lists; saveNumericProperty
        // range-checks them before saving.
        widthCombo.setEditable(true);
        markerSizeCombo.setEditable(true);
        markerWidthCombo.setEditable(true);
        dropVerticalWidthCombo.setEditable(true);
        dropHorizontalWidthCombo.setEditable(true);
        errorXWidthCombo.setEditable(true);
        errorYWidthCombo.setEditable(true);
        
        // Cap sizes 0 through 21, giving 22 Integer items per combo.
        for (int i = 0; i <= 21; i++) {
            errorXCapCombo.addItem(i);
            errorYCapCombo.addItem(i);
        }
        
        errorXCapCombo.setEditable(true);
        errorYCapCombo.setEditable(true);
                        
        // Opacity choices are 100, 90, down to 10, ten items in all. Typed values are allowed but
        // rejected outside 0 to 100.
        for (int i = 100; i >= 10; i -= 10)
            opacityCombo.addItem(i);
        opacityCombo.setEditable(true);
        
        // Marker sizes 0.0 through 50.0 in whole steps, stored as Doubles like the value
        // loadFromCurve selects.
        for (double s = 0; s <= 50; s++) 
            markerSizeCombo.addItem(s);
        
        markerTypeCombo.setMaximumRowCount(20);
        
        // Each preview sets mark_type to the raw index i for display, regardless of how
        // actionPerformed splits the index when saving.
        for (int i = 0; i < MarkerPainter.MARKER_BASE 
                            + MarkerPainter.MARKER_COUNT; i++) 
        {
            MarkerTypes m2 = new MarkerTypes();
            m2.putBoolean("mark", true);
            m2.putDouble("mark_width", 2.0);
            m2.putInt("mark_type", i);
            m2.putInt("mark_size", 10);
            m2.putBoolean("line", false);
            markerTypeCombo.addItem(m2);
        }
        
        // Mark every 1 to 50 points, as Integers to match the int loadFromCurve selects.
        for (int i = 1; i <= 50; i++) 
            markEveryCombo.addItem(i);
        
        // All widgets share this dialog as their ActionListener, and actionPerformed tells them
        // apart by event source.
        connectCheck.addActionListener(this);
        connectCombo.addActionListener(this);
        breakCheck.addActionListener(this);
        // The spinner has no action events, so it reports through a ChangeListener wrapper
        // instead.
        barWidthSpinner.addChangeListener(new DialogChangeListener(this));
        lineColorButton.addActionListener(this);
        styleCombo.addActionListener(this);
        widthCombo.addActionListener(this);
        
        fillCheck.addActionListener(this);
        fillTypeCombo.addActionListener(this);
        opacityCombo.addActionListener(this);
        fillUseLineColorCheck.addActionListener(this);
        fillColorButton.addActionListener(this);
        
        markerCheck.addActionListener(this);
        markerTypeCombo.addActionListener(this);
        markerEdgeAutoCheck.addActionListener(this);
        markerEdgeColorButton.addActionListener(this);
        markerSizeCombo.addActionListener(this);
        markerWidthCombo.addActionListener(this);
        markerFillCheck.addActionListener(this);
        markerFillAutoCheck.addActionListener(this);
        markerFillColorButton.addActionListener(this);
        
        markEveryCombo.addActionListener(this);     
        
        dropVerticalCheck.addActionListener(this);
        dropVerticalAutoCheck.addActionListener(this);
        dropVerticalColorButton.addActionListener(this);
        dropVerticalWidthCombo.addActionListener(this);
        dropVerticalStyleCombo.addActionListener(this);
        
        dropHorizontalCheck.addActionListener(this);
        dropHorizontalAutoCheck.addActionListener(this);
        dropHorizontalColorButton.addActionListener(this);
        dropHorizontalWidthCombo.addActionListener(this);
        dropHorizontalStyleCombo.addActionListener(this);
        
        errorXCheck.addActionListener(this);
        errorXAutoCheck.addActionListener(this);
        errorXColorButton.addActionListener(this);
        errorXWidthCombo.addActionListener(this);
        errorXCapCombo.addActionListener(this); 
                
        errorYCheck.addActionListener(this);
        errorYAutoCheck.addActionListener(this);
        errorYColorButton.addActionListener(this);
        errorYWidthCombo.addActionListener(this);
        errorYCapCombo.addActionListener(this);               
                
        // pack computes the layout. Fixing the size and turning off resizing keeps the dialog at
        // its packed size.
        pack();
        setSize(getPreferredSize());
        setResizable(false);      
        
        // The position is remembered separately for the data dialog and the plain curve dialog.
        WindowUtils.restorePosition(this, dataMode? "data_style_dialog" :
                                                    "curve_style_dialog");
        // Cascades from the restored position using the count taken before this dialog is counted.
        setLocation(getLocation().x + openCount*20,
                    getLocation().y + openCount*15);
        
        openCount++;
    }    
    
    /**
     * Rebuilds lineBox only when the stored connect type switches between bar mode and the other
     * modes. It reads connect_type1 from the style, not from the combo. loadFromCurve calls it on
     * every reload, and the early return avoids tearing down the rows when the mode has not
     * changed; a Line-to-Bezier switch, for instance, keeps the same rows.
     */
    private void updateConnectLayout()
    {
        int connectType = 0;
        // Stored value 2 (Vert Bars) maps to 1 and every other value to 0. With no curve, the
        // layout without bars is used.
        if (curve != null)
            connectType = 
                curve.getStyle().getIntOr("connect_type1", 0) == 2? 1 : 0;
        
        if (connectType == lastConnectType)
            return;
        lastConnectType = connectType;
        
        // This is the height difference between the break row and the bar-width row. The shorter
        // layout adds the difference to the strut that follows it, so lineBox keeps one height in
        // both modes. For example, a 24 px break check and a 20 px spinner give 4, so the bar
        // layout uses a 9 px strut and the break layout 5 px.
        int extraWidth = breakCheck.getPreferredSize().height - 
          Math.max(barWidthLabel.getPreferredSize().height, 
                   barWidthSpinner.getPreferredSize().height);
        
        // Clears every row, including the color buttons and the fill rows, which are all added
        // again below.
        lineBox.removeAll();
        
        // Outside data mode, the connect, break and bar-width rows are left out, and the box
        // starts with the color row.
        if (dataMode)
        {
            connectCheck.setPreferredSize(connectCheck.getMinimumSize());
            ComponentRows.addRow(lineBox, new Component[] {connectCheck, connectCombo});
            lineBox.add(Box.createVerticalStrut(5));
            
            // Bar mode swaps the break-at-missing-points row for the bar width row.
            if (curve != null && connectType != 0)
            {
                ComponentRows.addRow(lineBox, new Component[] {barWidthLabel, barWidthSpinner});
                lineBox.add(Box.createVerticalStrut(5 + (extraWidth > 0? extraWidth : 0)));
            }
            else
            {
                ComponentRows.addRow(lineBox, new Component[] {breakCheck});
                lineBox.add(Box.createVerticalStrut(5 + (extraWidth < 0? -extraWidth : 0)));
            }
        }
        
        // These rows are the same in every mode and follow the connect rows.
        ComponentRows.addRow(lineBox, new Component[] {lineColorLabel, lineColorButton});
        lineBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(lineBox, new Component[] {styleLabel, styleCombo});
        lineBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(lineBox, new Component[] {widthLabel, widthCombo});
        lineBox.add(Box.createVerticalStrut(7));
        lineBox.add(ComponentRows.createRow(-1, new Component[] {new JSeparator(JSeparator.HORIZONTAL)}));
        lineBox.add(Box.createVerticalStrut(7));
        // The glue between the fill rows absorbs any spare height when the box is stretched.
        lineBox.add(Box.createVerticalGlue());
        ComponentRows.addRow(lineBox, new Component[] {fillCheck, fillTypeCombo});
        lineBox.add(Box.createVerticalStrut(5));
        lineBox.add(Box.createVerticalGlue());
        ComponentRows.addRow(lineBox, new Component[] {fillUseLineColorCheck, fillColorButton});
        lineBox.add(Box.createVerticalStrut(5));
        lineBox.add(Box.createVerticalGlue());
        ComponentRows.addRow(lineBox, new Component[] {opacityLabel, opacityCombo});
        lineBox.add(Box.createVerticalStrut(5));

        this.connectCombo.requestFocus();
        // validate lays out the rebuilt rows and repaint draws them; without these, the old rows
        // could stay on screen.
        lineBox.validate();
        lineBox.repaint();
    }
    
    /**
     * Brings the Data tab forward. It does nothing outside data mode, where there are no tabs.
     */
    public void showDataTab()
    {
        if (dataMode)
            this.tabs.setSelectedIndex(0);
    }
    
    /**
     * Saves a non-negative numeric field under the given key as a double string, so 2.5 becomes
     * "2.5". NaN, negative values and values above 100000 are not saved. Instead loadFromCurve
     * resets every widget to the stored style, which discards the typed value.
     */
    private void saveNumericProperty(NumericComboBox field, Settings s, 
                                     String key)
    {
        double dv = field.getValue();
        if (Double.isNaN(dv) || dv < 0 || dv > 100000)
            loadFromCurve(); 
        else
            (new PropertyEdit(s, key, Double.toString(dv))).execute();
    }
    
    /**
     * The widget shows opacity while the style stores transparency. An opacity of 80 is saved as
     * fill_transp "20.0", and loadFromCurve shows 100 - 20 = 80.0 again. NaN and values outside 0
     * to 100 reload the widgets instead.
     */
    private void saveFillTransparency(Settings s)
    {
        double dv = opacityCombo.getValue();
        if (Double.isNaN(dv) || dv < 0 || dv > 100)
            loadFromCurve(); 
        else
            (new PropertyEdit(s, "fill_transp", Double.toString(100.0 - dv))).execute();
    }

    /**
     * Maps the event source to one style key and executes the edit; events are ignored while
     * listening is false. The branches are exclusive, so each event writes one key, except the
     * line color and marker type branches, which group two edits. updateEnabledState runs after
     * every event that gets past the listening check.
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        if (!listening)
            return;
        
        Object src = ae.getSource();
        PlotStyle style = this.curve.getStyle();
        
        // equals on these Swing components compares identity, so each test matches only that one
        // widget.
        if (connectCheck.equals(src))
        {
            (new PropertyEdit(style, "line", 
                Boolean.toString(connectCheck.isSelected()))).execute();
        }
        else if (connectCombo.equals(src))
        {
            (new PropertyEdit(style, "connect_type1", 
                Integer.toString(connectCombo.getSelectedIndex()))).execute();
        }
        else if (breakCheck.equals(src))
        {
            (new PropertyEdit(style, "connect_break", 
                Boolean.toString(breakCheck.isSelected()))).execute();
        }
        else if (barWidthSpinner.equals(src))
        {
            (new PropertyEdit(style, "bars_width", Double.toString(
                (Double) this.barWidthSpinner.getValue() / 100))).execute();
        }
        else if (lineColorButton.equals(src))
        {
            // Grouped so that the line color and, when the edge follows it, the marker edge color
            // change in a single compound edit.
            CompoundEdit edit = new CompoundEdit("Editing Color");
            
            edit.add(new PropertyEdit(style, "color", 
                Integer.toString(lineColorButton.getColorWithAlpha().getRGB())));

            // The edge color is copied only for a MarkerTypes style whose mark_edge_color_auto is
            // true, so the stored edge color stays in step with the line.
            if (style instanceof MarkerTypes)
            {
                if (style.getBoolean("mark_edge_color_auto"))
                    edit.add(new PropertyEdit(style, "mark_edge_color", 
                        Integer.toString(lineColorButton.getColorWithAlpha().getRGB())));
            }
            
            edit.execute();
        }
        else if (styleCombo.equals(src))
        {
            (new PropertyEdit(style, "style", 
                Integer.toString(styleCombo.getSelectedIndex()))).execute();
        }
        else if (widthCombo.equals(src))
        {
            saveNumericProperty(widthCombo, style, "width");
        }
        else if (fillCheck.equals(src))
        {
            (new PropertyEdit(style, "fill", 
                Boolean.toString(fillCheck.isSelected()))).execute();
        }
        else if (fillTypeCombo.equals(src))
        {
            (new PropertyEdit(style, "fill_type", 
                Integer.toString(fillTypeCombo.getSelectedIndex()))).execute();
        }
        else if (opacityCombo.equals(src))
        {
            this.saveFillTransparency(style);
        }
        else if (fillUseLineColorCheck.equals(src))
        {
            (new PropertyEdit(style, "fill_color_auto", 
                Boolean.toString(fillUseLineColorCheck.isSelected()))).execute();
        }
        else if (fillColorButton.equals(src))
        {
            (new PropertyEdit(style, "fill_color", 
                Integer.toString(fillColorButton.getColorWithAlpha().getRGB()))).execute();
        }                
        else if (markerCheck.equals(src))
        {
            (new PropertyEdit(style, "mark", 
                Boolean.toString(markerCheck.isSelected()))).execute();
        }
        else if (markerTypeCombo.equals(src))
        {          
            // Splits the list index. Indexes below MARKER_BASE go into mark_type, with mark_type1
            // set to 0. Higher indexes set mark_type to MARKER_BASE - 1 and put the rest in
            // mark_type1. For index MARKER_BASE + 2 this saves MARKER_BASE - 1 and 3, and
            // loadFromCurve selects their sum, MARKER_BASE + 2.
            int index = this.markerTypeCombo.getSelectedIndex();
            
            int type = MarkerPainter.MARKER_BASE - 1;
            int type1 = 0;
            
            if (index < MarkerPainter.MARKER_BASE)
                type = index;
            else
                type1 = index - MarkerPainter.MARKER_BASE + 1;
            
            // Both keys change in one compound edit, so the pair is written together.
            CompoundEdit edit = new CompoundEdit("Changing Marker Type");

            edit.add(new PropertyEdit(style, "mark_type", Integer.toString(type)));
            edit.add(new PropertyEdit(style, "mark_type1", Integer.toString(type1)));            
            edit.execute();            
        }
        else if (markerEdgeAutoCheck.equals(src))
        {
            (new PropertyEdit(style, "mark_edge_color_auto", 
                Boolean.toString(markerEdgeAutoCheck.isSelected()))).execute();
        }
        else if (markerEdgeColorButton.equals(src))
        {
            (new PropertyEdit(style, "mark_edge_color", 
                Integer.toString(markerEdgeColorButton.getColorWithAlpha().getRGB()))).execute();
        }          
        else if (markerSizeCombo.equals(src))
        {           
            saveNumericProperty(markerSizeCombo, style, "mark_size");
        }
        else if (markerWidthCombo.equals(src))
        {
            saveNumericProperty(markerWidthCombo, style, "mark_width");
        }
        else if (markerFillCheck.equals(src))
        {
            (new PropertyEdit(style, "mark_fill", 
                Boolean.toString(markerFillCheck.isSelected()))).execute();
        }
        else if (markerFillAutoCheck.equals(src))
        {
            (new PropertyEdit(style, "mark_fill_color_auto", 
                Boolean.toString(markerFillAutoCheck.isSelected()))).execute();
        }
        else if (markerFillColorButton.equals(src))
        {
            (new PropertyEdit(style, "mark_fill_color", 
                Integer.toString(markerFillColorButton.getColorWithAlpha().getRGB()))).execute();
        }        
        else if (markEveryCombo.equals(src))
        {
            // Rounded to the nearest integer: typing 2.6 stores 3, while 0.5 is rejected and the
            // widgets are reloaded.
            double dv = markEveryCombo.getValue();
            if (Double.isNaN(dv) || dv < 1)
                loadFromCurve(); 
            else
                (new PropertyEdit(style, "mark_every", 
                                  Integer.toString((int) Math.round(dv)))).execute();
        }
        else if (dropVerticalCheck.equals(src))
        {
            (new PropertyEdit(style, "dropv", 
                    Boolean.toString(dropVerticalCheck.isSelected()))).execute();
        }
        else if (dropVerticalAutoCheck.equals(src))
        {
            (new PropertyEdit(style, "dropv_auto_color", 
                    Boolean.toString(dropVerticalAutoCheck.isSelected()))).execute();
        }
        else if (dropVerticalColorButton.equals(src))
        {
            (new PropertyEdit(style, "dropv_color", 
                Integer.toString(dropVerticalColorButton.getColorWithAlpha().getRGB()))).execute();
        }
        else if (dropVerticalWidthCombo.equals(src))
        {
            saveNumericProperty(dropVerticalWidthCombo, style, "dropv_width");
        }
        else if (dropVerticalStyleCombo.equals(src))
        {
            (new PropertyEdit(style, "dropv_style", 
                Integer.toString(dropVerticalStyleCombo.getSelectedIndex()))).execute();
        }        
        else if (dropHorizontalCheck.equals(src))
        {
            (new PropertyEdit(style, "droph", 
                    Boolean.toString(dropHorizontalCheck.isSelected()))).execute();
        }
        else if (dropHorizontalAutoCheck.equals(src))
        {
            (new PropertyEdit(style, "droph_auto_color", 
                    Boolean.toString(dropHorizontalAutoCheck.isSelected()))).execute();
        }
        else if (dropHorizontalColorButton.equals(src))
        {
            (new PropertyEdit(style, "droph_color", 
                Integer.toString(dropHorizontalColorButton.getColorWithAlpha().getRGB()))).execute();
        }        
        else if (dropHorizontalWidthCombo.equals(src))
        {
            saveNumericProperty(dropHorizontalWidthCombo, style, "droph_width");
        }
        else if (dropHorizontalStyleCombo.equals(src))
        {
            (new PropertyEdit(style, "droph_style", 
                Integer.toString(dropHorizontalStyleCombo.getSelectedIndex()))).execute();
        }          
        else if (errorXCheck.equals(src))
        {
            (new PropertyEdit(style, "errx", 
                    Boolean.toString(errorXCheck.isSelected()))).execute();
        }
        else if (errorXAutoCheck.equals(src))
        {
            (new PropertyEdit(style, "errx_auto_color", 
                    Boolean.toString(errorXAutoCheck.isSelected()))).execute();
        }
        else if (errorXColorButton.equals(src))
        {
            (new PropertyEdit(style, "errx_color", 
                Integer.toString(errorXColorButton.getColorWithAlpha().getRGB()))).execute();
        }
        else if (errorXWidthCombo.equals(src))
        {
            saveNumericProperty(errorXWidthCombo, style, "errx_width");
        }
        else if (errorXCapCombo.equals(src))
        {
            saveNumericProperty(errorXCapCombo, style, "errx_cap_width");
        }
        else if (errorYCheck.equals(src))
        {
            (new PropertyEdit(style, "erry", 
                    Boolean.toString(errorYCheck.isSelected()))).execute();
        }
        else if (errorYAutoCheck.equals(src))
        {
            (new PropertyEdit(style, "erry_auto_color", 
                    Boolean.toString(errorYAutoCheck.isSelected()))).execute();
        }
        else if (errorYColorButton.equals(src))
        {
            (new PropertyEdit(style, "erry_color", 
                Integer.toString(errorYColorButton.getColorWithAlpha().getRGB()))).execute();
        }
        else if (errorYWidthCombo.equals(src))
        {
            saveNumericProperty(errorYWidthCombo, style, "erry_width");
        }
        else if (errorYCapCombo.equals(src))
        {
            saveNumericProperty(errorYCapCombo, style, "erry_cap_width");
        }
        
        // Runs so that enabling and the mirrored colors follow the value just written.
        updateEnabledState();
    }
    
    /**
     * Derives enabled states and mirrored auto colors from the widgets' current selections, not
     * from the style, so it must run after loadFromCurve has set the widgets. Only explicit colors
     * are read from the style. It is called after each edit, each reload and each series change.
     */
    private void updateEnabledState()
    {
        // The error-bar checks are enabled only when the column pair holds the matching error
        // data; otherwise their text and tooltip say that data is missing.
        if (curve instanceof CurveItem)
        {
            boolean hasErrX = ((CurveItem)curve).getColumnPair().hasXErrors();
            boolean hasErrY = ((CurveItem)curve).getColumnPair().hasYErrors();
            
            errorXCheck.setEnabled(hasErrX);
            errorYCheck.setEnabled(hasErrY);
            errorXCheck.setText(hasErrX? "Show" : "Show [No X Error Data]");
            errorYCheck.setText(hasErrY? "Show" : "Show [No Y Error Data]");
            errorXCheck.setToolTipText(hasErrX? null : 
                    "No X error data, see Plot Data Properties");
            errorYCheck.setToolTipText(hasErrY? null : 
                    "No Y error data, see Plot Data Properties");
        }
        
        PlotStyle style = curve.getStyle();
        // Outside data mode there is no connect check on screen, so the line is treated as drawn.
        boolean connected = connectCheck.isSelected() || !dataMode;
        // Filling requires a drawn line.
        boolean filled = connected && fillCheck.isSelected();
        boolean markers = markerCheck.isSelected();
        boolean markersFilled = markers && markerFillCheck.isSelected();
        boolean dropV = dropVerticalCheck.isSelected();
        boolean dropH = dropHorizontalCheck.isSelected();
        // A ticked error box counts only while its check is enabled, that is, while error data
        // exists.
        boolean errX = errorXCheck.isEnabled() && 
                       errorXCheck.isSelected();
        boolean errY = errorYCheck.isEnabled() && 
                       errorYCheck.isSelected();
        // Index 2 is Vert Bars.
        boolean barsMode = this.connectCombo.getSelectedIndex() == 2;
        
        // line connection
        // ------------------------------------
        
        connectCombo.setEnabled(connected);
        
        // Break-at-missing applies to lines and bar width to bars, so exactly one of them is
        // enabled while connected.
        breakCheck.setEnabled(connected && !barsMode);
        barWidthLabel.setEnabled(connected && barsMode);
        barWidthSpinner.setEnabled(connected && barsMode);
        
        // line style and width
        // ---------------------------------
        
        lineColorLabel.setEnabled(connected);
        lineColorButton.setEnabled(connected);
        styleLabel.setEnabled(connected);
        styleCombo.setEnabled(connected);
        widthLabel.setEnabled(connected);
        widthCombo.setEnabled(connected);
        
        // curve fill
        // --------------------
        fillCheck.setEnabled(connected);
        // Fill type is disabled in bar mode.
        fillTypeCombo.setEnabled(filled && !barsMode);
        fillUseLineColorCheck.setEnabled(filled);
        // The fill color can be picked only while filling and not following the line color.
        fillColorButton.setEnabled(filled && !fillUseLineColorCheck.isSelected());
        fillColorButton.setDisabledStyle(filled);
        
        // With Use Line Color selected, the button shows the line button's current color;
        // otherwise it shows the stored fill_color.
        if (fillUseLineColorCheck.isSelected())
            fillColorButton.setColor(lineColorButton.getColorWithAlpha());
        else
            fillColorButton.setColor(style.getColor("fill_color"));
        
        opacityLabel.setEnabled(filled);
        opacityCombo.setEnabled(filled);
        
        if (dataMode)
        {        
            // markers
            // ----------------------------------------

            markerTypeCombo.setEnabled(markers);
            // Following the line color is offered only when a line is drawn. Without one, the edge
            // color button stays enabled even if the auto box is ticked.
            markerEdgeAutoCheck.setEnabled(markers && connected);

            markerEdgeColorButton.setEnabled(markers && 
                    (!markerEdgeAutoCheck.isSelected() || !connected));
            markerEdgeColorButton.setDisabledStyle(markers);
            
            // The edge button's color is set before the fill button copies it below. Reordering
            // would make the fill mirror the edge color from the previous pass.
            if (connected && markerEdgeAutoCheck.isSelected())
                markerEdgeColorButton.setColor(lineColorButton.getColorWithAlpha());
            else
                markerEdgeColorButton.setColor(style.getColor("mark_edge_color"));

            markerSizeLabel.setEnabled(markers);
            markerSizeCombo.setEnabled(markers);
            markerEdgeWidthLabel.setEnabled(markers);
            markerWidthCombo.setEnabled(markers);

            markerFillCheck.setEnabled(markers);
            markerFillAutoCheck.setEnabled(markersFilled);
            markerFillColorButton.setEnabled(markersFilled && !markerFillAutoCheck.isSelected());
            markerFillColorButton.setDisabledStyle(markersFilled);

            // With Use Edge Color selected, the fill shows the edge button's color, which was just
            // updated above.
            if (markerFillAutoCheck.isSelected())
                markerFillColorButton.setColor(markerEdgeColorButton.getColorWithAlpha());
            else
                markerFillColorButton.setColor(style.getColor("mark_fill_color"));

            // drop vertical
            // ---------------------------------
            dropVerticalAutoCheck.setEnabled(dropV && (connected || markers));
            // Auto color is offered only when a line or markers exist. With neither, the color
            // button is enabled whatever the auto box says.
            dropVerticalColorButton.setEnabled(dropV && 
                    (!dropVerticalAutoCheck.isSelected() || (!connected && !markers)));
            dropVerticalColorButton.setDisabledStyle(dropV);
            
            // Auto color prefers the line color, then the marker edge color. With neither,
            // setColor is not called and the button keeps its previous color.
            if (dropVerticalAutoCheck.isSelected())
            {
                if (connected)
                    dropVerticalColorButton.setColor(lineColorButton.getColorWithAlpha());
                else if (markers)
                    dropVerticalColorButton.setColor(markerEdgeColorButton.getColorWithAlpha());
            }
            else
                dropVerticalColorButton.setColor(style.getColor("dropv_color"));
            
            this.dropVerticalStyleLabel.setEnabled(dropV);
            this.dropVerticalStyleCombo.setEnabled(dropV);
            this.dropVerticalWidthLabel.setEnabled(dropV);
            this.dropVerticalWidthCombo.setEnabled(dropV);

            // drop horizontal
            // -------------------------------            
            dropHorizontalAutoCheck.setEnabled(dropH && (connected || markers));
            // The horizontal drops follow the same enabling and color rule as the vertical drops.
            dropHorizontalColorButton.setEnabled(dropH && 
                    (!dropHorizontalAutoCheck.isSelected() || (!connected && !markers)));
            dropHorizontalColorButton.setDisabledStyle(dropH);
            
            if (dropHorizontalAutoCheck.isSelected())
            {
                if (connected)
                    dropHorizontalColorButton.setColor(lineColorButton.getColorWithAlpha());
                else if (markers)
                    dropHorizontalColorButton.setColor(markerEdgeColorButton.getColorWithAlpha());
            }
            else
                dropHorizontalColorButton.setColor(style.getColor("droph_color"));
            
            this.dropHorizontalStyleLabel.setEnabled(dropH);
            this.dropHorizontalStyleCombo.setEnabled(dropH);
            this.dropHorizontalWidthLabel.setEnabled(dropH);
            this.dropHorizontalWidthCombo.setEnabled(dropH);

            // X error bars
            // -------------------------------------
            errorXAutoCheck.setEnabled(errX && (connected || markers));
            // The X error bars follow the same rule, but the gate is errX, which also requires X
            // error data.
            errorXColorButton.setEnabled(errX && 
                    (!errorXAutoCheck.isSelected() || (!connected && !markers)));
            errorXColorButton.setDisabledStyle(errX);
            
            if (errorXAutoCheck.isSelected())
            {
                if (connected)
                    errorXColorButton.setColor(lineColorButton.getColorWithAlpha());
                else if (markers)
                    errorXColorButton.setColor(markerEdgeColorButton.getColorWithAlpha());
            }
            else
                errorXColorButton.setColor(style.getColor("errx_color"));
                        
            errorXWidthLabel.setEnabled(errX);
            errorXWidthCombo.setEnabled(errX);
            errorXCapLabel.setEnabled(errX);
            errorXCapCombo.setEnabled(errX);

            // Y error bars
            // -------------------------------------
            errorYAutoCheck.setEnabled(errY && (connected || markers));
            // The Y error bars are gated by errY, which requires Y error data.
            errorYColorButton.setEnabled(errY &&
                    (!errorYAutoCheck.isSelected() || (!connected && !markers)));
            errorYColorButton.setDisabledStyle(errY);
            
            if (errorYAutoCheck.isSelected())
            {
                if (connected)
                    errorYColorButton.setColor(lineColorButton.getColorWithAlpha());
                else if (markers)
                    errorYColorButton.setColor(markerEdgeColorButton.getColorWithAlpha());
            }
            else
                errorYColorButton.setColor(style.getColor("erry_color"));
                        
            errorYWidthLabel.setEnabled(errY);
            errorYWidthCombo.setEnabled(errY);
            errorYCapLabel.setEnabled(errY);
            errorYCapCombo.setEnabled(errY);
        }
    }

    /**
     * Reloads every widget from the style; the selection set itself is not used.
     */
    @Override
    public void onSelectionChanged(Set selection) {
        loadFromCurve();
    }

    /**
     * Copies the style into the widgets with listening cleared, so the action events fired by
     * setSelected and setSelectedItem are ignored. It then recomputes enabled states and turns
     * listening back on. The save helpers also call it to discard rejected input. The connect
     * layout is rebuilt first, so the bar or break row matches the stored connect type before
     * values are set.
     */
    private void loadFromCurve()
    {
        listening = false;
        updateConnectLayout();
        
        PlotStyle style = curve.getStyle();        
        
        lineColorButton.setColor(style.getColor("color"));
        // Selects by index, matching the dash pattern index written by actionPerformed.
        styleCombo.setSelectedIndex(style.getInt("style"));
        widthCombo.setSelectedItem(style.getDouble("width"));
        
        fillCheck.setSelected(style.getBoolean("fill"));
        fillTypeCombo.setSelectedIndex(style.getInt("fill_type"));
        fillUseLineColorCheck.setSelected(style.getBoolean("fill_color_auto"));
        fillColorButton.setColor(style.getColor("fill_color"));
        // Stored transparency is shown as opacity, so fill_transp 30 selects 70.0.
        opacityCombo.setSelectedItem(100.0 - 
                                     style.getDouble("fill_transp"));
        
        // Connect, marker, drop and error keys are read only for a MarkerTypes style. For any
        // other style, those widgets keep their current state.
        if (style instanceof MarkerTypes)
        {
            MarkerTypes m = (MarkerTypes) style;
            
            connectCheck.setSelected(m.getBoolean("line"));
            // getIntOr and getDoubleOr supply defaults for a missing key: connect type 0 (Line),
            // and a bar width of 1.0 shown as 100.
            connectCombo.setSelectedIndex(m.getIntOr("connect_type1", 0));
            breakCheck.setSelected(m.getBoolean("connect_break"));            
            barWidthSpinner.setValue(m.getDoubleOr("bars_width", 1.0) * 100.0);
            
            markerCheck.setSelected(m.getBoolean("mark"));
            // The inverse of the split in actionPerformed: the list index is the sum of the two
            // keys.
            markerTypeCombo.setSelectedIndex(m.getInt("mark_type") + m.getInt("mark_type1"));
            markerEdgeAutoCheck.setSelected(m.getBoolean("mark_edge_color_auto"));
            markerEdgeColorButton.setColor(m.getColor("mark_edge_color"));
            markerSizeCombo.setSelectedItem(m.getDouble("mark_size"));
            markerWidthCombo.setSelectedItem(m.getDouble("mark_width"));
            markerFillCheck.setSelected(m.getBoolean("mark_fill"));
            markerFillAutoCheck.setSelected(m.getBoolean("mark_fill_color_auto"));
            markerFillColorButton.setColor(m.getColor("mark_fill_color"));        
            markEveryCombo.setSelectedItem(m.getInt("mark_every"));
            
            dropVerticalCheck.setSelected(m.getBoolean("dropv"));
            dropVerticalAutoCheck.setSelected(m.getBoolean("dropv_auto_color"));
            dropVerticalColorButton.setColor(m.getColor("dropv_color"));
            dropVerticalStyleCombo.setSelectedIndex(m.getInt("dropv_style"));
            dropVerticalWidthCombo.setSelectedItem(m.getDouble("dropv_width"));
            
            dropHorizontalCheck.setSelected(m.getBoolean("droph"));
            dropHorizontalAutoCheck.setSelected(m.getBoolean("droph_auto_color"));
            dropHorizontalColorButton.setColor(m.getColor("droph_color"));
            dropHorizontalStyleCombo.setSelectedIndex(m.getInt("droph_style"));
            dropHorizontalWidthCombo.setSelectedItem(m.getDouble("droph_width"));
            
            errorXCheck.setSelected(m.getBoolean("errx"));
            errorXAutoCheck.setSelected(m.getBoolean("errx_auto_color"));
            errorXColorButton.setColor(m.getColor("errx_color"));
            errorXWidthCombo.setSelectedItem(m.getDouble("errx_width"));
            errorXCapCombo.setSelectedItem(m.getDouble("errx_cap_width"));
            
            errorYCheck.setSelected(m.getBoolean("erry"));
            errorYAutoCheck.setSelected(m.getBoolean("erry_auto_color"));
            errorYColorButton.setColor(m.getColor("erry_color"));
            errorYWidthCombo.setSelectedItem(m.getDouble("erry_width"));
            errorYCapCombo.setSelectedItem(m.getDouble("erry_cap_width"));
        }
        
        // Must follow the widget updates, because enabling and mirrored colors are read from the
        // widgets just set.
        updateEnabledState();
        listening = true;
    }

    /**
     * Series changes can add or remove error data, so only the enabled states are refreshed and
     * style values are left alone.
     */
    @Override
    public void onSeriesDataChanged(ColumnPair series) {
        updateEnabledState();
    }

    @Override
    public void onSeriesParamsChanged(ColumnPair series) {
        updateEnabledState();
    }

    /**
     * Unsubscribes from the style and column pair, refreshes the data panel and clears curve.
     * Because curve is null afterwards, a second dispose skips this block. The window position is
     * saved under the mode's key before the window is released, and the open count goes down
     * afterwards.
     */
    @Override
    public void dispose() 
    {
        if (curve != null)
        {
            curve.getStyle().removeListener(this);        
            if (curve instanceof CurveItem)
                ((CurveItem)curve).getColumnPair().removeListener(this);
            
            // dataPanel exists only in data mode.
            if (dataPanel != null)
                dataPanel.refresh();            
            curve = null;
        }
        
        WindowUtils.savePosition(this, dataMode? "data_style_dialog" :
                                                 "curve_style_dialog");
        
        super.dispose();
        
        // Balances the increment at the end of the constructor, so later dialogs cascade from
        // fewer open windows.
        openCount--;
    }

    /**
     * Returns the item being edited, or null once dispose has cleared it.
     */
    @Override
    public Item buildContent() {
        return this.curve;
    }
}
