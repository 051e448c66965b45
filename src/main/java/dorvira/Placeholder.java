/*
 * Declares an empty public class with no fields or methods.
 */
package dorvira;

public class Placeholder {
}
