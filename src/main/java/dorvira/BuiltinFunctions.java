/*
 * Builds one shared, read-only registry that maps expression names to function objects. A static
 * initializer merges the base table from buildBaseFunctions with the table from
 * ExtendedFunctions.getFunctions, then wraps the result so callers of getFunctions can read it but
 * not change it. Several names map to separate classes doing the same computation, such as log and
 * ln, log10 and lg, tan and tg.
 */
package dorvira;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BuiltinFunctions {
   
   /**
    * Filled once during class initialization; every caller of getFunctions receives this same map.
    */
   private static final Map<String, Function2> functions;

   static {
	   Map temp = new HashMap();
      temp.putAll(buildBaseFunctions());
      // Added after the base table, so an extended entry with the same name replaces the base one.
      temp.putAll(ExtendedFunctions.getFunctions());
      // Any put on the returned view throws UnsupportedOperationException.
      functions = Collections.unmodifiableMap(temp); 
   }

   public static Map<String, Function2> getFunctions() {
      return functions;
   }

   /**
    * Creates a fresh mutable map on each call; string keys are case-sensitive, so isNaN and isnan
    * are different names.
    */
   private static Map buildBaseFunctions() {
	  
	   Map functions = new HashMap();

      // rand takes a scale argument, while random takes none.
      functions.put("rand", new RandomScaleFunction());

      functions.put("random", new RandomFunction());

      functions.put("abs", new AbsoluteValueFunction());

      functions.put("sqrt", new SquareRootFunction());

      functions.put("cbrt", new CubeRootFunction());

      functions.put("exp", new ExponentialFunction());

      functions.put("expm1", new ExpMinusOneFunction());

      functions.put("ceil", new CeilingFunction());

      functions.put("floor", new FloorFunction());
      
      functions.put("rint", new RoundHalfEvenFunction()); 

      functions.put("round", new RoundHalfUpFunction());

      functions.put("rem", new RemainderFunction());

      functions.put("sign", new SignumFunction());

      functions.put("ulp", new UlpFunction());

      functions.put("log", new NaturalLogFunction());

      functions.put("ln", new LnFunction());

      functions.put("log10", new CommonLogFunction());
      
      functions.put("log2", new BinaryLogFunction());

      functions.put("lg", new Log10AliasFunction());
      
      functions.put("log1p", new Log1pFunction());

      functions.put("deg", new RadiansToDegreesFunction());

      functions.put("rad", new ToRadiansFunction());

      functions.put("sin", new SinFunction());

      functions.put("cos", new CosFunction());

      functions.put("tan", new TanFunction());

      functions.put("tg", new TanAliasFunction());

      functions.put("csc", new CosecantFunction());

      functions.put("sec", new SecantFunction());

      functions.put("ctg", new CotangentFunction());

      functions.put("asin", new ArcSineFunction());

      functions.put("acos", new ArcCosineFunction());

      functions.put("atan", new ArcTangentFunction());

      functions.put("atan2", new ArcTangent2Function());

      functions.put("sinh", new HyperbolicSineFunction());

      functions.put("cosh", new HyperbolicCosineFunction());

      functions.put("tanh", new HyperbolicTangentFunction());

      functions.put("hypot", new HypotFunction());

      functions.put("max", new MaxFunction());

      functions.put("min", new MinFunction());
      
      functions.put("if", new ConditionalFunction());
      
      functions.put("xor", new XorFunction());
      
      functions.put("isNaN", new IsNaNFunction());
      
      functions.put("isFinite", new IsFiniteFunction());
      
      functions.put("isInfinite", new IsInfiniteFunction());

      return functions;
   }

}
