/*
 * Callable that runs FitDefaults.evaluateRange over one inclusive point range with its thread
 * index; it returns null, since results land in the owner's arrays.
 */
package dorvira;

import java.util.concurrent.Callable;

// class for parallel jacobian calulation
class JacobianTask implements Callable {
   
   final int start;
   final int end;
   final int index;
   final FitDefaults owner;
   
   JacobianTask(FitDefaults owner, int start, int end, int index) {
      this.owner = owner;
      this.start = start;
      this.end = end;
      this.index = index;
   }
   
   public Double compute() {
      owner.evaluateRange(start, end, index);
      return null;
   }

   @Override
   public Object call() {
      return compute();
   }

}
