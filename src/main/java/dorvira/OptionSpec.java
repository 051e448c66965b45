package dorvira;

/**
 * Names of the input columns giving X and Y of a generated option.
 */
class OptionSpec {
    private final String xName;
    private final String yName;

    OptionSpec(String xName, String yName) {
        this.xName = xName;
        this.yName = yName;
    }

    String getXName() {
        return xName;
    }

    String getYName() {
        return yName;
    }
}
