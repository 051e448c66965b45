/*
 * Ternary function that picks its second or third argument depending on whether the first is
 * non-zero.
 */
package dorvira;

import java.util.List;

@SuppressWarnings("serial")
class ConditionalFunction extends TernaryFunction
{
	@Override
   public final double compute(double a, double b, double c)
   {
      // NaN compares unequal to 0, so a NaN condition selects b; only 0 and -0 select c.
      return a != 0 ? b : c;
   }
	
	@Override
   public final String getName()
   {
      return "\u0421onditional function. If the first argument is true"
         + " (more strictly, if <tt>condition</tt> not equals 0) returns the"
         + " second argument, otherwise returns the third argument.";
   }
   
	@Override
   public List getParameterNames()
   {
      return List.of("condition", "if_true", "if_false");
   } 
}
