package dorvira;

import java.awt.Dimension;

import javax.swing.JSlider;

public class ScalableSlider extends JSlider {
  // Highest valid setting for the maximum scale
  private int maxLimit = Integer.MAX_VALUE / 2;  
  
  // Maximum value setting
  private int maxValue = 10;
  
  private boolean updatingBounds = false;
  private boolean settingValue = false;

  
  public ScalableSlider() {
    super(JSlider.HORIZONTAL);
    setMinimum(0);
    setMaximum(10);
    setMinorTickSpacing(1);
    setPaintLabels(true);
    setPaintTicks(true);
    setSnapToTicks(true);

    setFocusable(false);
  
    adjustRange(10);  // sets tick spacing appropriately
    
    setPreferredSize(new Dimension(220, getPreferredSize().height));
    
    addChangeListener(new SliderChangeListener2(this));

  }
  
  public void setMaxLimit(int maxLimit) {
    this.maxLimit = maxLimit;
  }
  
  
  @Override
  public void setValue(int value) {
    if (settingValue) return;
    
    settingValue = true;
    adjustRange(value);
    super.setValue(value);
    settingValue = false;
  }
  
  
  // Update the range of values displayed by the slider to fit the given value
  void adjustRange(int value) {
    
    if (getValueIsAdjusting() || updatingBounds) return;
    updatingBounds = true;
    
    final int prevMax = maxValue;
    
    // Double the range while the value is above 3/4 of it, halve it while the value is below 1/4
    while ((value > (maxValue * 3) / 4) && (maxValue < (Integer.MAX_VALUE / 3)) )
      maxValue *= 2;
    while (value < maxValue / 4 && (value > 0))
      maxValue /= 2;
    
    maxValue = Math.min(Math.max(maxValue, 10), maxLimit);
        
    if ( (maxValue != prevMax) || (getMaximum() != maxValue) ) {
      updateTicks();
    }
    
    updatingBounds = false;
  }
  
  
  /**
   * Adjust the ticks to reflect the current range setting.
   * Also updates the label table.
   */
  private void updateTicks() {    
    // Update major ticks to be at least 30 pixels apart, and minor ticks 6 pixels
      
    // Keep the maximum at least 10
    maxValue = Math.max(maxValue, 10);
    
    this.setMaximum(maxValue);
    
    int w = this.getWidth();
    if (w == 0) w = this.getPreferredSize().width;
    
    int majorSpacing = (int)Math.round(NiceScale.niceStep(maxValue / (w / 30), 1));
    if (majorSpacing == 0) majorSpacing = 1;
    this.setMajorTickSpacing(majorSpacing);
    
    int minorSpacing = (int)Math.round(NiceScale.niceStep(maxValue / (w / 6), 1));
    if (minorSpacing == 0) minorSpacing = 1;
    
    this.setMinorTickSpacing(minorSpacing);
    
    setSnapToTicks(minorSpacing == 1);
     
    this.setLabelTable(this.createStandardLabels(majorSpacing, this.getMinimum()));
  }
  
}
