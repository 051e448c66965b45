/*
 * Source selection that copies its components when it is built, dependencies included, then gives
 * out those copies and maps any copy back to its original.
 */
package dorvira;

import java.util.List;

import javax.swing.JComponent;

public class CopyingComponentList extends SourceSelection {
  private final ComponentCopier copyCreator = new ComponentCopier();

  public CopyingComponentList(JComponent c, List components) {
    super(c,components);
    // The copies are made once, when the selection is built; later changes to the originals don't
    // reach them.
    copyCreator.copyWithDependencies(components);    
  }
  
   @Override
  public List<Item> getComponents() {
    // Looks up the copy for each original, in original order.
    return copyCreator.getCopies(this.getOriginalComponents());
  }
  
  
  @Override
  public Item getOriginalComponentFor(Item source) {
    return copyCreator.getOriginal(source);
  }
}
