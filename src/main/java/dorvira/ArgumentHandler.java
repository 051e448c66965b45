package dorvira;

/**
 * Interface for an object that receives command-line arguments.
 */
public interface ArgumentHandler {
    void onArguments(String[] args);
}
