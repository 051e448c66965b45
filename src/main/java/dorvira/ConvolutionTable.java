package dorvira;

import ca.uol.aig.fftpack.Complex1D;
import ca.uol.aig.fftpack.ComplexDoubleFFT;

/**
 * Convolution, deconvolution or correlation of a signal with a response sampled on the same
 * equally spaced X. The response is centred on its middle point (index n/2), so a response that
 * is 1 there and 0 elsewhere gives back the signal. "circular" wraps the signals round; "linear"
 * pads them with zeros.
 */
public class ConvolutionTable extends ComputedTable {

  public ConvolutionTable(String name) {
    super(name);
  }

  @Override
  protected void defineDefaults() {
    addStringProperty("circular", "linear");
  }

  @Override
  protected void defineInputs(OperationSpec spec) {
    spec.addInput("inX", "X Data");
    spec.addInput("inY", "Signal");
    spec.addInput("inR", "Response");
  }

  @Override
  protected void defineOutputs(OperationSpec spec) {
    spec.addOutput("out", getName());
  }

  @Override
  protected void defineLinks(OperationSpec spec) {
    spec.addOption("signal", "inX", "inY", "Signal");
    spec.addOption("response", "inX", "inR", "Response");
  }

  @Override
  protected void defineVariants() {
    addVariant(getName());
  }

  @Override
  protected void defineMappings() {
    addOutputLink(getName(), "inX", "out", "signal", getName());
  }

  @Override
  protected void compute() {
    Column inY = getData("inY");
    Column inR = getData("inR");
    Column out = getData("out");
    int n = Math.min(inY.getFilledCount(), inR.getFilledCount());
    fillFrom(out, n);
    if (n > 0) {
      double[] res = transform(values(inY, n), values(inR, n), getName(), "circular".equals(getStringProperty("circular")));
      for (int i = 0; i < n; i++) {
        out.setValueQuietly(i, res[i]);
      }
    }
    clearInvalid();
  }

  private static double[] values(Column c, int n) {
    double[] v = new double[n];
    for (int i = 0; i < n; i++) {
      v[i] = Double.isNaN(c.getValue(i)) ? 0.0 : c.getValue(i);
    }
    return v;
  }

  /** The result at the n points of the signal, by Fourier transforms of size n or 2n. */
  static double[] transform(double[] signal, double[] response, String name, boolean circular) {
    int n = signal.length;
    int size = circular ? n : 2 * n;
    int mid = n / 2;
    double[] aRe = new double[size];
    double[] aIm = new double[size];
    double[] bRe = new double[size];
    double[] bIm = new double[size];
    System.arraycopy(signal, 0, aRe, 0, n);
    // The middle point of the response goes to index 0, points before it to the end.
    for (int j = 0; j < n; j++) {
      bRe[((j - mid) % size + size) % size] = response[j];
    }
    ComplexDoubleFFT fft = new ComplexDoubleFFT(size);
    fft.ft(SeriesUtil.toComplex1D(aRe, aIm));
    fft.ft(SeriesUtil.toComplex1D(bRe, bIm));
    for (int k = 0; k < size; k++) {
      double re;
      double im;
      if ("Deconvolution".equals(name)) {
        double d = bRe[k] * bRe[k] + bIm[k] * bIm[k];
        re = (aRe[k] * bRe[k] + aIm[k] * bIm[k]) / d;
        im = (aIm[k] * bRe[k] - aRe[k] * bIm[k]) / d;
      } else if ("Correlation".equals(name)) {
        re = aRe[k] * bRe[k] + aIm[k] * bIm[k];
        im = aIm[k] * bRe[k] - aRe[k] * bIm[k];
      } else {
        re = aRe[k] * bRe[k] - aIm[k] * bIm[k];
        im = aRe[k] * bIm[k] + aIm[k] * bRe[k];
      }
      aRe[k] = re;
      aIm[k] = im;
    }
    fft.bt(SeriesUtil.toComplex1D(aRe, aIm));
    double[] res = new double[n];
    for (int i = 0; i < n; i++) {
      res[i] = aRe[i] / size;
    }
    return res;
  }

  @Override
  protected void loadColumnValues() {
    super.loadColumnValues();
    getData("out").setName(getData("inY").getDisplayName() + " " + getName());
  }

  @Override
  public ComputedTable copy() {
    return new ConvolutionTable(getName());
  }
}
