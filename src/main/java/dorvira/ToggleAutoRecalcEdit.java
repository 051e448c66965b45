/*
 * Switches whether a column's formula is active, and each run stores the formula's previous
 * isAutoRecalc value so that undo repeats doAction. create wraps the edit in a compound edit that,
 * when turning recalculation on, also holds a RecalcColumnEdit for the column's formula.
 */
package dorvira;

public class ToggleAutoRecalcEdit extends Command2 {
    private Column column;
    private boolean autoRecalc;

    protected ToggleAutoRecalcEdit(Column formula, boolean autoRecalc) {
        super(formula);
        this.column = formula;
        this.autoRecalc = autoRecalc;
    }

    @Override
    protected void doAction() {
        ComputedTable formula = column.getFormula();
        // Without a formula nothing changes and the flag is kept.
        if (formula != null) {
            boolean b = formula.isAutoRecalc();
            column.setFormulaActive(autoRecalc);
            autoRecalc = b;
        }
    }

    @Override
    protected void undoAction() { doAction(); }

    @Override
    public String getName()     {return "Toggle Auto Recalculate Column"; }
    
    public static CompoundEdit create(Column col, boolean auto) {
        CompoundEdit edit = new CompoundEdit("Toggle Auto Recalculate Column");
        edit.add(new ToggleAutoRecalcEdit(col, auto));
        if (auto) {
            // If turned on, recalculate immediately!
            edit.add(new RecalcColumnEdit(col.getFormula()));
        }
        return edit;
    }
}
