/*
 * Callbacks for fit progress; FitDefaults itself calls only iterationDone and fitFinished.
 */
package dorvira;

public interface FitListener {

   public void iterationDone();
   
   public void fitFinished();
   
   public void fitStarted(FitDefaults fit);
   
   public void onStep();
   
   public void onUpdate();

}
