/*
 * Sink for error and warning messages with start and end positions. reportError unpacks a
 * ParseException2 into those fields.
 */
package dorvira;

public abstract class ErrorReporter {

  public abstract void report(String message,
                              int start,
                              int end,
                              boolean isWarning);

  public void reportError(ParseException2 x, boolean isWarning) {
    report(x.getMessage(),
           x.getStart(),
           x.getEnd(),
           isWarning);
  }
}
