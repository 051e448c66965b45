/*
 * Tree component that uses JTree's behavior unchanged.
 */
package dorvira;

import javax.swing.JTree;

public class ExpressionTree extends JTree {
}
