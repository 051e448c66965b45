package dorvira;

import java.util.List;

import javax.swing.JComponent;

public class CopyingComponentList extends SourceSelection {
  private final ComponentCopier copyCreator = new ComponentCopier();

  public CopyingComponentList(JComponent c, List components) {
    super(c,components);
    copyCreator.setSource(components);    
  }
  
   @Override
  public List getComponents() {
    return copyCreator.copyAll(this.getOriginalComponents());
  }
  
  
  @Override
  public Item getOriginalComponentFor(Item source) {
    return copyCreator.originalOf(source);
  }
}
