/*
 * Style tab for a color map curve, with four bordered sections: the color value range, the palette
 * choice, the color interpolation mode with its level count, and image interpolation. loadSettings
 * copies the curve's settings into the controls, and each control reports user changes through its
 * own listener class, which reads the package-private fields directly. The panel listens to the
 * curve and to the curve's current palette, and moves the palette registration when the curve
 * reports a replaced palette. It holds at most one palette editor dialog, and release removes both
 * registrations and disposes that dialog.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * A panel for color map style.
 */
public class ColorMapStylePanel extends JPanel implements PlotEventListener, PlotItemListener
{
	/** The parent window. */
	private final PlotWindow owner;
	/** The current model. */
	final ColorMapCurve model;
	/** The palette. */
	private ColorMap palette;
	/** The editor dialog. */
	private PaletteEditorDialog paletteDialog = null;
	/** The panels and layouts. */
	private JPanel rangePanel = new JPanel(new BorderLayout());
	/**
	 * When checked, the from and to fields show the data's own min and max and are disabled.
	 */
	JCheckBox fullRangeBox = new JCheckBox("Full");
	private JLabel fromLabel = new JLabel("From:");
	/**
	 * Package-private, like the other controls that have no private modifier, so the listener
	 * classes created in addListeners can read it.
	 */
	ExpressionField fromField = new ExpressionField(8);
	private JLabel toLabel = new JLabel("to:");
	ExpressionField toField = new ExpressionField(8);
	private JLabel scaleLabel = new JLabel("Scale:");
	ScaleComboBox scaleCombo = new ScaleComboBox();
	
	private JPanel palettePanel = new JPanel(new BorderLayout());
	private JLabel paletteLabel = new JLabel("Palette:");
	/**
	 * Created in buildLayout rather than at declaration; it is read by ApplyPaletteChoiceListener
	 * and detached in release.
	 */
	PlotStyleComboBox paletteChooser;
	private JButton customizeButton = new JButton("Customize...");
	
	private JPanel interpolationPanel = new JPanel(new BorderLayout());
	private JRadioButton discreteButton = new JRadioButton("Discrete");
	private	JRadioButton smoothButton = new JRadioButton("Smooth");
	private JRadioButton manualLevelsButton = new JRadioButton("Manual Levels:");
	/**
	 * Holds the level count for the manual levels mode, and is enabled only while that mode is
	 * selected.
	 */
	JSpinner levelsSpinner = new JSpinner();
	private ColorBarPanel levelList = new ColorBarPanel();
	
	private JPanel imagePanel = new JPanel(new BorderLayout());
	JCheckBox interpolationBox = new JCheckBox("Spatial Interpolation:");
	/**
	 * Lists every registered interpolation except the nearest one, and is enabled only while the
	 * spatial interpolation box is checked.
	 */
	NumericComboBox interpolationChooser = new NumericComboBox();
	
	/**
	 * Construct the panel.
	 */
	public ColorMapStylePanel(PlotWindow owner, ColorMapCurve model)
	{
		this.owner = owner;
		this.model = model;
		// Kept in a field so the listener can later be removed from this exact palette, even after
		// the curve switches to another one.
		palette = model.getPalette();
		// The order matters: the controls must exist before loadSettings fills them, and listeners
		// are attached only afterwards, so the first load is not reported as user edits.
		buildLayout();
		loadSettings();
		addListeners();
		model.addItemListener(this);
		// Both registrations are undone in release.
		palette.addListener(this);
	}
	
	/**
	 * Construct the layout.
	 */
	private void buildLayout()
	{
		//Setup the panels
		paletteChooser = new PlotStyleComboBox();
		// Fixes the width at 300 pixels and keeps the box's natural height.
		paletteChooser.setPreferredSize(new Dimension(300, paletteChooser.getPreferredSize().height));
		// Range 2 to 256 in steps of 1, starting at 2.
		levelsSpinner.setModel(new SpinnerNumberModel(2, 2, 256, 1));
		
		//Add the interpolations
		for(Interpolation interpolation : (List<Interpolation>) InterpolationRegistry.getInstance().getAll())
		{
			// The nearest interpolation is skipped, so it cannot be picked here.
			if(!InterpolationRegistry.getInstance().getNearest().equals(interpolation))
			{
				interpolationChooser.addItem(interpolation.getName());
			}
		}
		
		//Align the components
		ComponentRows.fixSize(fromField);
		ComponentRows.fixSize(toField);
		// Gives the spinner the same size as the from field so the rows line up.
		ComponentRows.copySize(levelsSpinner, fromField);
		
		//Set the group
		ButtonGroup group = new ButtonGroup();
		group.add(discreteButton);
		group.add(smoothButton);
		group.add(manualLevelsButton);
		
		//Set the range
		rangePanel.setBorder(new LabeledSeparatorBorder("Z (Color) Values Range"));
		Box rangeBox = Box.createVerticalBox();
		rangePanel.add(rangeBox, BorderLayout.NORTH);
		rangeBox.add(ComponentRows.createRow(new Component[]{
			fullRangeBox, 
			fromLabel, fromField, 
			toLabel, toField,
			Box.createHorizontalGlue(), scaleLabel, scaleCombo
		}));
		rangeBox.add(Box.createVerticalStrut(5));
		
		//Set the palette
		palettePanel.setBorder(new LabeledSeparatorBorder("Palette"));
		Box paletteBox = Box.createVerticalBox();
		palettePanel.add(paletteBox, BorderLayout.NORTH);
		paletteBox.add(ComponentRows.createRow(-1, new Component[]{
			paletteChooser, 
			customizeButton
		}));
		paletteBox.add(Box.createVerticalStrut(5));
		
		//Set the interpolation
		interpolationPanel.setBorder(new LabeledSeparatorBorder("Color Interpolation"));
		Box colorInterpBox = Box.createVerticalBox();
		interpolationPanel.add(colorInterpBox, BorderLayout.NORTH);
		colorInterpBox.add(ComponentRows.createRow(-1, new Component[]{
			discreteButton, Box.createHorizontalGlue(), smoothButton,
			Box.createHorizontalGlue(), manualLevelsButton, levelsSpinner
		}));
		colorInterpBox.add(Box.createVerticalStrut(5));
		colorInterpBox.add(ComponentRows.createRow(-1, new Component[]{
			levelList
		}));
		colorInterpBox.add(Box.createVerticalStrut(5));
		
		//Set the image
		imagePanel.setBorder(new LabeledSeparatorBorder("Image Interpolation"));
		Box imageInterpBox = Box.createVerticalBox();
		imagePanel.add(imageInterpBox, BorderLayout.NORTH);
		imageInterpBox.add(ComponentRows.createRow(new Component[]{
			interpolationBox, interpolationChooser
		}));
		imageInterpBox.add(Box.createVerticalStrut(5));
		
		//Add the panels
		setLayout(new BorderLayout());
		Box mainBox = Box.createVerticalBox();
		mainBox.add(rangePanel);
		mainBox.add(palettePanel);
		mainBox.add(interpolationPanel);
		mainBox.add(imagePanel);
		add(mainBox, BorderLayout.NORTH);
		
		//Set the command
		customizeButton.addActionListener(new OpenPaletteEditorListener(this));
	}
	
	//Bring the open palette editor to front or open a new one
	public void openPaletteEditor()
	{
		// A dialog that is still showing is reused; one that is no longer visible is replaced by a
		// new instance.
		if((paletteDialog != null) && paletteDialog.isVisible())
		{
			paletteDialog.toFront();
			return;
		}

		// The panel's window ancestor is passed to the dialog along with the owner.
		paletteDialog = new PaletteEditorDialog(owner, SwingUtilities.getWindowAncestor(this), model);
		paletteDialog.setVisible(true);
	}
	
	//Register the listeners
	private void addListeners()
	{
		fullRangeBox.addActionListener(new ColorRangeFullListener(this));
		fromField.addActionListener(new ColorScaleMinListener(this));
		toField.addActionListener(new ColorScaleMaxListener(this));
		scaleCombo.addActionListener(new ColorScaleTypeListener(this));
		discreteButton.addActionListener(new ColorInterpolationOffListener(this));
		smoothButton.addActionListener(new ColorInterpolationSmoothListener(this));
		manualLevelsButton.addActionListener(new ColorInterpolationDiscreteListener(this));
		levelsSpinner.addChangeListener(new ColorLevelsChangeListener(this));
		paletteChooser.addActionListener(new ApplyPaletteChoiceListener(this));
		interpolationBox.addActionListener(new ImageInterpolationListener(this));
		interpolationChooser.addActionListener(new InterpolationTypeListener(this));
	}
	
	/**
	 * Load settings from the model.
	 */
	private void loadSettings()
	{
		//Refresh the palette
		refreshPalette();
		
		//Refresh the range
		fullRangeBox.setSelected(model.getSettings().getBoolean("color_data_range_full"));
		updateRangeFields();
		scaleCombo.selectItem(ColorScaleRegistry.getInstance().getModel(model.getSettings().getString("color_data_scale_type")));
		interpolationBox.setSelected(model.getSettings().getBoolean("image_interpolation"));
		interpolationChooser.setSelectedItem(model.getSettings().getString("image_interpolation_type"));
		
		//Refresh the interpolation
		String color_interpolation = model.getSettings().getString("color_interpolation");
		// Only these three strings select a button; any other value leaves the group's current
		// selection as it was.
		if("off".equals(color_interpolation))
		{
			discreteButton.setSelected(true);
		} 
		else if("smooth".equals(color_interpolation))
		{
			smoothButton.setSelected(true);
		} 
		else if("discrete_levels".equals(color_interpolation))
		{
			manualLevelsButton.setSelected(true);
		}
		levelsSpinner.setValue(model.getSettings().getInt("color_interpolation_levels"));
		// Runs last because it reads the checkbox and radio button states set above.
		updateEnabledState();
	}
	
	//Update the range fields
	private void updateRangeFields()
	{
		// With full range on and data spanning -3 to 7, the fields show -3 and 7, whatever min and
		// max are stored in the settings.
		if(model.getSettings().getBoolean("color_data_range_full"))
		{
			fromField.setValue(model.getDataSeries().getModel().getMin());
			toField.setValue(model.getDataSeries().getModel().getMax());
		} 
		else
		{
			fromField.setValue(model.getSettings().getDouble("color_data_range_min"));
			toField.setValue(model.getSettings().getDouble("color_data_range_max"));
		}
	}
	
	//Update the enabled state of the button
	void updateEnabledState()
	{
		// The range fields are editable only while full range is off.
		fromField.setEnabled(!fullRangeBox.isSelected());
		toField.setEnabled(!fullRangeBox.isSelected());
		levelsSpinner.setEnabled(manualLevelsButton.isSelected());
		interpolationChooser.setEnabled(interpolationBox.isSelected());
	}

	@Override
	public void onItemChanged(CurveSeries item, int code)
	{
		//The palette object was replaced
		if(code == 333)
		{
			// Moves the registration from the old palette to the new one; otherwise the panel
			// would keep listening to a palette the curve no longer uses and would miss edits to
			// the new one.
			palette.removeListener(this);
			palette = model.getPalette();
			palette.addListener(this);
			refreshPalette();
		} 
		else if(code == 6)
		{
			// Code 6 reloads every control from the settings.
			loadSettings();
		}
		else if(code == 50)
		{
			// Code 50 refreshes only the range fields; other codes are ignored.
			updateRangeFields();
		}
	}
	
	//Refresh the palette
	private void refreshPalette()
	{
		// The chooser shows the palette, while the level strip shows the curve's color map, which
		// is read separately.
		paletteChooser.setColorMap(model.getPalette());
		levelList.setColorMap(model.getColorMap());
	}

	/**
	 * Every palette notification below leads to the same full refresh, whatever index changed.
	 */
	@Override
	public void onPointInserted(int index)
	{
		//Refresh the palette
		refreshPalette();
	}

	@Override
	public void onPointRemoved(int index)
	{
		//Refresh the palette
		refreshPalette();
	}

	@Override
	public void onPointChanged(int index)
	{
		//Refresh the palette
		refreshPalette();
	}

	@Override
	public void onPointsReset()
	{
		//Refresh the palette
		refreshPalette();
	}

	@Override
	public void onDefaultsChanged()
	{
		//Refresh the palette
		refreshPalette();
	}

	@Override
	public void onModeChanged()
	{
		//Refresh the palette
		refreshPalette();
	}
	
	/**
	 * Release internal resources.
	 */
	public void release()
	{
		//Unregister the listeners and close the editor
		model.removeItemListener(this);
		// Removes the listener from the palette currently held, which onItemChanged keeps equal to
		// the one registered.
		palette.removeListener(this);
		paletteChooser.detach();
		// Null when the editor was never opened.
		if(paletteDialog != null)
		{
			paletteDialog.dispose();
		}
	}
	
}
