/*
 * Completion callback that does nothing; print passes it when no follow-up is needed.
 */
package dorvira;

class NoOpRunnable implements Runnable {
	final PrintManager manager;
	
	NoOpRunnable(PrintManager manager) {
		this.manager = manager;
	}
	
	public void run() {};
}
