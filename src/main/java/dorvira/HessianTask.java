/*
 * Callable that fills Hessian rows start..end of its owner through buildHessianRange, returning
 * null because the rows are written into the owner's matrix.
 */
package dorvira;

import java.util.concurrent.Callable;

//class for parallel hessian matrix calulation
class HessianTask implements Callable {
   
   final int start;
   final int end;
   final FitDefaults owner;
   
   HessianTask(FitDefaults owner, int start, int end) {
      this.owner = owner;
      this.start = start;
      this.end = end;
   }
   
   public Double compute() {
      owner.buildHessianRange(start, end);
      return null;
   }

   @Override
   public Object call() {
      return compute();
   }

}
