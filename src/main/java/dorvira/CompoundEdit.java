/*
 * Groups several Command2 edits into one undoable unit: doing runs the children in insertion
 * order, and undoing runs them backwards so each child sees the state it left. The compound takes
 * its component from its first child and runs only when it has children and a component.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompoundEdit extends Command2 {
   
   private ArrayList children;

   public CompoundEdit(String name) {
      super(null);
      children = new ArrayList(2);
      this.name = name;
   }
   
   public void add(Command2 c) {
      // Position-restore commands are dropped without notice; the first accepted child sets the
      // compound's component.
      if (c instanceof PositionRestoreProperty) return;
      if (children.isEmpty())
         setComponent(c.getComponent());
      children.add(c);
   }
   
   public void addFirst(Command2 c) {
      // Always takes the new first child's component, replacing any set by add.
      setComponent(c.getComponent());
      children.add(0, c);
   }
   
   public void execute() {
      // An empty compound, or one without a component, does nothing.
      if (children.size() > 0 && getComponent() != null) {
         super.execute();
      }
   }
   
   public int size() {
      return children.size();
   }
   
   public boolean isEmpty() {
      return children.isEmpty();
   }

   public Command2 removeLast() {
      // Throws IndexOutOfBoundsException when there are no children.
      return (Command2)children.remove(children.size() - 1);
   }

   protected void doAction() {
      for (int i = 0; i < children.size(); i++) {
         ((Command2)children.get(i)).doAction();
      }
   }

   protected void undoAction() {
      for (int i = children.size() - 1; i >= 0; i--) {
         ((Command2)children.get(i)).undoAction();
      }
   }

   public String getName() {
      if (name != null) {
         return name;
      } else if (children.size() > 0) {
         // E.g. an unnamed compound whose first child is named Move reports "Move, etc".
         return ((Command2)children.get(0)).getName() + ", etc";
      } else {
         return "Complex Command";
      }
   }
   
   // the list of sub-commands is read only
   public List getChildren() {
      return Collections.unmodifiableList(children);
   }
   
   public long getSize() {
      // Own size plus every child's, which recurses through nested compounds.
      long size = super.getSize();
      for (Command2 c : (ArrayList<Command2>)children) {
         size += c.getSize();
      }
      return size;
   }
   
   public void dispose() {
      // Disposes the children in reverse order before the compound itself.
      for (int i = children.size() - 1; i >= 0; i--) {
         ((Command2)children.get(i)).dispose();
      }
      super.dispose();
   }
   
}
