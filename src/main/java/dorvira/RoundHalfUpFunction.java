/*
 * Unary function rounding to the nearest integer with ties away from zero, through BigDecimal
 * HALF_UP.
 */
package dorvira;

import java.math.BigDecimal;
import java.math.RoundingMode;

@SuppressWarnings("serial")
class RoundHalfUpFunction extends UnaryFunction
{
	@Override
   public final double compute(double x)
   {
      // NaN and infinities return unchanged because BigDecimal cannot represent them; valueOf goes
      // through the decimal string, so 2.5 gives 3 and -2.5 gives -3.
      return Double.isNaN(x) || Double.isInfinite(x) ? x : BigDecimal.valueOf(x).setScale(0, RoundingMode.HALF_UP).doubleValue();
   }

	@Override
   public final String getName()
   {           
      return "Rounds the value to the nearest integer. If the fractional part"
         + " is exactly 0.5, rounds away from zero to the integer with larger"
         + " magnitude (\"round half away from zero\").";
   }
}
