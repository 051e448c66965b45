/*
 * When the step field changes, takes the point count from the owner's computePointCount and then
 * refreshes the preview table.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepCountListener implements ActionListener 
{
	final CreateTableDialog owner;

	StepCountListener(CreateTableDialog owner) 
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) 
	{
		owner.pointsField.setValue( owner.computePointCount() );
		owner.refreshPreview();
	}    
}
