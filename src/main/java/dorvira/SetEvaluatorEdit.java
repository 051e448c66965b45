/*
 * Sets a column's formula or, through the one-argument constructor, clears it. Each run swaps the
 * stored evaluator with the column's current one, so undo just repeats doAction. The remove flag
 * only affects the displayed name.
 */
package dorvira;

public class SetEvaluatorEdit extends Command2 {
    private final Column column;
    private ComputedTable evaluator;
    private final boolean remove;

    public SetEvaluatorEdit(Column col, ComputedTable newEvaluator) {
        super(col);
        this.column = col;
        this.evaluator = newEvaluator;
        this.remove = false;
    }
  
    public SetEvaluatorEdit(Column col) {
        super(col);
        this.column = col;
        this.evaluator = null;
        this.remove = true;
    }
  
    @Override
    protected void doAction() {
        ComputedTable oldEvaluator = column.getFormula();
        column.setFormula(evaluator);
        // Keeps the replaced formula, possibly null, for the next run.
        evaluator = oldEvaluator;
    }
  
    @Override
    protected void undoAction() {
        doAction();
    }
  
    @Override
    public String getName() {
        return (remove ? "Remove" : "Set") + " Column " + column.getColumnName() +
                " Evaluator";
    }
}
