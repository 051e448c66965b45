package dorvira;

/**
 * This interface must be implemented by any class that wants to collect
 * error messages for later output.
 *
 */
public interface ErrorListener 
{
   /**
    * Reports an error that occurred during user's input processing.
    * 
    * @param token the location where the error occurred
    * @param message description of the error
    */
   void reportError(Token token, String message);  
   
   /**
    * Tells whether an error may still be reported: only the first one is kept.
    * 
    * @return true while no error has been reported
    */
   boolean acceptsErrors();   
}
