/*
 * Command whose execute, do and undo are all empty; CompoundEdit.add discards instances of it.
 */
package dorvira;

public class PositionRestoreProperty extends Command2 {
   public PositionRestoreProperty(Item item) {
      super(item);
   }
   
   
   protected void doAction() {
      
   }
   
   protected void undoAction() {
      
   }
   
   public void execute() {
      
   }
   
   
}
