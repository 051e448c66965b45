/*
 * A modal window showing a running fit: a status line, iteration and deviation bars and, in
 * background mode, an overall label and a series bar. Its values live in a ProgressState that
 * other threads replace through the synchronized setState. A 50 ms Swing timer calls refresh,
 * which copies the state and writes it into the widgets. Button clicks reach registered
 * FitListener2 objects through the small listener classes and the fire methods. close stops the
 * timer, saves the window position and disposes the window, so it must be the last call.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class FitProgressDialog extends JDialog {
	static int keyCount=0;
	/**
	 * The keys are numbered 0 to 9 in declaration order, leaving keyCount at 10, which
	 * ProgressState uses as its array length. keyCount must stay declared first so it is 0 when
	 * the keys are assigned.
	 */
	public static final int
		KEY_STATUS=keyCount++,
		KEY_SERIES_LABEL=keyCount++,
		KEY_ITERATION_TEXT=keyCount++,
		KEY_DEVIATION_TEXT=keyCount++,
		KEY_SERIES_NAME=keyCount++,
		KEY_ITERATION_PROGRESS=keyCount++,
		KEY_DEVIATION_PROGRESS=keyCount++,
		KEY_SERIES_PROGRESS=keyCount++,
		KEY_SERIES_MAX=keyCount++,
		KEY_DEVIATION_INDETERMINATE=keyCount++;

	private ProgressState state;

	private JLabel statusLabel=new JLabel(" "),
		overallLabel=new JLabel("Overall Progress");

	private JButton breakButton=new JButton("Break Iterations"),
		undoButton=new JButton("Undo Fit"),
		abortButton=new JButton("Abort");

	private JProgressBar
		iterationBar=new JProgressBar(0,100),
		deviationBar=new JProgressBar(0,100),
		seriesBar=new JProgressBar(0,100);

	private Timer refreshTimer;

	/**
	 * Holds FitListener2 objects; the fire methods cast each element to that type.
	 */
	private ArrayList listeners=new ArrayList();

	public FitProgressDialog(PlotWindow host,boolean background) {
		// The dialog is owned by the host frame, and document modality blocks input only to the
		// windows of that frame's document.
		super(host.getFrame(),true);
		
		setModalityType(ModalityType.DOCUMENT_MODAL);

		setTitle("Fit Progress");
		setIconImage(IconLibrary.logo32Svg);
		// The window's close button does nothing; the dialog ends only through close().
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// The label carrying the mode's main text is made bold: the overall label in background
		// mode, the status label otherwise.
		if(background)
			overallLabel.setFont(new Font(overallLabel.getFont().getName(),Font.BOLD,overallLabel.getFont().getSize()));
		else
			statusLabel.setFont(new Font(statusLabel.getFont().getName(),Font.BOLD,statusLabel.getFont().getSize()));
		breakButton.setToolTipText("Break after current iteration");
		undoButton.setToolTipText("Stop fit and restore previous parameters");

		abortButton.addActionListener(new AbortButtonListener(this));
		breakButton.addActionListener(new BreakButtonListener(this));
		undoButton.addActionListener(new UndoButtonListener(this));

		Box main=Box.createHorizontalBox(),
			vert=Box.createVerticalBox(),
			box;

		main.add(Box.createHorizontalStrut(10));
		main.add(vert);
		main.add(Box.createHorizontalStrut(10));
		vert.add(Box.createVerticalStrut(10));

		if(background) {
			// These long placeholder texts, and those on the bars, are in place when pack()
			// computes the size, so later texts of that length fit. refresh replaces them before
			// the constructor returns.
			overallLabel.setText("Fitting series, 000:00 left (0000/0000)...");
			ComponentRows.addRow(vert,-1,
				Box.createHorizontalGlue(),
				overallLabel,
				Box.createHorizontalGlue());
			vert.add(Box.createVerticalStrut(5));
			vert.add(seriesBar);
			vert.add(Box.createVerticalStrut(10));
		}

		box=Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());			
		statusLabel.setText("Fitting...");
		box.add(statusLabel);
		box.add(Box.createHorizontalGlue());
		vert.add(box);
		vert.add(Box.createVerticalStrut(10));

		iterationBar.setStringPainted(true);
		iterationBar.setValue(0);
		deviationBar.setStringPainted(true);

		iterationBar.setString("### Iteration 8888 / 8888 ###");
		deviationBar.setString("### Deviation decrement 123456789012345 ###");
		deviationBar.setIndeterminate(true);

		seriesBar.setStringPainted(true);

		vert.add(iterationBar);
		vert.add(Box.createVerticalStrut(5));
		vert.add(deviationBar);		
		vert.add(Box.createVerticalStrut(7));

		box=Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		// Background mode offers only Abort; the other mode offers Break Iterations and Undo Fit.
		if(background) {
			box.add(abortButton);
		} else {
			box.add(breakButton);
			box.add(Box.createHorizontalStrut(5));
			box.add(undoButton);
		}
		box.add(Box.createHorizontalGlue());

		vert.add(box);
		vert.add(Box.createVerticalStrut(5));

		getContentPane().setLayout(new BorderLayout());		
		getContentPane().add(main,BorderLayout.CENTER);

		pack();
		// Keeps the packed size and forbids resizing, so changing texts do not change the window's
		// size.
		setSize(getPreferredSize());
		setResizable(false);
		WindowUtils.restorePosition(this,"fit_progress");

		// Replaces the placeholders with the initial values before the timer starts.
		state=createInitialState();
		refresh();
		startTimer();
	}

	/**
	 * Every key gets a value here, because the ProgressState getters unbox their values and would
	 * throw on a missing int or boolean.
	 */
	private ProgressState createInitialState() {
		ProgressState state=new ProgressState();

		state.setString(KEY_STATUS,"Fitting...");
		state.setString(KEY_SERIES_LABEL,"Fitting series...");
		state.setString(KEY_ITERATION_TEXT,"");
		state.setString(KEY_DEVIATION_TEXT,"");
		state.setString(KEY_SERIES_NAME,"");

		state.setInt(KEY_ITERATION_PROGRESS,0);
		state.setInt(KEY_DEVIATION_PROGRESS,0);
		state.setInt(KEY_SERIES_MAX,100);
		state.setInt(KEY_SERIES_PROGRESS,0);

		state.setBoolean(KEY_DEVIATION_INDETERMINATE,true);

		return state;
	}

	private void startTimer() {
		// Swing timers fire on the event thread, so refresh can change the widgets directly.
		refreshTimer=new Timer(50,new RefreshTimerListener(this));
		refreshTimer.setRepeats(true);
		refreshTimer.start();
	}

	private void stopTimer() {
		refreshTimer.stop();
	}

	void refresh() {
		// Reads from a copy, so a setState from another thread during the refresh cannot mix old
		// and new values.
		ProgressState s=getState();
		statusLabel.setText(s.getString(KEY_STATUS));
		overallLabel.setText(s.getString(KEY_SERIES_LABEL));
		iterationBar.setValue(s.getInt(KEY_ITERATION_PROGRESS));
		deviationBar.setValue(s.getInt(KEY_DEVIATION_PROGRESS));
		seriesBar.setValue(s.getInt(KEY_SERIES_PROGRESS));
		seriesBar.setMaximum(s.getInt(KEY_SERIES_MAX));
		iterationBar.setString(s.getString(KEY_ITERATION_TEXT));
		deviationBar.setString(s.getString(KEY_DEVIATION_TEXT));
		seriesBar.setString(s.getString(KEY_SERIES_NAME));
		deviationBar.setIndeterminate(s.getBoolean(KEY_DEVIATION_INDETERMINATE));
	}

	/**
	 * Stores a copy, so the caller may keep editing its own object afterwards.
	 */
	public synchronized void setState(ProgressState s) {
		state=s.copy();
	}

	public synchronized ProgressState getState() {
		return state.copy();
	}

	public void close() {
		stopTimer();
		// Saves the position under the same key the constructor restores it from.
		WindowUtils.savePosition(this,"fit_progress");
		setVisible(false);
		dispose();
	}

	public void setAbortEnabled(boolean enabled) {
		abortButton.setEnabled(enabled);
	}

	public void setBreakEnabled(boolean enabled) {
		breakButton.setEnabled(enabled);
	}

	public void setUndoEnabled(boolean enabled) {
		undoButton.setEnabled(enabled);
	}

	/**
	 * Listeners are called in the order they were added, and each is called for every click; this
	 * class offers no removal.
	 */
	public void addListener(FitListener2 l) {
		listeners.add(l);
	}

	void fireAbort() {
		Iterator i=listeners.iterator();
		while(i.hasNext())
			((FitListener2)i.next()).onAbort();
	}

	void fireBreak() {
		Iterator i=listeners.iterator();
		while(i.hasNext())
			((FitListener2)i.next()).onStop();
	}

	void fireUndo() {
		Iterator i=listeners.iterator();
		while(i.hasNext())
			((FitListener2)i.next()).onCancel();
	}
}
