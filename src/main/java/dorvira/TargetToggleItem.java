/*
 * Handle carrying a CursorType together with an on or off flag; both are fixed after construction.
 */
package dorvira;

public class TargetToggleItem extends Handle {
    
    private CursorType target = null;
    private boolean enabled = true;
    
    public TargetToggleItem(CursorType target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public CursorType getTarget() {
        return target;
    }

}
