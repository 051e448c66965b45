/*
 * Computes a forward or inverse discrete Fourier transform of a real input column and an optional
 * imaginary input column sampled at a fixed step. It fills output columns for the frequency or
 * time axis, the real and imaginary parts, the magnitude and the phase. The define methods
 * describe the properties, inputs, outputs, automatic links and variants to the base class, and
 * defineMappings ties each variant to the outputs it plots. compute reads the string properties
 * and gathers the inputs into zero-padded buffers with NaNs replaced by zeros. It then hands a
 * complex array built from those buffers to ComplexDoubleFFT, scales and optionally swaps halves,
 * and copies the buffers into the outputs.
 */
package dorvira;

import ca.uol.aig.fftpack.ComplexDoubleFFT;

import java.util.Arrays;

/**
 * Holds a fft operation
 */
public class FftOperation extends ComputedTable {

    /**
     * Creates new FFT operation
     */
    public FftOperation() {
        super("FFT");
    }
    
    /**
     * Construct input properties
     */
    @Override
    protected void defineDefaults() {
        // Every property is stored as a string and parsed back by getDoubleProperty or
        // getBooleanProperty in compute; sampling is overwritten whenever a sampling column is
        // bound.
        addStringProperty("sampling", "1.0");        
        addStringProperty("scientific", "false");    
        addStringProperty("forward", "true");
        addStringProperty("swap", "true");
        addStringProperty("norm", "true");        
    }
    
    /**
     * Defines inputs
     */
    @Override
    protected void defineInputs(OperationSpec spec) {
        spec.addInput("inSampl", "Sampling");
        spec.addInput("inRe", "Real");
        // The imaginary input is declared not required (last argument false), so compute must
        // handle inIm being null.
        spec.addInputDefinition("inIm", "Imaginary", false);
    }
    
    /**
     * Defines outputs
     */
    @Override
    protected void defineOutputs(OperationSpec spec) {
        spec.addOutput("outSampl", "Sampling");
        spec.addOutput("outRe", "Real");
        spec.addOutput("outIm", "Imaginary");
        spec.addOutput("outAbs", "Abs");
        spec.addOutput("outPhase", "Phase");        
    }
    
    /**
     * Defines automatic links
     */    
    @Override
    protected void defineLinks(OperationSpec spec) {
        spec.addOption("re", "inSampl", "inRe", "Real");
        // The im option starts disabled and pairs the sampling input with the imaginary input,
        // just as re pairs it with the real input.
        spec.addOption("im", "inSampl", "inIm", "Imagimary", false);
    }    

    /**
     * Defines variants
     */
    @Override
    protected void defineVariants() {
        // These names must match the variant names used as the first argument of addOutputLink in
        // defineMappings.
        addVariant("Re, Im, Abs");
        addVariant("Abs");
        addVariant("Re and Im");
        addVariant("Re");
        addVariant("Im");        
    }
                           
    /**
     * Computes
     */
    @Override
    protected void compute() {
                                      
        // Get columns and properties
        Column inSampling = getData("inSampl");
        Column inRe = getData("inRe");
        Column inIm = getData("inIm");
        Column outSampling = getData("outSampl");
        Column outRe = getData("outRe");
        Column outIm = getData("outIm");
        Column outAbs = getData("outAbs");
        Column outPhase = getData("outPhase");
        double sampling = getDoubleProperty("sampling");
        boolean forward = getBooleanProperty("forward").booleanValue();
        boolean scientific = getBooleanProperty("scientific").booleanValue();
        boolean swap = getBooleanProperty("swap").booleanValue();
        boolean norm = getBooleanProperty("norm").booleanValue();
        
        // Update sampling property
        if (inSampling!=null) {
            // A bound sampling column wins over the stored property, and its step is written back
            // so the property shows the step actually used.
            sampling = SeriesUtil.getStep(inSampling);
            setDoubleProperty("sampling", sampling);
        }
                        
        // Get number of points
        final int count;
        // count is the longer filled length of the two inputs; for example, 8 filled real values
        // and 6 filled imaginary values give count 8.
        if (inRe!=null) {
            if (inIm!=null) {
                count = Math.max(inRe.getFilledCount(), inIm.getFilledCount());
            }else{
                count = inRe.getFilledCount();
            }
        }else{
            // Reached only when inRe is null, so at this point inIm is expected to be bound.
            count = inIm.getFilledCount();
        }
        
        // Alloc buffers
        final double[] re = inRe!=null ? inRe.getValueStore().getArray() : null;
        final double[] im = inIm!=null ? inIm.getValueStore().getArray() : null;
        
        // Make series if count>0
        if (count>0) {
        
            // Prepare output columns
            fillFrom(outSampling, count);
            fillFrom(outRe, count);
            fillFrom(outIm, count);
            fillFrom(outAbs, count);
            fillFrom(outPhase, count);

            // Create output
            final double[] resRe = new double[count];
            final double[] resIm = new double[count];

            // Compute sampling
            if (canEval(outSampling)) {
                boolean shiftFreq = forward && swap;
                // The axis step is 1/(sampling*count); for example, sampling 0.5 with 8 points
                // gives a step of 0.25. The shift flag is true exactly when the forward result's
                // halves are swapped further down.
                double minFreq = 1.0/sampling/count; 
                SeriesUtil.fillLinear(outSampling.getValueStore().getArray(), minFreq, count, shiftFreq);
            }

            // Retrieve data
            if (re!=null) {
                // New double arrays start at zero, so when a backing array is shorter than count
                // the tail of the buffer stays zero.
                System.arraycopy(re, 0, resRe, 0, Math.min(count, re.length));
            }else{
                Arrays.fill(resRe, 0.0);
            }
            if (im!=null) {
                System.arraycopy(im, 0, resIm, 0, Math.min(count, im.length));
            }else{
                Arrays.fill(resIm, 0.0);
            }                       

            // Replace invalid inputs with zeroes
            for (int i = 0; i<count; i++) {
                if (Double.isNaN(resRe[i])) {
                    resRe[i] = 0.0;
                }
                if (Double.isNaN(resIm[i])) {
                    resIm[i] = 0.0;
                }
            }
                        
            // Swap data for inverse fft
            if (!forward && swap) {
                SeriesUtil.swapHalvesReverse(resRe, count);        
                SeriesUtil.swapHalvesReverse(resIm, count);        
            }

            // Determine fft
            ComplexDoubleFFT fft = new ComplexDoubleFFT(count);

            // normalization factor
            double scale = 1.0 / count;
            if (forward) {
                // The scientific flag exchanges which of ft and bt is used for each direction,
                // which flips the sign of the transform exponent.
                if (scientific) {
                    fft.bt(SeriesUtil.toComplex1D(resRe, resIm));
                }else{
                    fft.ft(SeriesUtil.toComplex1D(resRe, resIm));
                }
                if (norm) {
                    for (int i = 0; i<count; i++) {
                        resRe[i] *= scale;
                        resIm[i] *= scale;
                    }
                }
            }else{         
                if (scientific) {
                    fft.ft(SeriesUtil.toComplex1D(resRe, resIm));
                }else{
                    fft.bt(SeriesUtil.toComplex1D(resRe, resIm));
                }
                if (!norm) {
                    for (int i = 0; i<count; i++) {
                        resRe[i] *= scale;
                        resIm[i] *= scale;
                    }
                }
            }
                        
            // Swap y for fft
            if (forward && swap) {
                SeriesUtil.swapHalves(resRe, count);        
                SeriesUtil.swapHalves(resIm, count);        
            }            

            // Fill real
            if (canEval(outRe)) {
                DoubleList storage = outRe.getValueStore();
                double[] yy = storage.getArray();
                System.arraycopy(resRe, 0, yy, 0, count);
                // Rows the column already holds beyond count are set to NaN without firing
                // per-cell notifications.
                for (int i = count; i<outRe.getRowCount(); i++) {
                    outRe.setValueQuietly(i, Double.NaN);
                }
            }                  
            
            // Fill imaginary
            if (canEval(outIm)) {
                DoubleList storage = outIm.getValueStore();
                double[] yy = storage.getArray();
                System.arraycopy(resIm, 0, yy, 0, count);
                for (int i = count; i<outIm.getRowCount(); i++) {
                    outIm.setValueQuietly(i, Double.NaN);
                }
            }                  
            
            // Fill absolute value
            if (canEval(outAbs)) {
                DoubleList storage = outAbs.getValueStore();
                double[] yy = storage.getArray();
                for (int i = 0; i<count; i++) {
                    // The magnitude is sqrt(re²+im²); for example, re 3 and im 4 give 5.
                    yy[i] = StrictMath.sqrt(resRe[i]*resRe[i]+resIm[i]*resIm[i]);
                }
            }                      
            
            // Fill phase
            if (canEval(outPhase)) {
                DoubleList storage = outPhase.getValueStore();
                double[] yy = storage.getArray();
                for (int i = 0; i<count; i++) {
                    // The phase is in radians within (-π, π]; for example, re -1 and im 0 give π.
                    yy[i] = StrictMath.atan2(resIm[i],resRe[i]);
                }
            }                  

        }

        // Clear excess cells of the output
        clearFrom(count);
        
        // Notify the source table
        Table src = getSourceMatrix();
        // The source table is notified only after every output column has been written.
        if (src!=null) {
            src.fireChanged2();
        }
        
        // Clear out of bounds
        clearInvalid();        
    }

    /**
     * Checks if operation is computed automatically
     */
    public boolean isAutoComputable() {
        return true;
    }

    /**
     * Creates a copy of this item
     */    
    @Override
    public ComputedTable copy() {
        // The copy is a new instance built by the constructor, so it does not carry this
        // instance's current property values.
        return new FftOperation();
    }
    
    /**
     * Defines links
     */
    @Override
    protected void defineMappings() {
        // Each link pairs the sampling output with one value output under a variant name, an
        // option key from defineLinks and a label.
        addOutputLink("Re, Im, Abs", "outSampl", "outRe", "re", "Re");    
        addOutputLink("Re, Im, Abs", "outSampl", "outIm", "im", "Im");    
        addOutputLink("Re, Im, Abs", "outSampl", "outAbs", "im", "Abs");    
        addOutputLink("Re and Im", "outSampl", "outRe", "re", "Re");    
        addOutputLink("Re and Im", "outSampl", "outIm", "im", "Im");    
        addOutputLink("Re", "outSampl", "outRe", "re", "Re");    
        addOutputLink("Im", "outSampl", "outIm", "im", "Im");    
        addOutputLink("Abs", "outSampl", "outAbs", "re", "Abs");    
    }    
                    
    /**
     * Gets caption
     */    
    @Override
    public String getLabel() {
        // The caption follows the forward property, so toggling it switches the label between FFT
        // and IFFT.
        if (getBooleanProperty("forward").booleanValue()) {
            return "FFT";           
        }else{
            return "IFFT";
        }
    } 
}
