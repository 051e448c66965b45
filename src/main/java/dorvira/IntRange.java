/*
 * Immutable pair of int bounds in which min is never above max, compared by value in equals and
 * hashCode. A shared (-1, -1) instance is kept as the default range.
 */
package dorvira;

public class IntRange 
{
	// ╔═══════════════════════════════════════════════════════╗
	// ║                   Static Fields                       ║
	// ╚═══════════════════════════════════════════════════════╝
	
	private static final IntRange DEFAULT = new IntRange(-1, -1); 
	
	// ╔═══════════════════════════════════════════════════════╗
	// ║                   Instance Fields                     ║
	// ╚═══════════════════════════════════════════════════════╝
	
	private final int min, max;

	
	
	// ╔═══════════════════════════════════════════════════════╗
	// ║                    Constructors                       ║
	// ╚═══════════════════════════════════════════════════════╝
	
	public IntRange(int aMin, int aMax) {
		
		// Equal bounds are allowed, so (5, 5) is accepted while (6, 5) throws
		// IllegalArgumentException; this check guarantees min <= max for every instance.
		if (aMin > aMax)
			throw new IllegalArgumentException("min > max");
		
		min = aMin;
		max = aMax;
	}
	
    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
	
	@Override
	public int hashCode() {
		// Seed 3 and multiplier 41; (1, 2) hashes to 41*(41*3+1)+2 = 5086.
		int hash = 3;
		hash = 41 * hash + this.min;
		hash = 41 * hash + this.max;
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		final IntRange other = (IntRange) obj;
		if (this.min != other.min) {
			return false;
		}
		if (this.max != other.max) {
			return false;
		}
		return true;
	}
        
}
