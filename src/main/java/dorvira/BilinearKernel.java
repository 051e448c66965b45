package dorvira;

/** Bilinear resampling using triangle function
 * 
 */
public class BilinearKernel implements Interpolation {

	/** Returns the support of the isotropic truncated linear spline defined by the support n=1 */
    public double getSupport() {return 1;}
    
    
    /** Returns the result of the truncated triangle for the given x value.
    *
    *
    * @param x Distance of a pixel to the center of the isotropic linear spline
    * @return The result of the truncated linear spline calculation.
    */
    public final double weight(double x) {
        if (x<0.0)
        	x = -x;
        if (x<1.0)
        	return 1.0 - x;
        else	
        	return 0.0;
    } 

    public void fillWeights(double[] pos, double x, double[] w) {
		double u0 = pos[1];
		double u1 = pos[2];
		double u = (x-u0)/(u1-u0);
		w[0] = 0;
		w[1] = 1-u;
		w[2] = u;
		w[3] = 0;
    }

	public String getName() {
		return "Bilinear";
	}
}
