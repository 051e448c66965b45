package dorvira;

/** Bicubic resampling using a piecewise cubic convolution kernel
 * 
 */
public class BicubicKernel implements Interpolation {

	protected final double parameter; 
	
	protected BicubicKernel(double parameter) {
		this.parameter = parameter;
	}
    
    /** Creates the default kernel with parameter a=-0.5. */
    public BicubicKernel() {
    	this(-0.5);
    }
    
	/** Returns the support of the bicubic spline kernel which is 2 pixels */
    public double getSupport() {return 2.0;}
    
    /**
     * Returns the result of the bicubic calculation for the given x value.
     *
     * @param x Distance of a pixel to the center of the cubic.
     * @return The result of the bicubic calculation.
     */
    public final double weight(double x) {
    	if (x == 0)
    		return 1.0;
        if (x<0.0)
        	x = -x;
        double x2 = x * x;
        double x3 = x * x * x;
        if (x<1.0)
        	return (parameter+2.0)*x3-(parameter+3.0)*x2+1.0;
        if (x<2.0)
        	return parameter*x3-5.0*parameter*x2+8.0*parameter*x-4.0*parameter;
    	return 0.0;        
    } 
    
    private static double ratio(double u0, double u7, double u) {
    	return (u-u0)/(u7-u0);
    }
    
    public void fillWeights(double[] pos, double x, double[] w) {
    	// cubic weights for four possibly unevenly spaced samples, positions normalized to [pos[0], pos[3]]
		double u0 = pos[0];
		double u7 = pos[3];
		double u = ratio(u0,u7,x); 
		double x0 = ratio(u0,u7,pos[0]);
		double x1 = ratio(u0,u7,pos[1]);
		double x2 = ratio(u0,u7,pos[2]);
		double x3 = ratio(u0,u7,pos[3]);
		double u2 = u*u;
		double x1sq = x1*x1;
		double x2sq = x2*x2;
		double x1cu = x1*x1*x1;
		double x2cu = x2*x2*x2;
		double dx21cu = (x2-x1)*(x2-x1)*(x2-x1);
		w[0] = ((x1-u)*(x2-u)*(x2-u))/(2.0*(x1-x0)*(x2-x1)*(x2-x1));
		w[1] = ((x2-u)*(x1*x2sq-2*x0*x2sq+u*x2sq-4*x1sq*x2+5*x0*x1*x2+u*x1*x2-u*x0*x2-u2*x2+x1cu-x0*x1sq+2*u*x1sq-3*u*x0*x1-u2*x1+2*u2*x0))/(2.0*(x1-x0)*dx21cu);
		w[2] = -((x1-u)*(x2sq*x3-5*x1*x2*x3+3*u*x2*x3+2*x1sq*x3+u*x1*x3-2*u2*x3-x2cu+4*x1*x2sq-2*u*x2sq-x1sq*x2-u*x1*x2+u2*x2-u*x1sq+u2*x1))/(2.0*dx21cu*(x3-x2));
		w[3] = -((x1-u)*(x1-u)*(x2-u))/(2.0*(x2-x1)*(x2-x1)*(x3-x2));
    }

	public String getName() {
		return "Bicubic";
	}
}
