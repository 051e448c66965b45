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
   void update(String comment, String units, double total);

   /**
    * Reports a value text and a progress value.
    * 
    * @param units text of the value.
    * @param total progress value.
    */
   void updateProgress(String units, double total);

   /**
    * Reports a comment and a progress value with its unit.
    * 
    * @param comment the descriptive task segment displayed to the user.
    * @param units unit of the value.
    * @param total progress value.
    */
   void updateAndRefresh(String comment, String units, double total);
}
