package dorvira;

/**
 * Decides which project tree nodes can be selected.
 */
public interface NodeFilter {

    boolean accepts(Item item);
}
