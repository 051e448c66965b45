/*
 * Immutable pair of X and Y scale factors with value equality; identity() returns one shared
 * instance whose factors are both 1.
 */
package dorvira;

/**
 * Scaling properties for two-dimensional coordinate system.
 */
public class Scale
{

    /**
     * Shared because Scale is immutable, so every identity() call returns this same object.
     */
    private static final Scale IDENTITY = new Scale(1.0, 1.0);
    private final double scaleX;
    private final double scaleY;

    /**
     * Identity scale.
     *
     * @return identity scale
     */
    public static Scale identity()
    {
        return IDENTITY;
    }

    /**
     * Scaling properties for two-dimensional coordinate system.
     * @param scaleX scale along X axis
     * @param scaleY scale along Y axis
     */
    public Scale(double scaleX, double scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public double getScaleX()
    {
        return scaleX;
    }

    public double getScaleY()
    {
        return scaleY;
    }

    @Override
    public int hashCode()
    {
        int hash = 3;
        // Folds each factor's 64 bits into an int by XOR of the high and low halves, matching
        // Double.hashCode, then combines the two with multiplier 89.
        hash = 89 * hash + (int) (Double.doubleToLongBits(this.scaleX) ^ (Double.doubleToLongBits(this.scaleX) >>> 32));
        hash = 89 * hash + (int) (Double.doubleToLongBits(this.scaleY) ^ (Double.doubleToLongBits(this.scaleY) >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Scale other = (Scale) obj;
        // Comparing bit patterns instead of using == makes NaN equal to NaN and keeps 0.0 distinct
        // from -0.0, consistent with hashCode.
        if (Double.doubleToLongBits(this.scaleX) != Double.doubleToLongBits(other.scaleX))
        {
            return false;
        }
        if (Double.doubleToLongBits(this.scaleY) != Double.doubleToLongBits(other.scaleY))
        {
            return false;
        }
        return true;
    }
}
