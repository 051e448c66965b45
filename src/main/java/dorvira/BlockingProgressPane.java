/*
 * Shows a progress box as a window's glass pane while a task runs on a low-priority worker thread.
 * runWithProgress swaps in the pane and disables the menu bar, the layered pane's actions and the
 * owned windows. It then starts a 50 ms timer and enters a secondary event loop, which holds the
 * caller while events keep flowing. Afterwards the old glass pane and the enabled state are put
 * back. Worker threads report through the ProgressListener methods, which store a status that
 * refreshView paints.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class BlockingProgressPane extends JComponent implements ProgressListener {

	/**
	 * Must be a RootPaneContainer, because setWindowsEnabled and runWithProgress cast it to one.
	 */
	private Window owner;
	/**
	 * Key is the heading shown in the label, value is the text inside the bar, and the number is
	 * the completed fraction. The worker thread writes it and the event thread reads it, so all
	 * access goes through the synchronized getter and setter.
	 */
	private ParamValue status = new ParamValue("", "", 0);

	/**
	 * A range of 0 to 1000 turns a fraction into tenths of a percent.
	 */
	private JProgressBar progressBar = new JProgressBar(0, 1000);
	private JLabel messageLabel = new JLabel("Please, wait...");
	private Timer pulseTimer;
	/**
	 * Created anew on each runWithProgress call.
	 */
	SecondaryLoop eventLoop;
	Runnable cancelTask = null;
	/**
	 * True only when a cancel listener was given. It decides whether the cancel button is laid out
	 * and which cursor is shown.
	 */
	final boolean cancellable;
	/**
	 * Set by CancelAction2 when the user cancels, and read back through isCancelled.
	 */
	boolean cancelled = false;

	/**
	 * Creates a progress pane for the given window. The pane is shown as the window's glass pane
	 * and listens to {@link ProgressListener} events while {@link #runWithProgress(Runnable)}
	 * runs a task that posts progress updates.
	 */
	public BlockingProgressPane(Window owner, String title, ActionListener cancellor) {
		this.owner = owner;
		cancellable = cancellor != null;

		messageLabel.setFont(messageLabel.getFont().deriveFont(java.awt.Font.BOLD));
		JButton cancelButton = new JButton();
		cancelButton.setIcon(IconLibrary.miniCancelIcon);
		cancelButton.setMargin(new Insets(2, 2, 2, 2));
		cancelButton.setFocusable(false);
		cancelButton.setToolTipText("Cancel (Esc)");
		CancelAction2 cancelAction = new CancelAction2(this, "Cancel", cancelButton, cancellor);
		cancelButton.setAction(cancelAction);
		// setAction copies the action's name and icon onto the button, so the icon is set again
		// and the text cleared to keep an icon-only button.
		cancelButton.setIcon(IconLibrary.miniCancelIcon);
		cancelButton.setText(null);
		// The bar stays indeterminate until a status with a positive fraction arrives.
		progressBar.setIndeterminate(true);

		int GAP = 7;
		Box hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalStrut(GAP));
		hbox.add(messageLabel);
		hbox.add(Box.createHorizontalStrut(GAP));

		Box vbox = Box.createVerticalBox();
		vbox.add(Box.createVerticalGlue());
		vbox.add(progressBar);
		vbox.add(Box.createVerticalGlue());

		Box hbox2 = Box.createHorizontalBox();
		hbox2.add(Box.createHorizontalStrut(GAP));
		hbox2.add(vbox);
		hbox2.add(Box.createHorizontalStrut(GAP));
		if (cancellable) {
			hbox2.add(cancelButton);
			hbox2.add(Box.createHorizontalStrut(GAP));
		}

		Box allvbox = Box.createVerticalBox();
		allvbox.add(Box.createVerticalStrut(GAP));
		allvbox.add(hbox);
		allvbox.add(Box.createVerticalStrut(GAP));
		allvbox.add(hbox2);
		allvbox.add(Box.createVerticalStrut(GAP));

		JPanel p = new JPanel(new BorderLayout());
		p.add(allvbox, BorderLayout.CENTER);
		p.setBorder(new ThinBorder());
		setLayout(new GridBagLayout());
		add(p);

		// Registering mouse listeners makes the glass pane receive mouse events, so clicks do not
		// fall through to the components beneath it.
		addMouseListener(new DialogMouseListener(this));
		addMouseMotionListener(new PlotMouseMotionAdapter(this));
		addKeyListener(new EscapeKeyListener2(this, cancelAction));
		// Without this, Tab and Shift+Tab would move focus instead of reaching the key listener.
		setFocusTraversalKeysEnabled(false);
		setStatus(new ParamValue(title, "", 0));
		refreshView();
	}

	private void setWindowsEnabled(boolean enabled) {
		if (owner instanceof JFrame) {
			JMenuBar menuBar = ((JFrame) owner).getJMenuBar();
			if (menuBar != null) {
				menuBar.setEnabled(enabled);
			}
		}

		// Switching off every action in the layered pane's map disables keyboard bindings
		// registered there while the task runs.
		ActionMap actions = ((RootPaneContainer) owner).getLayeredPane().getActionMap();
		if (actions != null && actions.allKeys() != null) {
			for (Object k : actions.allKeys()) {
				actions.get(k).setEnabled(enabled);
			}
		}
		// Owned windows, such as open dialogs, are disabled as well, so they cannot be used during
		// the task.
		for (Window w : owner.getOwnedWindows()) {
			w.setEnabled(enabled);
		}
	}

	private synchronized ParamValue getStatus() {
		return status.copy();
	}

	private synchronized void setStatus(ParamValue val) {
		status = val;
	}

	@Override
	public void update(String k, String v, double progress) {
		setStatus(new ParamValue(k, v, progress));
	}

	@Override
	public void updateProgress(String v, double progress) {
		// Keeps the current heading and replaces only the value text and the fraction.
		setStatus(new ParamValue(getStatus().getKey(), v, progress));
	}

	@Override
	public void updateAndRefresh(String k, String v, double progress) {
		update(k, v, progress);
		refreshOnEventThread();
	}

	private void refreshOnEventThread() {
		Runnable task = new ReloadTask(this);
		// invokeAndWait throws an Error when called on the event thread, so the task runs directly
		// there. From a worker thread, the call waits until the repaint has finished.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(task);
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	private void startTimer() {
		// A repeating Swing timer fires ReloadListener2 on the event thread every 50 ms until
		// stopTimer is called.
		pulseTimer = new Timer(50, new ReloadListener2(this));
		pulseTimer.setRepeats(true);
		pulseTimer.start();
	}

	private void stopTimer() {
		// Requires startTimer to have run first; otherwise pulseTimer is still null.
		pulseTimer.stop();
	}

	void refreshView() {
		ParamValue status = getStatus();
		messageLabel.setText(status.getKey());
		
		if (!Platform.isAqua()) {
			progressBar.setString(status.getValue());
			progressBar.setStringPainted(true);
		}
		
		// A fraction of 0.25 sets the value to 1000 * 0.25 = 250. Zero or a negative fraction
		// leaves the bar as it is, so once it turns determinate a later zero keeps its last value.
		if (status.getNumber() > 0) {
			progressBar.setIndeterminate(false);
			progressBar.setValue((int) (progressBar.getMaximum() * status.getNumber()));
		}
	}

	public void setCancelTask(Runnable t) {
		cancelTask = t;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Runs a task on separate thread, displaying the pane to block user interaction and demonstrate 
	 * progress, until task is complete. Does nothing if a task is null.
	 */
	public void runWithProgress(Runnable task) {
		if (task == null) {
			return;
		}
		SecondaryLoopRunnable loopTask = new SecondaryLoopRunnable(this, task);

		// The previous glass pane is kept so the finally block can put it back.
		Component oldPane = ((RootPaneContainer) owner).getGlassPane();
		((RootPaneContainer) owner).setGlassPane(this);	// intercept mouse, focus and keyboard events
		setWindowsEnabled(false);
		try {
			startTimer();
			setVisible(true);
			if (cancellable) {
				// A cancellable task keeps the normal cursor, so the cancel button still looks
				// clickable.
				setCursor(Cursor.getDefaultCursor());
			} else {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
	
			// the task runs on its own thread while the secondary loop keeps dispatching events
			eventLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			Thread loopThread = new Thread(loopTask);
			// Minimum priority keeps the worker from starving the event thread, which has to paint
			// progress.
			loopThread.setPriority(Thread.MIN_PRIORITY);
			loopThread.setName("Task with Progress Dialog");
			loopThread.start();
			
			// returns false at once when a short task has already finished and left the loop
			eventLoop.enter();
	
			stopTimer();
			setCursor(Cursor.getDefaultCursor());
			setVisible(false);
		} finally {
			// Runs even if starting the timer or thread throws, so the window is never left
			// disabled behind a foreign glass pane.
			setWindowsEnabled(true);
			((RootPaneContainer) owner).setGlassPane(oldPane);
		}
	}

}
