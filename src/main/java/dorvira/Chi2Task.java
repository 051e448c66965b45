/*
 * Callable that returns the weighted chi-square over one inclusive point range; computeTotalChi2
 * sums these partial results.
 */
package dorvira;

import java.util.concurrent.Callable;

//class for parallel chi square calulation
class Chi2Task implements Callable {
   
   final int start;
   final int end;
   final int index;
   final FitDefaults owner;

   Chi2Task(FitDefaults owner, int start, int end, int index) {
      this.owner = owner;
      this.start = start;
      this.end = end;
      this.index = index;
   }
   
   public Double compute() {
      return owner.chi2Range(start, end, index);
   }

   @Override
   public Object call() {
      return compute();
   }

}
