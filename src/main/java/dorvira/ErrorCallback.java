/*
 * Callback that receives a ParseException2 describing a formula error.
 */
package dorvira;

public interface ErrorCallback {
  void onError(ParseException2 x);
}
