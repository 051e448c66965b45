package dorvira;

/**
 * Base of the classes holding special mathematical functions as static methods.
 */
public class BaseFunction {
}
