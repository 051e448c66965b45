/*
 * Change listener that fits the slider's range to its current value after each change; adjustRange
 * itself does nothing while the user is dragging.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener2 implements ChangeListener {
  final ScalableSlider slider;

  SliderChangeListener2(ScalableSlider slider) {
    this.slider = slider;
  }
  
  @Override
  public void stateChanged(ChangeEvent e) {
    slider.adjustRange(slider.getValue());
  }
}
