/*
 * Builds one axis's tick positions at construction. A linear pass spaces majors evenly with minors
 * between them, and a log pass places powers of ten with minors inside each decade; both append to
 * the same two lists. Linear scales and log ranges spanning few decades take the linear pass, and
 * log scales also take the log pass. A candidate is kept only if toScreen maps it inside the view
 * range, and minors equal to a major are dropped last.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

public class AxisTicks
{
   private final Range dataRange;
   private final Range viewRange;
   private final Scale2 scale;
   private final boolean inverted;
   private final TickOptions options;

   private double step;
   /**
    * Set to step by the linear pass, then overwritten by the log pass with 10 raised to its decade
    * step.
    */
   private double majorStep;
   private final List<Double> majorTicks = new ArrayList<Double>();
   private final List<Double> minorTicks = new ArrayList<Double>();

   public static double computeStep(double min, double max, int tickCount)
   {
      // Example: 0 to 10 with tickCount 5 gives a raw step of 2, shrunk by a relative 1e-14 before
      // NiceScale.niceStep; the direction passed is -1 whenever max is not above min.
      double step = (max - min) / tickCount;
      return NiceScale.niceStep(step * 0.99999999999999, max > min ? 1 : -1);
   }

   public AxisTicks(Range dataRange, Range viewRange, Scale2 scale, boolean inverted, TickOptions options)
   {
      this.dataRange = dataRange;
      this.viewRange = viewRange;
      this.scale = scale;
      this.inverted = inverted;
      this.options = options;
      computeTicks();
   }

   public boolean isTinyLogRange()
   {
      // Every LinearScale qualifies; a LogScale qualifies when its span in decades is under
      // targetCount / 2 (integer division), so targetCount 5 allows spans under 2 decades.
      return (this.scale instanceof LinearScale) ||
              (this.scale instanceof LogScale && 
                 StrictMath.abs(
                    StrictMath.log10(this.dataRange.getTo()) -
                    StrictMath.log10(this.dataRange.getFrom())) < options.targetCount / 2);
   }

   public double getStep()
   {
      return this.step;
   }

   public double getMajorStep()
   {
      return this.majorStep;
   }

   public List<Double> getMajorTicks()
   {
      return this.majorTicks;
   }

   public List<Double> getMinorTicks()
   {
      return this.minorTicks;
   }

   private void computeTicks()
   {
      majorTicks.clear();
      minorTicks.clear();
      // A narrow log range runs both passes, and the log pass then skips majors the linear pass
      // already added.
      if (isTinyLogRange()) {
         computeLinearTicks();
      }
      if (scale instanceof LogScale) {
         computeLogTicks();
      }
      // Remove minor ticks that coincide with major ticks.
      for(int i = 0; i < minorTicks.size(); ++i) {
         if (containsTick(majorTicks, minorTicks.get(i))) {
            // Decrementing i re-examines the index that the removal shifted the next element into.
            minorTicks.remove(i--);
         }
      }
   }

   private void computeLinearTicks()
   {
      if (options.hasFixedStep) {
         step = options.fixedStep;
         if (dataRange.getTo() - dataRange.getFrom() < 0) {
            step = -step;
         }
      } else {
         step = computeStep(dataRange.getFrom(), dataRange.getTo(), options.targetCount);
      }
      // Falls back to ten intervals when the step is unusable or gives over 1024 intervals: range
      // 0..1e6 with fixed step 1 becomes step 1e5.
      if (step == 0 || Double.isNaN(step) || Double.isInfinite(step)
              || (dataRange.getTo() - dataRange.getFrom()) / step > 1024) {
         step = (dataRange.getTo() - dataRange.getFrom()) / 10.0;
      }
      // An empty range, from equal to to, ends here with step 0 and no ticks.
      if (step == 0) {
         return;
      }
      majorStep = step;
      double stepOffset = 0;
      if (options.hasOffset) {
         // Only the offset's remainder within one step matters: offset 7 with step 5 shifts every
         // tick by 2.
         stepOffset = (options.offset % step);
         if (Math.abs(stepOffset / options.offset) < 1e-14) {
            stepOffset = 0;  // Treat an offset that is a multiple of the step as no offset
         } 
      }
      int tickCount = 0;
      // One extra multiple on each side lets offset-shifted majors, and the minors after the
      // multiple just below the range, reach both edges.
      long m0 = (long) Math.floor(dataRange.getFrom() / step) - 1;
      long m1 = (long) Math.ceil(dataRange.getTo() / step) + 1;
      // The 1024 cap counts every candidate, visible or not, majors and minors alike.
      for(long multiple = m0; multiple < m1 && tickCount < 1024; ++multiple)
      {
         double major = multiple * step + stepOffset;
         tickCount++;
         if (isVisible(toScreen(major))) {
            majorTicks.add(major);
         }
         for(int i = 0; i < options.minorCount && tickCount < 1024; ++i) {
            tickCount++;
            // Step 10 with minorCount 4 puts minors at major + 2, 4, 6 and 8.
            double minor = major + step * (i + 1) / (options.minorCount + 1);
            double screen = toScreen(minor);
            if (!isAtLeast(screen, viewRange.getFrom(), viewRange.getLength()))
                continue; // pre-window
            if (!isAtMost(screen, viewRange.getTo(), viewRange.getLength()))
                continue; // post-window
            minorTicks.add(minor);
         }
      }
   }

   private void computeLogTicks()
   {
      double logAxisMin = StrictMath.log10(dataRange.getFrom());
      double logAxisMax = StrictMath.log10(dataRange.getTo());
      int minPower = (int) Math.floor(logAxisMin);
      int maxPower = ((int) Math.floor(logAxisMax)) + 1;
      double expSpan = logAxisMax >= logAxisMin ?  Math.max(Math.abs(logAxisMax - logAxisMin), 1)
            :  -Math.max(Math.abs(logAxisMax - logAxisMin), 1);  
      // E.g. 12 decades with targetCount 5 feed floor((12 - 2) / 5) + 1 = 3 to niceStep; the
      // result is clamped to at least 1.
      int majorStepLog = Math.max(1, (int) NiceScale.niceStep(
              Math.floor((Math.abs(expSpan) - 2) / options.targetCount) + 1, 1));
      if (expSpan < 0) majorStepLog = -majorStepLog;
      majorStep = StrictMath.pow(10, majorStepLog);
      int tickCount = 0;
      // Starts one step below minPower, using integer division: minPower 3 with step 2 starts at
      // (1 - 1) * 2 = 0.
      for (int power0 = (minPower / majorStepLog - 1) * majorStepLog;
         (majorStepLog > 0 ? power0 <= maxPower + 1 : power0 >= maxPower - 1) &&
            tickCount < 1024; power0 += majorStepLog) 
      {
         tickCount++;
         double major = StrictMath.pow(10, power0);
         if (isVisible(toScreen(major)) && !containsTick(majorTicks, major)) {
            majorTicks.add(major);
         }
         for (int power = 1; power <= majorStepLog && tickCount < 1024; ++power) {
            for (int i = 0; i < options.minorCount && tickCount < 1024; ++i) {
               tickCount++;
               // With minorCount 9, power0 0 and step 2, the minors are 1 to 9, then 10 to 90.
               double minor = StrictMath.pow(10, power0 + power) * (i + 1) / (options.minorCount + 1);
               double screen = toScreen(minor);
               if (!isAtLeast(screen, viewRange.getFrom(), viewRange.getLength()))
                  continue; // pre-window
               if (!isAtMost(screen, viewRange.getTo(), viewRange.getLength()))
                  continue; // post-window
               minorTicks.add(minor);
            }
         }
      }
   }

   /**
    * Maps v linearly, in the scale's transformed units, from the data range onto the view range:
    * transformed data 0..100, view 0..200 and v at 25 give 50, or 150 when inverted.
    */
   private double toScreen(double v)
   {
      if (inverted) {
         return viewRange.getTo() - ((scale.transform(v) - scale.transform(dataRange.getFrom())) * (viewRange.getTo() - viewRange.getFrom()) /
               (scale.transform(dataRange.getTo()) - scale.transform(dataRange.getFrom())));
      }
      else {
         return viewRange.getFrom() + ((scale.transform(v) - scale.transform(dataRange.getFrom())) * (viewRange.getTo() - viewRange.getFrom()) /
               (scale.transform(dataRange.getTo()) - scale.transform(dataRange.getFrom())));
      }
   }

   private boolean isVisible(double screenPos)
   {
      return isAtLeast(screenPos, viewRange.getFrom(), viewRange.getLength()) &&
            isAtMost(screenPos, viewRange.getTo(), viewRange.getLength());
   }

   /**
    * An absolute 1e-6 slack keeps ticks that lie exactly on a view edge.
    */
   private static boolean isAtLeast(double a1, double a2, double sz)
   {
      return (a1 + 0.000001 >= a2);
   }

   private static boolean isAtMost(double a1, double a2, double sz)
   {
      return (a1 <= a2 + 0.000001);
   }

   private static boolean containsTick(List<Double> ticks, double value)
   {
      for (double v : ticks) {
         // Matches within a relative 1e-6; a value of 0 makes the ratio infinite or NaN, so 0
         // never matches.
         if (StrictMath.abs(v - value) / StrictMath.abs(value) < 1.0e-06) {
            return true;
         }
      }
      return false;
   }

   public Range getDataRange()
   {
      return dataRange;
   }

   public Scale2 getScale()
   {
      return scale;
   }

}
