/*
 * Supplies fixed integer values for the three identifiers an IdSource must provide, returning the
 * same constant on each call.
 */
package dorvira;

public class DefaultIdSource implements IdSource {
    
    @Override
    public int getFirstId() {
        return 343265851;
    }
    
    @Override
    public int getSecondId() {
        return 310280625;
    }
    
    @Override
    public int getThirdId() {
        return 296704128;
    }
    
}
