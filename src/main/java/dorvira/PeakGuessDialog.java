package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

/**
 * This dialog guesses a selectable number of peaks
 * of a given curve type in the plot.
 */
public class PeakGuessDialog extends JDialog {
	/**
	 * Maximum of the peak slider and the count spinner.
	 */
	private static int SLIDER_MAX=160;

	/**
	 * Further count limits, not used in this dialog.
	 */
	private static int DEFAULT_COUNT=9, MAX_COUNT=200;

	/**
	 * Reference to the application window
	 */
	private PlotWindow owner;

	/**
	 * The plot model, used as parameter at many points during the fitting.
	 */
	private FitPlot peakData;

	/**
	 * Creates the guessed peak sets.
	 */
	private GuessPeaksBuilder fitter;

	/**
	 * Reference to the FitPlotPanel containing the plot
	 * used in the dialog.
	 */
	FitPlotPanel plotPanel;
	
	/**
	 * Reference to the last command, used to remove (undo) a previous guessed peak set
	 */
	private Command2 lastResult=null;

	/**
	 * The combo box containing the peaks direction options.
	 */
	private JComboBox directionBox=new JComboBox();

	/**
	 * This slider is used to select the number of guessed peaks.
	 */
	ScalableSlider peakSlider=new ScalableSlider();

	/**
	 * The counterpart to the slider, a spin box. Mainly used for directly entering
	 * exactly the desired number of peaks.
	 */
	JSpinner countSpinner=new JSpinner(new SpinnerNumberModel(10, 0, SLIDER_MAX, 1));

	/**
	 * The button summing the selected curves of the plot panel.
	 */
	private JButton fitBySumButton=new JButton("Fit by Sum");

	/**
	 * The button fixing the guessed peaks.
	 */
	private JButton okButton=new JButton("OK");

	/**
	 * The button reverting the guesses and closing the dialog.
	 */
	private JButton cancelButton=new JButton("Cancel");

	/**
	 * Creates the dialog and guesses the first peak set.
	 */
	public PeakGuessDialog(PlotWindow owner, FitPlotPanel pltpanel, ParametricCurve fitcurve) {
		super(owner.getFrame(), "Guess "+fitcurve.getName()+" Peaks", true);
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.owner=owner;
		plotPanel=pltpanel;
		peakData=plotPanel.getPlotModel();
		setIconImage(IconLibrary.logo32Svg);
		getRootPane().setDefaultButton(okButton);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		directionBox.addItem("Positive");
		directionBox.addItem("Negative");
		directionBox.addItem("Both");
		directionBox.setSelectedIndex(AppSettings.getSettings().getIntOrDefault("guess_peaks_direction", 0));
		peakSlider.setMaxLimit(SLIDER_MAX);
		peakSlider.setValue(1);
		peakSlider.setPreferredSize(new Dimension(220, peakSlider.getPreferredSize().height));
		PeakDirectionListener pl=new PeakDirectionListener(this);
		directionBox.addActionListener(pl);
		new SpinnerRefreshListener(this);
		peakSlider.addChangeListener(new SliderChangeListener(this));
		countSpinner.addChangeListener(new CountSpinnerListener(this));
		fitBySumButton.addActionListener(new FitBySumListener(this));
		okButton.addActionListener(new OkListener2(this));
		cancelButton.addActionListener(new CancelListener5(this));
		addWindowListener(new WindowCloseListener(this));

		Box box=Box.createVerticalBox();
		ComponentRows.addRow(box, new Component[]{
				new JLabel("Peaks direction:"), directionBox});
		box.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(box, new Component[]{
				new JLabel("The number of guessed peaks:"), countSpinner
		});
		box.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(box, -1, new Component[]{peakSlider});
		Box box2=Box.createVerticalBox();
		box2.add(Box.createVerticalStrut(5));
		box2.add(box);
		box2.add(Box.createVerticalStrut(5));
		ComponentRows.addRow(box2, -1, new Component[]{
				fitBySumButton, Box.createHorizontalGlue(), 
				okButton, cancelButton});
		box2.add(Box.createVerticalStrut(5));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(box2, BorderLayout.CENTER);
		pack();
		setResizable(false);
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = getRootPane().getActionMap();
		AbstractAction cal=new CloseDialogAction2(this, "Close Dialog");
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), cal.getValue(Action.NAME));
		actionMap.put(cal.getValue(Action.NAME), cal);
		WindowUtils.restorePosition(this, "guess_peaks");
		fitter=new GuessPeaksBuilder(owner, peakData.getDataSpec(), peakData.getSumSeries(), fitcurve);
		reset();
		runFit();
	}

	/**
	 * Called before each new guess; currently does nothing.
	 */
	void reset() {
	}

	/**
	 * This is the actual guess peaks function of this dialog.
	 * Adds the appropriate number of peaks to the model, and removes the old ones.
	 */
	void runFit() {
		countSpinner.setValue(peakSlider.getValue());
		int s=peakSlider.getValue();
		plotPanel.setIgnoreRepaint(true);
		if (lastResult!=null)		// If we already have a previous result, then this must be undone
			owner.getSettings().undoTo(lastResult);
		int direction=0;
		if (directionBox.getSelectedIndex()==0)
			direction=1;
		if (directionBox.getSelectedIndex()==1)
			direction=-1;
		lastResult=fitter.guessPeaks(peakData, s, direction);
		lastResult.execute();
		plotPanel.setIgnoreRepaint(false);
	}

	/**
	 * If we cancel out of the dialog, all changes done to the plot have to be
	 * undone. This method does the trick for this dialog.
	 */
	void cancel() {
		if (lastResult!=null)
			owner.getSettings().undoTo(lastResult);
		setVisible(false);
		dispose();
	}

	/**
	 * The dispose method is called when the dialog is closed. It saves the
	 * window position and the selected peaks direction.
	 */
	public void dispose() {
		WindowUtils.savePosition(this, "guess_peaks");
		AppSettings.getSettings().setInt("guess_peaks_direction", directionBox.getSelectedIndex());
		super.dispose();
	}
}
