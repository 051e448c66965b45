/*
 * Callbacks for fit progress; FitDefaults itself calls only onIteration and onStandardDeviations.
 */
package dorvira;

public interface FitListener {

   public void onIteration();
   
   public void onStandardDeviations();
   
   public void setFitter(FitDefaults fit);
   
   public void onStart();
   
   public void onFinished();

}
