/*
 * Fits a CurveModel's parameters to observed points by weighted least squares with a
 * Levenberg–Marquardt loop. Construction stores the data, sizes every work array once and splits
 * points and parameter rows into per-thread ranges. Each pass of fit() evaluates the model and
 * Jacobian, builds the damped normal matrix and gradient, solves for a trial step, and accepts it
 * only when the weighted chi-square drops. Pool tasks write disjoint slices of modelValues,
 * jacobian and hessian, so each stage must finish before the next one reads them. Listeners hear
 * of every pass and of the end, and getCovariance reuses the same matrices after the fit.
 */
package dorvira;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FitDefaults {

   // model to be modified
   private CurveModel model;

   // initial parameters and updated parameters
   private double[] params;

   // loaded data
   private double[] observed;
   /**
    * observed, xData and weights are read with the same index, so all three need the same length;
    * the chi-square and gradient loops run over observed.length while model evaluation runs over
    * xData.length.
    */
   private double[] xData;
   private double[] weights;

   // computed iteration values
   private double[] modelValues;
   /**
    * Indexed [parameter][point]: point-range tasks each fill their own columns, while Hessian
    * tasks read whole rows.
    */
   private double[][] jacobian;
   /**
    * Holds the damped normal matrix (J^T W J with a scaled diagonal) until solveStep replaces it
    * with its inverse; getCovariance later leaves the scaled covariance here.
    */
   private Matrix hessian;
   private double[] gradient;
   private double[] delta;

   /**
    * Marquardt damping, multiplied by lambdaUp after a rejected step and divided by lambdaDown
    * after an accepted one. From the starting 1e-3 with no accepted step, fifteen rises reach
    * about 4.4e14, past maxLambda, so the sixteenth rejection ends the fit with status 4.
    */
   private double lambda = 1e-3;
   private double lambdaUp = 15.0;
   private double lambdaDown = 7.0; 
   private double maxLambda = 1e14;

   private double newChi2 = 0;
   /**
    * Relative chi-square change of the previous pass; the loop ends only once both this and the
    * current change fall below minChi2, so a single flat pass is not enough.
    */
   private double prevChange = 10;
   private double[] trialParams;
   private int iterations = 0;
   private double chi2;
   /**
    * Last relative change |newChi2/chi2 - 1|, read through getRelChange, typically from listeners.
    */
   private double relChange = 1e10;
   
   // fit configuration
   private static double minChi2 = 1.0e-9;
   /**
    * Static, so every fit() overwrites both from settings for all instances, and the static
    * getters report the values loaded by the latest fit.
    */
   private static int maxIter = 1000;

   /**
    * Volatile so that stop() or cancel() called from another thread is seen by the loop condition.
    */
   private volatile boolean running = true;
   // 0 - ok, 1 - cancelled, 2 - no data, 3 - matrix error, 4 - lambda limit reached, 5 - iteration limit reached
   private volatile int status = 0;
   
   // for concurrent (parallel) processing
   private boolean parallel = false;
   private int threadCount = 1;
   /**
    * One pool shared by all instances, created by the first instance with that instance's thread
    * count.
    */
   private static ExecutorService executor;
   private ArrayList jacobianTasks;
   private ArrayList hessianTasks;
   private ArrayList chi2Tasks;

   private ArrayList listeners = new ArrayList();

   public FitDefaults(CurveModel initModel, double[] data, double[] obsv, double[] wghts) {
      init(initModel, data, obsv, wghts);
   }

   public FitDefaults(CurveModel initModel, double[] data, double[] obsv) {
      // default weights equal to constant 1.0
      double[] wghts = new double[data.length];
      // Unit weights make chi-square the plain sum of squared residuals.
      Arrays.fill(wghts, 1.0);
      init(initModel, data, obsv, wghts);
   }
   
   // allocate matrices, vectors and other structures needed 
   private void init(CurveModel initModel, double[] data, double[] obsv, double[] wghts) {
      model = initModel;
      params = model.getValues();
      observed = obsv;
      xData = data;
      weights = wghts;
      
      // Sized by the parameter count read here; the arrays below are also sized only once, so the
      // model's parameter count must stay the same afterwards.
      hessian = new Matrix(params.length, params.length);
      
      trialParams = new double[params.length];
      
      gradient = new double[params.length];
      delta = new double[params.length];
      modelValues = new double[xData.length];
      jacobian = new double[params.length][xData.length];
      
      // check how many threads we can use
      parallel = Runtime.getRuntime().availableProcessors() > 1;
      threadCount = Math.max(1, Runtime.getRuntime().availableProcessors());
      
      // Tasks pass indexes 0 to threadCount-1 to the model's evaluate calls, the same count given
      // to the model here.
      model.allocate(threadCount);
      
      // create the pool (or reuse)
      if (executor == null) executor = Executors.newFixedThreadPool(threadCount);
      
      jacobianTasks = new ArrayList(threadCount);
      hessianTasks = new ArrayList(threadCount);
      chi2Tasks = new ArrayList(threadCount);
      
      // split a job
      for (int thread = 0; thread < threadCount; thread++) {
         int t = thread; // use local copy
         
         int N = xData.length;
         // Contiguous inclusive ranges that cover 0..N-1 exactly: for N=10 on 4 threads they are
         // 0-1, 2-4, 5-6 and 7-9.
         int i1 = N*t/threadCount;
         int i2 = N*(t+1)/threadCount - 1;
         JacobianTask jt = new JacobianTask(this, i1, i2, t);
         jacobianTasks.add(jt);
         
         // Parameter rows are split the same way; with fewer rows than threads some ranges are
         // empty, e.g. 2 rows on 4 threads give 0..-1, 0..0, 1..0 and 1..1, and the empty ones do
         // nothing.
         N = params.length;
         i1 = N*t/threadCount;
         i2 = N*(t+1)/threadCount - 1;
         HessianTask ht = new HessianTask(this, i1, i2);
         hessianTasks.add(ht);
         
         N = xData.length;
         i1 = N*t/threadCount;
         i2 = N*(t+1)/threadCount - 1;
         Chi2Task ct = new Chi2Task(this, i1, i2, t);
         chi2Tasks.add(ct);
      }

   }
   
   // main fit loop
   public void fit() {
      // With no x data it returns with status 2, without touching the model or notifying
      // listeners.
      if (xData.length == 0) {
         status = 2;
         return;
      }
      
      minChi2 = AppSettings.getSettings().getDoubleOrDefault("fit_min_chi2", minChi2);
      maxIter = AppSettings.getSettings().getIntOrDefault("fit_max_iter", maxIter);
      
      iterations = 0;
      // Starts large so the first loop test cannot stop on it.
      double dChi2 = 10;
      
      // main LM loop
      do {

         // Re-evaluates at the accepted parameters; needed on every pass because computeTotalChi2
         // left the model set to the trial ones.
         updateModel();
         
         // Reads modelValues, so it must follow updateModel; likewise the Hessian and gradient
         // read the jacobian filled there.
         chi2 = computeChi2();
         
         buildHessian();
         
         computeGradient();
         
         try {
            // Jama's inverse throws a RuntimeException for a singular matrix, which ends the fit
            // with status 3 and params still at the last accepted values.
            solveStep();
         } catch (RuntimeException e) {
            // matrix error
            running = false;
            status = 3;
            break;
         }
         
         newChi2 = computeTotalChi2();
         
         // NaN fails every comparison, so it is tested separately to treat a non-finite trial fit
         // as a rejected step.
         if (newChi2 >= chi2 || Double.isNaN(newChi2)) {
            // worse than before move (or fitted model has infs/nans - ignore)
            // make step smaller
            if (lambda < maxLambda) {
               lambda *= lambdaUp;
            } else {
               running = false;
               status = 4;
               break;
            }
         } else {
            // improvement folowed by updating parameters 
            // make step bigger
            lambda /= lambdaDown;
            // Accepts the trial step by copying it into params in place.
            System.arraycopy(trialParams, 0, params, 0, params.length);
         }
         
         
         // Example: chi2 100 and newChi2 90 give 0.1; after a rejected step the change is still
         // measured against the rejected trial value.
         relChange = StrictMath.abs(newChi2/chi2 - 1.0);
         notifyIterated();

         // next iteration
         iterations++;
         
         prevChange = dChi2;
         dChi2 = StrictMath.abs(newChi2/chi2 - 1.0);
         
         // repeat until model is changing meaningful amount
      } while (running && (Double.isNaN(newChi2) || dChi2 >= minChi2 || prevChange >= minChi2) && iterations < maxIter);
      
      if (iterations >= maxIter) {
         status = 5;
      }
      
      // Leaves the model on the accepted parameters, then refreshes modelValues and chi2 so
      // getChi2 reports the accepted fit rather than the last trial.
      model.setValues(params);
      
      // updating baseline curve
      updateModel();
      chi2 = computeChi2();
      running = false;
      notifyFinished();
   }
   
   private void updateModel() {
      model.setValues(params);
      if (parallel) {
         runTasks(jacobianTasks);
      } else {
         evaluateRange(0, xData.length-1, 0);
      }
   }
   
   /**
    * Fills modelValues and the jacobian columns for points i1..i2 inclusive; thread is passed with
    * every model call, so concurrent ranges use distinct indexes.
    */
   void evaluateRange(int i1, int i2, int thread) {
      for (int i = i1; i <= i2; i++) {
         modelValues[i] = model.evaluate(xData[i], thread);
         for (int iParam=0; iParam < params.length; iParam++) {
            jacobian[iParam][i] = model.evaluateDerivative(xData[i], iParam, thread);
         }
      }
   }
   
   // simple solver for linear problems
   protected void solveStep() {
      // Computes delta = H^-1 g; the inverse replaces the field, and buildHessian refills it entry
      // by entry on the next pass.
      hessian = hessian.inverse();
      
      for (int i=0; i<hessian.getRowDimension(); i++) {
         double sum = 0;
         for (int j=0; j<hessian.getColumnDimension(); j++) {
            sum += hessian.get(i, j)*gradient[j];
         }
         delta[i] = sum;
      }
      
      // set parameters to new trial step
      for (int i=0; i<params.length; i++) {
         trialParams[i] = params[i] + delta[i];
      }
   }
   
   // calulate baseline model chi square
   protected double computeChi2() {
      // Weighted sum of squared residuals at the current params, read from the cached modelValues.
      double chi2 = 0.0;
      for (int i=0; i<observed.length; i++) {
         double res = observed[i] - modelValues[i];
         chi2 += weights[i] * res * res;
      }
      return chi2;
   }
   
   // calulate model chi square with trial parameters
   // if need be multi-processed
   protected double computeTotalChi2() {
      // Evaluates the model directly at trialParams, leaving modelValues and jacobian unchanged.
      model.setValues(trialParams);
      if (parallel) {
         try {
            // invokeAll waits for every range; the partial sums are added in list order.
            List results = executor.invokeAll(chi2Tasks);
            double totalChi2 = 0.0;
            for (Future chi2f : (List<Future>) results) {
               totalChi2 = totalChi2 + (Double) chi2f.get();
            }
            return totalChi2;
         } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted or failed task yields NaN, which the fit loop treats as a rejected
            // step.
            return Double.NaN;
         } catch (ExecutionException e) {
            e.printStackTrace();
            return Double.NaN;
         }
      } else {
         return chi2Range(0, observed.length-1, 0);
      }
   }
   
   // clculate chi square on data range 
   protected double chi2Range(int xstart, int xend, int id) {
      double chi2Sum = 0.0;
      for (int i = xstart; i <= xend; i++) {
         double res = observed[i] -  model.evaluate(xData[i], id);
         chi2Sum += weights[i] * res * res;
      }
      return chi2Sum; 
   }
   
   // calculate Hesscian matrix
   protected void buildHessian() {
      if (parallel) {
         runTasks(hessianTasks);
      } else {
         buildHessianRange(0, params.length-1);
      }
   }

   /**
    * Each call fills complete rows iPar1..iPar2, so parallel tasks never write the same entry.
    * Entry (i,j) is the weighted dot product of jacobian rows i and j, and the diagonal is scaled
    * by 1+lambda, e.g. 4.0 with lambda 1e-3 becomes 4.004.
    */
   void buildHessianRange(int iPar1, int iPar2) {
      for (int iParamI = iPar1; iParamI <= iPar2; iParamI++) {
         for (int iParamJ = 0; iParamJ < params.length; iParamJ++) {
            double sum = 0.0;
            for (int k=0; k<observed.length; k++) {
               sum += weights[k] * jacobian[iParamI][k] * jacobian[iParamJ][k];
            }
            if (iParamI == iParamJ) {
               sum = sum * (1.0 + lambda);
            }
            hessian.set(iParamI, iParamJ, sum);
         }
      }
   }
   
   /**
    * invokeAll blocks until all tasks finish; an exception inside a task is held in its Future and
    * not inspected here.
    */
   private void runTasks(Collection tasks) {
      try {
         executor.invokeAll(tasks);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
   }

   // calculate gradient of a model in current point
   protected void computeGradient() {
      // g = J^T W r with r = observed - model, so solveStep's delta = H^-1 g moves the model
      // toward the data.
      for (int iParam = 0; iParam < params.length; iParam++) {
         double sum = 0.0;
         for (int k = 0; k < observed.length; k++) {
            sum += weights[k] * (observed[k] - modelValues[k]) * jacobian[iParam][k];
         }
         gradient[iParam] = sum;
      }
   }
   
   // call after fit - get covariance matrix for current parameters
   public Matrix getCovariance() {
      // Tries lambda 0 for the undamped J^T W J; if that cannot be inverted, the matrix damped
      // with the saved lambda is used, and a second failure propagates to the caller.
      double savedLambda = lambda;
      updateModel(); //update matrices and vectors to reflect current model
      lambda = 0.0;
      buildHessian();
      try {
         hessian = hessian.inverse();
      } catch (Exception e) {
         lambda = savedLambda;
         buildHessian();
         hessian = hessian.inverse();
      }
      
      // correct for overall chi square
      double varianceScale = chi2 / (observed.length - params.length);
      hessian = hessian.times(varianceScale);
      
      return hessian;
   }
   
   // assume statistical independence of parameters to derive
   // error from diagonal of covariance matrix
   public static double[] errorsFromCovariance(Matrix covar) {
      // Takes square roots of the diagonal; a negative diagonal entry gives NaN.
      double[] errors = new double[covar.getColumnDimension()];
      for (int i=0; i<errors.length; i++) {
         errors[i] = StrictMath.sqrt(covar.get(i,i));
      }
      return errors;
   }
   
   /**
    * Ends the loop after the current pass with status unchanged; the final model update and
    * onStandardDeviations still run.
    */
   public void stop() {
      running = false;
   }
   
   /**
    * Like stop, but records status 1.
    */
   public void cancel() {
      status = 1;
      running = false;
   }

   public int getStatus() {
      return status;
   }
   
   public double getChi2() {
      return chi2;
   }

   /**
    * Weighted sum of squared deviations from the unweighted mean, not divided by any count; empty
    * data gives 0.
    */
   public double getWeightedVariance() {
      double meanY = 0;
      for (int i = 0; i < observed.length; i++) {
         meanY += observed[i];
      }
      meanY /= observed.length;

      double localVar = 0;
      for (int i = 0; i < observed.length; i++) {
         double diff = observed[i] - meanY;
         localVar += diff*diff*weights[i];
      }
      return localVar;
   }
   
   /**
    * Point count minus parameter count, the same divisor getCovariance uses.
    */
   public int getDegreesOfFreedom() {
      return observed.length - model.getValues().length;
   }

   public double getRelChange() {
      return relChange;
   }

   public int getIterations() {
      return iterations;
   }

   public static int getMaxIterations() {
      return maxIter;
   }
   
   public static double getMinChi2() {
      return minChi2;
   }

   public int getParameterCount() {
      return params.length;
   }
   
   public void refreshView() {
      model.release();
   }

   public void addListener(FitListener listener) {
      if (listener != null) listeners.add(listener);
   }
   
   public void removeListener(FitListener listener) {
      listeners.remove(listener);
   }

   /**
    * Runs on the thread calling fit(), once per pass after relChange is set.
    */
   public void notifyIterated() {
      for (FitListener listener : (ArrayList<FitListener>)listeners) {
         listener.onIteration();
      }
   }
   
   public void notifyFinished() {
      for (FitListener listener : (ArrayList<FitListener>)listeners) {
         listener.onStandardDeviations();
      }
   }

}
