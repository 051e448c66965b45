/*
 * Abstract settings base that passes change notifications straight on to Settings.
 */
package dorvira;

import java.util.Set;

public abstract class SelectableBase extends Settings {

    @Override
    public void fireChanged(Set changes) {
        super.fireChanged(changes);
    }
}
