/*
 * Holds a named parameter's display name and description along with a value and an error. The
 * value and error start as NaN until set.
 */
package dorvira;

public class ParamInfo {
    private String name;
    private String displayName;
    private String description;
    private double value = Double.NaN;
    private double error = Double.NaN;

    public ParamInfo(String name, String displayName, String description) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setError(double error) {
        this.error = error;
    }
}
