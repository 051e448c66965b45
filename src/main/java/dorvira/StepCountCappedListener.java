/*
 * Handles a change to the points field: it caps the count at one million and then recomputes the
 * step size. For example, from 0 to 10 with 11 points gives a step of 1.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepCountCappedListener implements ActionListener 
{
	final CreateTableDialog owner;

	StepCountCappedListener(CreateTableDialog owner) 
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) 
	{                        
		if ( owner.pointsField.getValue() > 1.0E6 )
			owner.pointsField.setValue( 1.0E6 );

		// pointCount actually holds the x range, and stepCount is the number of intervals between
		// points. With 1 point the divisor is 0, so the double division gives infinity, or NaN
		// when the range is also 0.
		double pointCount = owner.xToField.getValue() - owner.xFromField.getValue();
		double stepCount = owner.pointsField.getValue() - 1.0;
		owner.xStepField.setValue( pointCount / stepCount );
		owner.refreshPreview();
	}    
}
