package dorvira;

/**
 * One input or output curve of an operation: the package and output it belongs to and the
 * names of its x and y data.
 */
class LinkSpec {

    private final String pack;
    private final String output;
    private final String xName;
    private final String yName;

    LinkSpec(String pack, String output, String xName, String yName) {
        this.pack = pack;
        this.output = output;
        this.xName = xName;
        this.yName = yName;
    }

    String getXName() {
        return xName;
    }

    String getYName() {
        return yName;
    }

    /**
     * @return the key of the style the curve is drawn with: its output's name
     */
    String getStyleOption() {
        return output;
    }
}
