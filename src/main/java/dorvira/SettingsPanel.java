/*
 * Builds a Swing form for one ColumnPair's plot settings: the X and Y data columns and, for each
 * axis, an error source taken from a pair of columns, a percentage, a fixed value or a standard
 * deviation. loadSettings copies the ColumnPair into the widgets at construction and again
 * whenever the pair reports a parameter change. Each widget's action event passes through one
 * ActionRelay. The relay refreshes which widgets are enabled and then has handleAction turn the
 * change into a SetCurveDataCommand. The updating flag keeps the widget changes made by
 * loadSettings from being sent back as commands.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SettingsPanel extends JPanel implements DataSeriesListener
{
    /**
     * The series being edited. loadSettings reads from it, and every command that handleAction
     * issues targets it.
     */
    private ColumnPair settings;
    private ColumnChooser xColumn;
    private ColumnChooser yColumn;
    private JLabel xPositiveLabel = new JLabel("Positive:");
    private JLabel xNegativeLabel = new JLabel("Negative:");
    private JLabel xPlusLabel = new JLabel("+");
    private JLabel xMinusLabel = new JLabel("\u2212");
    private ColumnChooser xPositiveError;
    private ColumnChooser xNegativeError;
    private JComboBox xErrorType = new JComboBox();
    private JLabel xPlusMinusLabel = new JLabel("\u00b1");
    /**
     * Shared by the percent and fixed-value modes; it is disabled in the column and
     * standard-deviation modes.
     */
    private ExpressionField xErrorValue = new ExpressionField(7, true);
    private JLabel yPositiveLabel = new JLabel("Positive:");
    private JLabel yNegativeLabel = new JLabel("Negative:");
    private JLabel yPlusLabel = new JLabel("+");
    private JLabel yMinusLabel = new JLabel("\u2212");
    private ColumnChooser yPositiveError;
    private ColumnChooser yNegativeError;
    private JComboBox yErrorType = new JComboBox();
    private JLabel yPlusMinusLabel = new JLabel("\u00b1");
    private ExpressionField yErrorValue = new ExpressionField(7, true);
    /**
     * True only while loadSettings is writing into the widgets, so the action events those writes
     * fire do not become commands.
     */
    private boolean updating = false;

    public SettingsPanel(PlotWindow window, ColumnPair settings)
    {

        this.settings = settings;
        // Once registered, a parameter change reported on this pair reloads the form through
        // onSeriesParamsChanged.
        settings.addListener(this);

        // The X chooser is first pointed at the <Index> table. Its preferred size is then measured
        // below and used as the common size for all six choosers.
        xColumn = new ColumnChooser(window, true, true);
        xColumn.selectTable("<Index>");
        yColumn = new ColumnChooser(window, true);
        xPositiveError = new ColumnChooser(window, true, true);
        xNegativeError = new ColumnChooser(window, true, true);
        yPositiveError = new ColumnChooser(window, true, true);
        yNegativeError = new ColumnChooser(window, true, true);

        {
            // Setting both the maximum and preferred size to one measured size keeps the choosers
            // aligned and stops the vertical Boxes from stretching them across the row.
            Dimension dim = xColumn.getPreferredSize();
            xColumn.setMaximumSize(dim);
            xColumn.setPreferredSize(dim);
            yColumn.setMaximumSize(dim);
            yColumn.setPreferredSize(dim);
            xPositiveError.setMaximumSize(dim);
            xPositiveError.setPreferredSize(dim);
            xNegativeError.setMaximumSize(dim);
            xNegativeError.setPreferredSize(dim);
            yPositiveError.setMaximumSize(dim);
            yPositiveError.setPreferredSize(dim);
            yNegativeError.setMaximumSize(dim);
            yNegativeError.setPreferredSize(dim);
        }

        // Item order matters, because the selected index is the error mode number: 0 columns, 1
        // percent, 2 fixed value, 3 standard deviation. loadSettings, updateEnabledStates and
        // comboIndex all rely on this order.
        xErrorType.addItem("Columns:");
        xErrorType.addItem("Percent of Data:");
        xErrorType.addItem("Fixed Value:");
        xErrorType.addItem("Std. Deviation");
        xErrorType.setMaximumSize(xErrorType.getPreferredSize());

        yErrorType.addItem("Columns:");
        yErrorType.addItem("Percent of Data:");
        yErrorType.addItem("Fixed Value:");
        yErrorType.addItem("Std. Deviation");
        yErrorType.setMaximumSize(yErrorType.getPreferredSize());

        xErrorValue.setMaximumSize(xErrorValue.getPreferredSize());
        yErrorValue.setMaximumSize(yErrorValue.getPreferredSize());

        Box xyBox = Box.createVerticalBox();
        xyBox.setBorder(new LabeledSeparatorBorder("XY Data"));
        ComponentRows.addRow(xyBox, new Component[] { new JLabel("X Column:"), xColumn });
        xyBox.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(xyBox, new Component[] { new JLabel("Y Column:"), yColumn });
        xyBox.add(Box.createVerticalStrut(3));

        Box xErrBox = Box.createVerticalBox();
        xErrBox.setBorder(new LabeledSeparatorBorder("X Errors"));
        xErrBox.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(xErrBox, 2, new Component[] {
            new JLabel("Type:"),
            xErrorType,
            xPlusMinusLabel,
            xErrorValue
        });
        xErrBox.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(xErrBox, new Component[] { xPositiveLabel, xPlusLabel, xPositiveError });
        xErrBox.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(xErrBox, new Component[] { xNegativeLabel, xMinusLabel, xNegativeError });

        Box yErrBox = Box.createVerticalBox();
        yErrBox.setBorder(new LabeledSeparatorBorder("Y Errors"));
        yErrBox.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(yErrBox, 2, new Component[] {
            new JLabel("Type:"),
            yErrorType,
            yPlusMinusLabel,
            yErrorValue
        });
        yErrBox.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(yErrBox, new Component[] { yPositiveLabel, yPlusLabel, yPositiveError });
        yErrBox.add(Box.createVerticalStrut(3));
        ComponentRows.addRow(yErrBox, new Component[] { yNegativeLabel, yMinusLabel, yNegativeError });

        Box mainBox = Box.createVerticalBox();
        mainBox.add(xyBox);
        mainBox.add(xErrBox);
        mainBox.add(yErrBox);

        // Placing the form at NORTH keeps it at its natural height at the top instead of
        // stretching it over the whole panel.
        setLayout(new BorderLayout());
        add(mainBox, BorderLayout.NORTH);

        // One relay serves all ten widgets, and handleAction tells them apart by the event source.
        ActionRelay relay = new ActionRelay(this);

        xColumn.addActionListener(relay);
        yColumn.addActionListener(relay);
        xPositiveError.addActionListener(relay);
        xNegativeError.addActionListener(relay);
        yPositiveError.addActionListener(relay);
        yNegativeError.addActionListener(relay);
        xErrorValue.addActionListener(relay);
        yErrorValue.addActionListener(relay);
        xErrorType.addActionListener(relay);
        yErrorType.addActionListener(relay);

        // Called after the listeners are attached, so the writes it makes do raise events; the
        // updating flag set inside it is what makes handleAction ignore them.
        loadSettings();
    }


    private void loadSettings()
    {
        // Setting a JComboBox selection fires an action event. Without this flag, that event would
        // reach handleAction and issue a command for a value that came from the settings
        // themselves.
        updating = true;
        xColumn.setTableItem(settings.getXColumn());
        yColumn.setTableItem(settings.getYColumn());

        // The four error choosers are limited to the Y column's table. This cast needs the Y
        // column to be set and owned by a Table, or it fails.
        Table table = (Table) settings.getYColumn().getParent();

        xPositiveError.setTable(table);
        xNegativeError.setTable(table);
        yPositiveError.setTable(table);
        yNegativeError.setTable(table);

        xPositiveError.setTableItem(settings.getXErrorPlus());
        xNegativeError.setTableItem(settings.getXErrorMinus());
        yPositiveError.setTableItem(settings.getYErrorPlus());
        yNegativeError.setTableItem(settings.getYErrorMinus());

        xErrorValue.setValue(settings.getXErrorValue());
        yErrorValue.setValue(settings.getYErrorValue());

        // A mode outside 0 to 3 matches no case and leaves the current selection unchanged.
        switch (settings.getXErrorMode())
        {
            case 0:
                xErrorType.setSelectedIndex(0);
                break;
            case 1:
                xErrorType.setSelectedIndex(1);
                break;
            case 2:
                xErrorType.setSelectedIndex(2);
                break;
            case 3:
                xErrorType.setSelectedIndex(3);
                break;
        }

        switch (settings.getYErrorMode())
        {
            case 0:
                yErrorType.setSelectedIndex(0);
                break;
            case 1:
                yErrorType.setSelectedIndex(1);
                break;
            case 2:
                yErrorType.setSelectedIndex(2);
                break;
            case 3:
                yErrorType.setSelectedIndex(3);
                break;
        }

        // Makes the enabled states match the loaded modes even when no combo event ran them, for
        // example when a mode was out of range.
        updateEnabledStates();
        updating = false;
    }

    /**
     * Derives each widget's enabled state from the error type index. Index 0 enables only the
     * column rows, 1 or 2 enable only the ± label and value field, and 3 enables none of them. For
     * example, index 2 makes xd false, and since 2 != 3 the value field is enabled while the
     * columns are not.
     */
    void updateEnabledStates()
    {
        boolean xd = xErrorType.getSelectedIndex() == 0;
        xPositiveLabel.setEnabled(xd);
        xNegativeLabel.setEnabled(xd);
        xPlusLabel.setEnabled(xd);
        xMinusLabel.setEnabled(xd);
        xPositiveError.setEnabled(xd);
        xNegativeError.setEnabled(xd);
        xPlusMinusLabel.setEnabled(! xd && xErrorType.getSelectedIndex() != 3);
        xErrorValue.setEnabled(! xd && xErrorType.getSelectedIndex() != 3);

        boolean yd = yErrorType.getSelectedIndex() == 0;
        yPositiveLabel.setEnabled(yd);
        yNegativeLabel.setEnabled(yd);
        yPlusLabel.setEnabled(yd);
        yMinusLabel.setEnabled(yd);
        yPositiveError.setEnabled(yd);
        yNegativeError.setEnabled(yd);
        yPlusMinusLabel.setEnabled(! yd && yErrorType.getSelectedIndex() != 3);
        yErrorValue.setEnabled(! yd && yErrorType.getSelectedIndex() != 3);
    }


    /**
     * Maps the event source to one SetCurveDataCommand and executes it at once. The last argument
     * names the setting: 0 X column, 1 Y column, 2 and 3 X plus and minus errors, 4 and 5 Y plus
     * and minus errors, 6 and 7 error modes, 8 and 9 error values.
     */
    void handleAction(Object source)
    {
        // Skips the events raised by loadSettings, so reloading the form never writes the same
        // values back.
        if (updating)
        {
            return;
        }

        if (xColumn.equals(source))
        {
            Column col = xColumn.getTableItem();

            // An empty X selection is replaced by the index column of the chooser's current table.
            if (col == null)
            {
                col = xColumn.getTable().getIndexColumn();
            }

            new SetCurveDataCommand(
                settings, col, 0).execute();

        }
        else if (yColumn.equals(source))
        {
            new SetCurveDataCommand(
                settings, yColumn.getTableItem(), 1).execute();

        }
        else if (xPositiveError.equals(source))
        {
            // the positive error column is applied to the negative error as well
            new SetCurveDataCommand(
                settings, xPositiveError.getTableItem(), 2).execute();

            // Issued after the plus command, so picking a negative column afterwards overrides
            // only the minus side.
            new SetCurveDataCommand(
                settings, xPositiveError.getTableItem(), 3).execute();

        }
        else if (xNegativeError.equals(source))
        {
            new SetCurveDataCommand(
                settings, xNegativeError.getTableItem(), 3).execute();

        }
        else if (yPositiveError.equals(source))
        {
            // Y uses the same pairing: settings 4 and 5 both take the positive column, and the
            // negative chooser later changes only 5.
            new SetCurveDataCommand(
                settings, yPositiveError.getTableItem(), 4).execute();

            new SetCurveDataCommand(
                settings, yPositiveError.getTableItem(), 5).execute();

        }
        else if (yNegativeError.equals(source))
        {
            new SetCurveDataCommand(
                settings, yNegativeError.getTableItem(), 5).execute();

        }
        else if (xErrorType.equals(source))
        {
            new SetCurveDataCommand(
                settings, comboIndex(xErrorType), 6).execute();

        }
        else if (yErrorType.equals(source))
        {
            new SetCurveDataCommand(
                settings, comboIndex(yErrorType), 7).execute();

        }
        else if (xErrorValue.equals(source))
        {
            // Only the magnitude is stored, so an entered -0.5 becomes 0.5.
            new SetCurveDataCommand(
                settings, Math.abs(xErrorValue.getValue()), 8).execute();

        }
        else if (yErrorValue.equals(source))
        {
            new SetCurveDataCommand(
                settings, Math.abs(yErrorValue.getValue()), 9).execute();
        }

    }

    /**
     * Returns the selected index when it is a known mode from 0 to 3, and 0 otherwise. For
     * example, -1 with nothing selected falls back to the Columns mode.
     */
    private int comboIndex(JComboBox combo)
    {
        switch (combo.getSelectedIndex())
        {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            default: return 0;
        }
    }

    @Override
    public void onSeriesDataChanged(ColumnPair series)
    {
    }

    @Override
    public void onSeriesParamsChanged(ColumnPair series)
    {
        // Re-reads every setting into the widgets. The updating flag inside loadSettings keeps
        // this reload from issuing commands in turn.
        loadSettings();
    }

    public void refresh()
    {
    }
}
