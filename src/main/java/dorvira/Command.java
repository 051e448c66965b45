package dorvira;

/**
 * An object that contains a single command to be run.
 */
public interface Command
{
	/** Perform the command. */
	void run();
}
