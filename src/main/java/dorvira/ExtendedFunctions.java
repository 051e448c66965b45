/*
 * Each call builds a new raw-typed HashMap from six formula names to newly made function objects,
 * so changes one caller makes to the map never reach another caller.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

/**
 * Special functions offered in formulas in addition to the basic ones.
 */
class ExtendedFunctions {

	static Map getFunctions() {
		Map functions = new HashMap();
		functions.put("erf", new ErrorFunction2());
		functions.put("erfc", new ComplementaryErrorFunction());
		functions.put("gamma", new GammaFunction());
		functions.put("besselJPrime", new ModifiedBesselSecondKind());
		functions.put("besselK", new ScaledModifiedBesselFirstKind());
		functions.put("besselYPrime", new ScaledModifiedBesselSecondKind());
		return functions;
	}
}
