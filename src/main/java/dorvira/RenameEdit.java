/*
 * Renames an item undoably; names longer than 1024 characters are cut to 1024, and the command
 * name uses the cut text.
 */
package dorvira;

public class RenameEdit extends Command2 {
  private Item target;
  private String name2;
  
  public RenameEdit(Item target, String name2) {
    super(target);
    this.target = target;

    // Limit length of names.
    if (name2.length() > 1024) {
      name2 = new String(name2.substring(0,1024).toCharArray());
    }
    this.name2 = name2;
    
    super.name = "Rename '" + name2 + "'";
  }

  @Override
  protected void doAction() { 
      // name2 then holds the replaced label, so the next run restores it.
      String tmp = target.getLabel(); target.setName(name2); name2 = tmp; 
  }  
  @Override
  protected void undoAction() { doAction(); }  
}
