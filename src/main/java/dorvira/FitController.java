/*
 * Drives a fit progress dialog from a fitter's callbacks, and handles the user's stop requests and
 * the final result. The constructor builds the dialog, registers for its button events and takes a
 * working copy of its state. Fitter callbacks and updateProgress edit that copy and push it back,
 * and the dialog's timer repaints from it. setFitter and onFinished hand work to the Swing event
 * thread and wait for it, so the fitter is attached, or the result is shown, before the calling
 * thread goes on. setDataSet must run before a fit, because the values it snapshots are what
 * undoFit compares against afterwards.
 */
package dorvira;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public final class FitController implements FitListener,FitListener2{	
	PlotWindow host;
	/**
	 * Set only through setFitter on the event thread; it is null until then and again after
	 * detach, so the stop path checks it first.
	 */
	FitDefaults fitter=null;
	private FitPlot dataSet;
	/**
	 * Value of each data series at the time setDataSet ran, kept at the same index as in the data
	 * series list.
	 */
	private double[] initialValues;
	/**
	 * True for the layout with an overall series bar and an Abort button; in that mode the dialog
	 * is left open when a fit finishes.
	 */
	boolean background;
	private boolean stopped=false;
	/**
	 * Construction time in milliseconds; the remaining-time estimate measures elapsed time from
	 * here.
	 */
	private long start;
	private int iteration;
	private double deviation;
	private FitProgressDialog progressDialog;
	/**
	 * Working copy that this class edits and pushProgress hands to the dialog; the dialog keeps a
	 * separate copy of its own.
	 */
	ProgressState progressState;

	public FitController(PlotWindow host,boolean background) {
		this.host=host;
		this.background=background;

		progressDialog=new FitProgressDialog(host,background);
		progressDialog.addListener(this);
		progressState=progressDialog.getState();
		start=System.currentTimeMillis();
	}

	public FitController(PlotWindow host,FitPlot ds) {
		this(host,false);
		setDataSet(ds);
	}

	public void setDataSet(FitPlot ds) {
		dataSet=ds;
		captureInitialValues();
	}

	public void updateProgress(String name,int step,int dcount) {
		long endTime=System.currentTimeMillis();
		String timeLeft="";

		if(step>0) {
			// Remaining seconds scale the elapsed time by series left per series done. For
			// example, 20000 ms after 2 of 10 gives 20000*8/2/1000 = 80 s, shown as 01:20. Step 0
			// is skipped so there is no division by zero.
			long seconds=(endTime-start)*(dcount-step)/step/1000;
			int mins=(int)(seconds/60);
			timeLeft=String.format(", %02d:%02d left",mins,(int)(seconds-mins*60));
		}

		progressState.setString(FitProgressDialog.KEY_SERIES_LABEL,
			"Fitting series"+timeLeft+" ("+(step+1)+"/"+dcount+")...");
		progressState.setString(FitProgressDialog.KEY_SERIES_NAME,name);
		progressState.setInt(FitProgressDialog.KEY_SERIES_MAX,dcount);
		progressState.setInt(FitProgressDialog.KEY_SERIES_PROGRESS,step);

		pushProgress();
	}

	/**
	 * Gives the dialog a copy of the working state; the dialog's timer displays it on its next
	 * tick.
	 */
	void pushProgress() {
		progressDialog.setState(progressState);
	}

	/**
	 * The dialog is modal, so this call blocks until the dialog is hidden again.
	 */
	public void showProgress() {
		progressDialog.setVisible(true);
	}

	public void setProgressVisible(boolean v) {
		progressDialog.setVisible(v);
	}

	public void closeProgress() {
		progressDialog.close();
	}

	@Override
	public void onIteration() {
		iteration=fitter.getIterations();
		deviation=fitter.getRelChange();
		refreshProgress();
	}

	private void refreshProgress() {
		progressState.setBoolean(FitProgressDialog.KEY_DEVIATION_INDETERMINATE,false);
		// The iteration count, offset by two, is shown as a percent of the maximum. For example,
		// iteration 3 of 50 gives 5*100/50 = 10, and the text never shows more than the maximum.
		progressState.setInt(FitProgressDialog.KEY_ITERATION_PROGRESS,(iteration+2)*100/FitDefaults.getMaxIterations());
		progressState.setString(FitProgressDialog.KEY_ITERATION_TEXT,
			"Iteration "+Math.min(iteration+2,FitDefaults.getMaxIterations())+" / "+FitDefaults.getMaxIterations());

		// The natural log of the relative change divided by FitDefaults.getMinChi2(). A ratio of 1
		// gives a bar value of 101, and each rise of 30 in the log lowers the value by 100.
		double lpp=Math.log(deviation/FitDefaults.getMinChi2());

		progressState.setInt(FitProgressDialog.KEY_DEVIATION_PROGRESS,(int)(-lpp*100/30.0+101));

		// A zero or NaN change leaves the deviation bar with no text.
		if(deviation==0||Double.isNaN(deviation))
			progressState.setString(FitProgressDialog.KEY_DEVIATION_TEXT,"");
		else
			progressState.setString(FitProgressDialog.KEY_DEVIATION_TEXT,"Deviation decrement "+NumberFormatter.getInstance().format2(deviation));

		pushProgress();
	}

	@Override
	public void onStandardDeviations() {
		// Reported only while the fitter's status is 0.
		if(fitter.getStatus()==0) {
			refreshProgress();
			progressState.setString(FitProgressDialog.KEY_STATUS,"Evaluating standard deviations...");
			pushProgress();
		}
	}

	@Override
	public void onFinished() {
		refreshProgress();

		try {
			// Runs the result report on the event thread and waits for it; interruption and
			// exceptions thrown inside it are ignored.
			SwingUtilities.invokeAndWait(new FitResultNotifier(this));
		} catch (InterruptedException e) {}
		catch (InvocationTargetException e) {}
	}

	private void captureInitialValues() {
		ArrayList<Variable> ds=dataSet.getDataSeriesList();

		initialValues=new double[ds.size()];

		for(int i=0;i<ds.size();i++)
			initialValues[i]=ds.get(i).getValue();	
	}

	/**
	 * Hides and unhighlights every curve of the data set, then shows and highlights the one
	 * holding the suspicious series. It also refreshes the curve table when the data set's frame
	 * is a FitPlotPanel. Returns true only when such a curve was found; any exception gives false.
	 */
	boolean undoFit() {
		try {
			Curve c=suspiciousParameter();

			if(c==null)
				return false;

			List<Curve> pl=dataSet.getCurves();

			for(Curve p:pl) {
				p.setHighlighted(false);
				p.setVisible(false);
			}

			c.setVisible(true);
			c.setHighlighted(true);

			DrawingPanel fp=host.getController().findFrameFor(dataSet);
			if(fp!=null&&fp instanceof FitPlotPanel)
				((FitPlotPanel)fp).getCurveListPanel().curveTable.refreshTable();

			return true;
		} catch(Exception e) {
			return false;
		}
	}

	private Curve suspiciousParameter() {
		Variable ds=suspiciousSeries();
		if(ds!=null)
			return dataSet.findCurve(((CurveUsage) ds.getUsages().get(0)).getCurve());
		else return null;
	}

	private Variable suspiciousSeries() {
		ArrayList<Variable> ds=dataSet.getDataSeriesList();

		for(int i=0;i<ds.size();i++)
			if(Math.abs(Math.log10(Math.abs(initialValues[i]))-Math.log10(Math.abs(ds.get(i).getValue()))) >2)
				return ds.get(i);

		return null;
	}

	@Override
	public void onStart() {}

	@Override
	public void onAbort() {
		stopFitting("Fitting aborted by user, wait",false);
	}

	@Override
	public void onStop() {
		stopFitting("Fitting stopped by user, wait",false);
	}

	@Override
	public void onCancel() {
		// Undo Fit arrives here; it is the only request that calls cancel rather than stop on the
		// fitter.
		stopFitting("Fitting cancelled by user, wait",true);
	}

	/**
	 * Marks the fit as stopped, shows the status text and disables all three dialog buttons. It
	 * then calls cancel on the fitter when undo is true, and stop otherwise.
	 */
	private void stopFitting(String status,boolean undo) {
		stopped=true;
		progressState.setString(FitProgressDialog.KEY_STATUS,status);
		pushProgress();
		progressDialog.setAbortEnabled(false);
		progressDialog.setBreakEnabled(false);
		progressDialog.setUndoEnabled(false);

		if(fitter!=null) {
			if(undo)
				fitter.cancel();
			else
				fitter.stop();
		}
	}

	@Override
	public void setFitter(FitDefaults fd) {
		try {
			// Swaps the fitter on the event thread and waits, so listener registration and the
			// start texts are in place before the caller continues.
			SwingUtilities.invokeAndWait(new FitStartRunnable(this,fd));
		} catch (InterruptedException e) {}
		catch (InvocationTargetException e) {}
	}

	public FitDefaults getFitter() {
		return fitter;
	}

	public boolean isAborted() {
		return stopped;
	}

	/**
	 * Drops the links to the data set and the fitter and unregisters from the fitter; the dialog
	 * is not closed here.
	 */
	public void detach() {
		dataSet=null;
		if(fitter!=null)
			fitter.removeListener(this);
		fitter=null;
	}	
}
