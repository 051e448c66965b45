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
    * Tests is errors are occurred.
    * 
    * @return true if errors are occurred. In other way returns false.
    */
   boolean hasErrors();   
}
