/*
 * Builds horizontal Swing Box rows with fixed spacing and an optional stretchable gap, and pins
 * component sizes for such layouts.
 */
package dorvira;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class ComponentRows {

    public static void addRow(Container container, Component ... components) {
        container.add(createRow(components));
    }

    public static void addRow(Container container, int atColumn, Component ... components) {
        container.add(createRow(atColumn, components));
    }

    public static Box createRow(Component ... components) {
        return createRow(1, components);
    }

    /**
     * atColumn is a one-based component position after which glue is placed, pushing later
     * components to the right edge: createRow(2, a, b, c) keeps a and b on the left and c on the
     * right. Values of 0, or above the component count, add no glue. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Box createRow(int atColumn, Component ... components) {
        Box row = Box.createHorizontalBox();
        Component first = components[0];

        // add first row component
        if (first instanceof JCheckBox || first instanceof JRadioButton) {
            // The leading strut is 3 pixels for check boxes and radio buttons, 7 for labels and 5
            // for anything else.
            row.add(Box.createHorizontalStrut(3));
        } else if (first instanceof JLabel) {
            row.add(Box.createHorizontalStrut(7));
        } else {
            row.add(Box.createHorizontalStrut(5));
        }
        row.add(first);
        row.add(Box.createHorizontalStrut(5));

        // glue right after the first component if requested
        if (atColumn == 1) {
            row.add(Box.createHorizontalGlue());
        }
        
        // add the rest components
        for (int i = 1; i < components.length; i++) {
            Component component = components[i];
            row.add(component);
            row.add(Box.createHorizontalStrut(5));

            // glue right after this component at the position set up by user
            if (i+1 == atColumn) {
                row.add(Box.createHorizontalGlue());
            }
        }
        return row;
    }
    
    public static void fixSize(JComponent component) {
        copySize(component, component);
    }
    
    /**
     * Setting the minimum, maximum and preferred sizes all to the source's preferred size stops
     * Box layouts from stretching or shrinking the destination.
     */
    public static void copySize(JComponent destination, JComponent source) {
        destination.setMinimumSize(source.getPreferredSize());
        destination.setMaximumSize(source.getPreferredSize());
        destination.setPreferredSize(source.getPreferredSize());
    }


}
