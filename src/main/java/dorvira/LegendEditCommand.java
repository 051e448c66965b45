/*
 * Changes a legend's primary label, and optionally its secondary one, as an undoable command on
 * the legend's root plot. doAction swaps the stored text with the current label, so repeating it
 * serves as both undo and redo.
 */
package dorvira;

public class LegendEditCommand extends Command2 {

   private CurveSeries legend;
   private String text;
   
   // edit the second line
   private String text2 = null;

   public LegendEditCommand(CurveSeries legend, String text) {
      super(legend.getRootPlot());
      this.legend = legend;
      this.text = text;
   }
   
   public LegendEditCommand(CurveSeries legend, String text1, String text2) {
      super(legend.getRootPlot());
      this.legend = legend;
      this.text = text1;
      this.text2 = text2;
   }

   protected void doAction() {
      String old = legend.getLabelPrimary();
      legend.setLabelPrimary(text);
      // Keeps the replaced label so the next call restores it.
      text = old;
      if (text2 != null) {
         old = legend.getLabelSecondary();
         legend.setLabelSecondary(text2);
         text2 = old;
      }
   }

   protected void undoAction() {
      doAction(); // same method twice returns everything in original position
   }

   public String getName() {
      return "Legend Editing";
   }
}
