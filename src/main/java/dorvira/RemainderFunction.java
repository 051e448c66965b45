/*
 * Binary function returning Java's floating-point remainder x % y, whose sign follows the
 * dividend.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class RemainderFunction extends BinaryFunction
{
	@Override
   public final double compute(double x, double y)
   {
      // Truncating division, not floor: 7 % 3 is 1, -7 % 3 is -1, 7.5 % 2 is 1.5, and a zero
      // divisor yields NaN.
      return x % y;
   }

	@Override
   public final String getName()
   {
      return "Computes the remainder of the division operation <tt>x/y</tt>,"
         + " same as <tt>x%y</tt>. Returns the value <tt>x - n*y</tt>,"
         + " where <tt>n</tt> is <tt>x/y</tt> with its fractional part truncated."
         + " The returned value has the same sign as <tt>x</tt> and is less or"
         + " equal to <tt>y</tt> in magnitude.";
   }
   
	@Override
   public List getParameterNames()
   {
      return List.of("x", "y");
   }   
}
