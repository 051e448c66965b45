/*
 * A dialog that lays out the figure's axes as a grid of rows and columns and adds new axes when
 * the grid has more cells than the figure has axes. The spacing and margin fields are read in the
 * chosen unit and converted to page units. Axis size and position are derived from the page size,
 * and every change is applied as one compound edit. The field values are loaded from the saved
 * settings when the dialog opens and written back when it is disposed.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ArrangeAxesDialog extends JDialog
{        
    private JSpinner columnsSpinner, rowsSpinner;
    private JComboBox unitsCombo = new JComboBox();
    private ExpressionField leftMarginField, rightMarginField, bottomMarginField, topMarginField,
        verticalSpacingField, horizontalSpacingField;
    private Figure figure;
    /**
     * Replaced by updateAxesCountLabel at the end of the constructor, before the dialog is shown.
     */
    private JLabel axesCountLabel = new JLabel("new axea will be added");
    private JButton okButton = new JButton("OK"), applyButton = new JButton("Apply"), cancelButton = new JButton("Cancel");
    
    public ArrangeAxesDialog(Window app, Figure fig)
    {
        super(app, Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle("Add and Arrange Axes as Table");
        DialogKeys.installCloseOnEscape(this);
        setIconImage(IconLibrary.logo32Svg);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getRootPane().setDefaultButton(okButton);
        
        this.figure = fig;
        
        // Both grid sizes run from 1 to 10, so at most 100 cells can be requested.
        columnsSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 10, 1));
        rowsSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 10, 1));
        leftMarginField = new ExpressionField(8, false);
        rightMarginField = new ExpressionField(8, false);
        bottomMarginField = new ExpressionField(8, false);
        topMarginField = new ExpressionField(8, false);
        horizontalSpacingField = new ExpressionField(8, false);
        verticalSpacingField = new ExpressionField(8, false);
        
        
        unitsCombo.addItem("% of Canvas");
        for(int i = 0; i < PageSettings.UNIT_NAMES.length; i++)
            unitsCombo.addItem(PageSettings.UNIT_NAMES[i]);

        // Every spinner and field is given the preferred size of one expression field, so the form
        // rows line up.
        Dimension size = bottomMarginField.getPreferredSize();
        columnsSpinner.setMaximumSize(size);
        columnsSpinner.setPreferredSize(size);
        rowsSpinner.setMaximumSize(size);
        rowsSpinner.setPreferredSize(size);
        leftMarginField.setMaximumSize(size);
        leftMarginField.setPreferredSize(size);
        rightMarginField.setMaximumSize(size);
        rightMarginField.setPreferredSize(size);
        bottomMarginField.setMaximumSize(size);
        bottomMarginField.setPreferredSize(size);
        topMarginField.setMaximumSize(size);
        topMarginField.setPreferredSize(size);
        horizontalSpacingField.setMaximumSize(size);
        horizontalSpacingField.setPreferredSize(size);
        verticalSpacingField.setMaximumSize(size);
        verticalSpacingField.setPreferredSize(size);
        unitsCombo.setMaximumSize(unitsCombo.getPreferredSize()); 
        
        Box arrangePanel = Box.createVerticalBox();
        arrangePanel.setBorder(new LabeledSeparatorBorder("Arrangement"));
        ComponentRows.addRow(arrangePanel, new Component[] { new JLabel("Columns:"), columnsSpinner });
        arrangePanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(arrangePanel, new Component[] { new JLabel("Rows:"), rowsSpinner });
        arrangePanel.add(Box.createVerticalStrut(3));
        
        Box spacingPanel = Box.createVerticalBox();
        spacingPanel.setBorder(new LabeledSeparatorBorder("Axes Spacing"));
        ComponentRows.addRow(spacingPanel, new Component[] { new JLabel("Horizontal:"),  horizontalSpacingField});
        spacingPanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(spacingPanel, new Component[] { new JLabel("Vertical:"),  verticalSpacingField});
        
        Box marginsPanel = Box.createVerticalBox();
        marginsPanel.setBorder(new LabeledSeparatorBorder("Margins"));
        ComponentRows.addRow(marginsPanel, new Component[] { new JLabel("Top:"), topMarginField });
        marginsPanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(marginsPanel, new Component[] { new JLabel("Bottom:"), bottomMarginField });
        marginsPanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(marginsPanel, new Component[] { new JLabel("Left:"), leftMarginField });
        marginsPanel.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(marginsPanel, new Component[] { new JLabel("Right:"), rightMarginField });
        
        JPanel topPanel = new JPanel(new GridBagLayout());
        Insets inset = new Insets(0, 0, 0, 0);
        topPanel.add(arrangePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, inset, 0, 0));
        topPanel.add(spacingPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, inset, 0, 0));
        topPanel.add(LabeledSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, 
                GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        topPanel.add(marginsPanel, new GridBagConstraints(2, 0, 1, 2, 1.0, 1.0, 
                GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, inset, 0, 0));
        
        Box mainBox = Box.createVerticalBox();
        mainBox.add(topPanel);
        mainBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(mainBox, -1, new Component[] { 
            Box.createHorizontalGlue(),
            axesCountLabel
        });
        mainBox.add(Box.createVerticalStrut(5));
        ComponentRows.addRow(mainBox, 2, new Component[] { 
            new JLabel("Units:"),
            unitsCombo,
            Box.createHorizontalStrut(5),
            okButton,
            applyButton,
            cancelButton
        });
        mainBox.add(Box.createVerticalStrut(5));
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainBox, BorderLayout.CENTER);
        pack();
        
        setSize(getPreferredSize());
        setResizable(false);
        WindowUtils.centerWindow(this);
        
        // The settings are loaded before the change listeners are attached, so loading them does
        // not fire a refresh. The label is then updated once, by hand, at the end.
        loadSettings();
        
        columnsSpinner.addChangeListener(new ChangeRefreshListener(this));
        rowsSpinner.addChangeListener(new ChangeRefreshListener(this));
        
        cancelButton.addActionListener(new DialogCloseListener(this));
        applyButton.addActionListener(new ApplyListener2(this));
        okButton.addActionListener(new ConfirmListener(this));                
        
        updateAxesCountLabel();
    }
    
    private void loadSettings() {
        columnsSpinner.setValue(Settings2.getSettings().getIntOrDefault("arrange_axes_cols", 2));
        rowsSpinner.setValue(Settings2.getSettings().getIntOrDefault("arrange_axes_rows", 2));
        unitsCombo.setSelectedIndex(Settings2.getSettings().getIntOrDefault("arrange_axes_units", 0));
        horizontalSpacingField.setValue(Settings2.getSettings().getDoubleOrDefault("arrange_axes_hor", 5.0));
        verticalSpacingField.setValue(Settings2.getSettings().getDoubleOrDefault("arrange_axes_vert", 5.0));
                
        leftMarginField.setValue(Settings2.getSettings().getDoubleOrDefault("arrange_axes_left", 10.0));
        rightMarginField.setValue(Settings2.getSettings().getDoubleOrDefault("arrange_axes_right", 10.0));
        topMarginField.setValue(Settings2.getSettings().getDoubleOrDefault("arrange_axes_top", 10.0));
        bottomMarginField.setValue(Settings2.getSettings().getDoubleOrDefault("arrange_axes_bottom", 10.0));
    }

    void updateAxesCountLabel() {
        // This is the number of cells minus the existing axes. For example, 3 columns by 2 rows
        // with 4 axes gives 2 new axes. Zero or less shows that none will be added.
        int count = ((Integer)columnsSpinner.getValue())*((Integer)rowsSpinner.getValue()) - figure.getAxesCount();
        if(count > 0)
            axesCountLabel.setText(count + " new axes will be added.");
        else
            axesCountLabel.setText("No new axes will be added.");
    }

    /**
     * @return true if success
     */
    boolean arrangeAxes()
    {
        // The fields are checked in this order, and only the first NaN value is reported, as a
        // number error naming that field.
        double v = verticalSpacingField.getValue();
        double h = horizontalSpacingField.getValue();

        double l = leftMarginField.getValue();
        double r = rightMarginField.getValue();
        double t = topMarginField.getValue();
        double b = bottomMarginField.getValue();
        
        if(Double.isNaN(v))
        {
            showNumberError("Vertical Spacing");
            return false;
        }
        if(Double.isNaN(h))
        {
            showNumberError("Horizontal Spacing" );
            return false;
        }
        if(Double.isNaN(l))
        {
            showNumberError("Left Margin" );
            return false;
        }
        if(Double.isNaN(r))
        {
            showNumberError("Right Margin" );
            return false;
        }
        if(Double.isNaN(t))
        {
            showNumberError("Top Margin" );
            return false;
        }
        if(Double.isNaN(b))
        {
            showNumberError("Bottom Margin" );
            return false;
        }
        
        int u = unitsCombo.getSelectedIndex();
        
        // index 0 is "% of Canvas", the rest map to the page units
        double ScaleX, ScaleY;
        // With percent, the factor is 100 divided by the page size. For a page 20 wide, 10% gives
        // 10 / 5 = 2. Any other choice divides by the UNIT_TO_CM entry for that unit, one place
        // after the percent entry.
        if (u == 0) {
            ScaleX = 100.0 / figure.getPage().getWidth();
            ScaleY = 100.0 / figure.getPage().getHeight();
        } else {
            ScaleX = ScaleY = PageSettings.UNIT_TO_CM[u - 1];
        }
        
        v /= ScaleY;
        h /= ScaleX;
        
        l /= ScaleX;
        r /= ScaleX;
        t /= ScaleY;
        b /= ScaleY;        
        
        int cc = (Integer)columnsSpinner.getValue();
        int rr = (Integer)rowsSpinner.getValue();
        // This check runs after the unit conversion but before any axes are created.
        if(rr * cc > 100) {
            WindowManager.showError("Too much axes: " + rr + " * " + cc + " = " + (rr * cc));
            return false;
        }
        
        double pl = figure.getPage().getWidth();
        double ph = figure.getPage().getHeight();
        
        // For example, with a page width of 20, margins of 2 and 2, a gap of 1 and 2 columns: (20
        // - 4 - 1) / 2 = 7.5. A width that is zero or less, larger than the page, or NaN stops the
        // arrangement.
        double w = (pl - l - r - h*(cc - 1)) / cc;
        double hi = (ph - t - b - v*(rr - 1)) / rr;                        
        
        if(Double.isNaN(w) || w <= 0.0 || w > pl) 
        {
            WindowManager.showError("Evaluated axes width is < 0. Decrease horizontal spacing or margins.");
            return false;
        }
        
        if(Double.isNaN(hi) || hi <= 0.0 || hi > ph) 
        {
            WindowManager.showError("Evaluated axes width is < 0. Decrease vertical spacing or margins.");
            return false;
        }

        CompoundEdit ce = new CompoundEdit("Add and Arrange Axes as Table");
        List<Axes2> axesList = new ArrayList<Axes2>(rr * cc);
        // The existing axes fill the first cells in figure order, and new axes are added after
        // them. Any existing axes beyond rows times columns are left as they are.
        for(Axes2 axes: (List<Axes2>) figure.getAxes())
            axesList.add(axes);
        
        if(rr * cc > figure.getAxesCount()) {
            List<Axes2> ax = new ArrayList(rr * cc - figure.getAxesCount());
            for (int i = figure.getAxesCount(); i < rr*cc; i++) {
                Axes2 a = new Axes2();
                // Each new axes copies the style of the selected axis when the figure already has
                // axes, and then has its four title texts set. The axes count stays the same until
                // the edit runs, so this test gives the same result on every pass.
                if(figure.getAxesCount() > 0)
                    a.getStyle().mergeFrom(figure.getSelectedAxis().getStyle());
                AxesStyle style = a.getStyle();
                style.setString("l_title_text", "Y Axis Title");
                style.setString("r_title_text", "Y Axis Title");
                style.setString("t_title_text", "X Axis Title");
                style.setString("b_title_text", "X Axis Title");
                ax.add(a);
                axesList.add(a);
            }
            // All new axes are added by one edit, which comes before the size edits. That way they
            // are part of the figure when their properties are set.
            ce.add(new AddComponentsEdit(figure, ax));
        }
                
        for (int row=0; row<rr; row++)
        {
            for (int col=0; col<cc; col++)
            {
                // The cells are filled row by row, so the cell at (row, col) is axesList[row * cc
                // + col].
                AxesStyle style = axesList.get(row*cc + col).getStyle();
                
                ce.add(new PropertyEdit(style, "relative", Boolean.FALSE.toString()));
                ce.add(new PropertyEdit(style, "width", Double.toString(w)));
                ce.add(new PropertyEdit(style, "height", Double.toString(hi)));
                // Positions are set from the left and top margins. With the numbers above, column
                // 1 starts at 2 + (1 + 7.5) = 10.5.
                ce.add(new PropertyEdit(style, "posx", Double.toString(l + col*(h + w))));
                ce.add(new PropertyEdit(style, "posy", Double.toString(t + row*(v + hi))));
            }
        }
        
        // Margins, spacing, sizes and new axes all run as one compound edit. The label is then
        // updated to the new axes count.
        ce.execute();
        updateAxesCountLabel();
        return true;
    }
    
    private static void showNumberError(String msg)
    {
        WindowManager.showError("Error in number in " + msg + " field.");
    }
    
    public void dispose() {
        // The fields are still readable after the superclass disposes the window, so their values
        // are saved to the settings here for the next time the dialog opens.
        super.dispose();
        
        Settings2.getSettings().setInt("arrange_axes_cols", (Integer)columnsSpinner.getValue());
        Settings2.getSettings().setInt("arrange_axes_rows", (Integer)rowsSpinner.getValue());
        Settings2.getSettings().setInt("arrange_axes_units", unitsCombo.getSelectedIndex());
          
        Settings2.getSettings().setDouble("arrange_axes_hor", horizontalSpacingField.getValue());
        Settings2.getSettings().setDouble("arrange_axes_vert", verticalSpacingField.getValue());
                
        Settings2.getSettings().setDouble("arrange_axes_left", leftMarginField.getValue());
        Settings2.getSettings().setDouble("arrange_axes_right", rightMarginField.getValue());
        Settings2.getSettings().setDouble("arrange_axes_top", topMarginField.getValue());
        Settings2.getSettings().setDouble("arrange_axes_bottom", bottomMarginField.getValue());
    }
}
