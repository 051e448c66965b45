/*
 * Recomputes the step as the x range divided by the point count minus one, then refreshes the
 * preview. For example, from 2 to 4 with 5 points gives a step of 0.5.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepSizeAltListener implements ActionListener 
{
	final CreateTableDialog owner;

	StepSizeAltListener(CreateTableDialog owner) 
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) 
	{
		// As elsewhere, this variable holds the range, not a count. With 1 point the divisor is 0
		// and the step becomes infinite, or NaN if the range is also 0.
		double pointCount = owner.xToField.getValue() - owner.xFromField.getValue();
		double stepCount = owner.pointsField.getValue() - 1.0;
		owner.xStepField.setValue( pointCount / stepCount );
		owner.refreshPreview();
	}    
}
