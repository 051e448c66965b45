/*
 * Immutable settings read by AxisTicks. fixedStep applies only when hasFixedStep is set, and
 * offset only when hasOffset is set. targetCount steers the step choice, and minorCount sets the
 * minors inside each interval or decade.
 */
package dorvira;

public class TickOptions
{
   final boolean hasFixedStep;
   final double fixedStep;
   final boolean hasOffset;
   final double offset;
   final int targetCount;
   final int minorCount;

   public TickOptions(boolean hasFixedStep, double fixedStep, boolean hasOffset, double offset,
           int targetCount, int minorCount)
   {
      this.hasFixedStep = hasFixedStep;
      this.fixedStep = fixedStep;
      this.hasOffset = hasOffset;
      this.offset = offset;
      this.targetCount = targetCount;
      this.minorCount = minorCount;
   }
}
