package dorvira;

/**
 * Progress callback interface for implementation by various progress indication widgets.
 */
public interface ProgressListener {

   /**
    * Reports a comment and a progress value with its unit.
    * 
    * @param comment the descriptive task segment displayed to the user.
    * @param units unit of the value.
    * @param total progress value.
    */
   void setWithUnit(String comment, String units, double total);

   /**
    * Reports a comment and a progress value.
    * 
    * @param comment the descriptive task segment displayed to the user.
    * @param total progress value.
    */
   void setValue(String comment, double total);

   /**
    * Reports a comment and a progress value with its unit.
    * 
    * @param comment the descriptive task segment displayed to the user.
    * @param units unit of the value.
    * @param total progress value.
    */
   void setWithUnitAt(String comment, String units, double total);
}
