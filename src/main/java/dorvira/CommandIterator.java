/*
 * Walks a command tree depth-first in pre-order without recursion, returning each compound before
 * its children. For a compound C with children A and B, where B holds D, the order is C, A, B, D.
 */
package dorvira;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class CommandIterator implements Iterator {
   
   // using stack to replace recurrence
   private final Deque stack = new ArrayDeque();
   
   public CommandIterator(Command2 root) {
      // ArrayDeque rejects null, so a null root throws NullPointerException.
      stack.addFirst(root);
   }
   
   public boolean hasNext() {
      return !stack.isEmpty();
   }
   
   public Command2 nextCommand() {
      if (stack.isEmpty()) {
         throw new NoSuchElementException("No enough elements");
      }
      
      Command2 first = (Command2)stack.removeFirst();
      
      if (first instanceof CompoundEdit) {
         List children = ((CompoundEdit)first).getChildren();
         // child list is in order, so add them to stack in reverse
         for (int i = children.size()-1; i >= 0; i--) {
            stack.addFirst(children.get(i));
         }
      }
      
      return first;
   }

   public void remove() {
      throw new UnsupportedOperationException();
   }

   @Override
   public Object next() {
      return nextCommand();
   }

}
