/*
 * Records that a curve reads a variable at a given parameter slot. Equality and hash use both the
 * curve and the slot, so Variable.findUsages can drop duplicate pairs with contains. The hash is
 * 71*(71*7 + curveHash) + index.
 */
package dorvira;

public class CurveUsage
{

	private final ParametricCurve curve;

	private final int index;

	public CurveUsage(ParametricCurve curve, int index)
	{
		this.curve = curve;
		this.index = index;
	}

	public ParametricCurve getCurve()
	{
		return curve;
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final CurveUsage other = (CurveUsage) obj;
		if (this.curve != other.curve && (this.curve == null || !this.curve.equals(other.curve)))
		{
			return false;
		}
		if (this.index != other.index)
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		int hash = 7;
		hash = 71 * hash + (this.curve != null ? this.curve.hashCode() : 0);
		hash = 71 * hash + this.index;
		return hash;
	}
}
