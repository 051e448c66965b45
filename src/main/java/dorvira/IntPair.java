/*
 * Immutable pair of ints with value-based equals and hashCode, so pairs can serve as map keys or
 * set elements. A pair counts as undefined when either part is negative, and one shared (-1, -1)
 * instance stands for that default.
 */
package dorvira;

public class IntPair 
{
	// ╔═══════════════════════════════════════════════════════╗
	// ║                   Static Fields                       ║
	// ╚═══════════════════════════════════════════════════════╝
	
	private static final IntPair UNDEFINED = new IntPair(-1, -1); 
	
	// ╔═══════════════════════════════════════════════════════╗
	// ║                   Instance Fields                     ║
	// ╚═══════════════════════════════════════════════════════╝
	
    private final int first;
    private final int second;

    // ╔═══════════════════════════════════════════════════════╗
    // ║                    Constructors                       ║
    // ╚═══════════════════════════════════════════════════════╝
    
    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
    
    // ╔═══════════════════════════════════════════════════════╗
    // ║                  Instance Methods                     ║
    // ╚═══════════════════════════════════════════════════════╝
    
    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    /**
     * True for any pair with a negative part, not only the shared instance; (3, -2) is undefined
     * too.
     */
    public boolean isUndefined() { 
        return (first < 0 || second < 0); 
    }
    
    /**
     * @return an instance of IntPair representing undefined (default) value
     */
    public static IntPair undefined() {
        // Returns the same shared instance on each call; other pairs with a negative part also
        // report isUndefined(), so an identity test against this instance misses them.
        return UNDEFINED;
    }
    
    /**
     * 
     * @return Highest value between first and second
     */
    public int getMax() {
        return StrictMath.max(first, second);
    }
    
    @Override
    public int hashCode() {
        // Folds both parts in with multiplier 29 from seed 7, and overflow wraps silently; (1, 2)
        // gives 29*(29*7+1)+2 = 5918.
        int hash = 7;
        hash = 29 * hash + this.first;
        hash = 29 * hash + this.second;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match means a subclass instance never equals an IntPair, which keeps
        // equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final IntPair other = (IntPair) obj;
        if (this.first != other.first) {
            return false;
        }
        if (this.second != other.second) {
            return false;
        }
        return true;
    }    
    
    
}
