/*
 * Default NodeFilter that ProjectTree installs: it accepts every item, so the renderer shows every
 * cell enabled.
 */
package dorvira;

class AcceptAllFilter implements NodeFilter {

    final ProjectTree projectTree;

    AcceptAllFilter(ProjectTree projectTree_) {
        super();
        projectTree = projectTree_;
    }

    @Override
    public boolean accepts(Item node) {
        return true;
    }

}
