package dorvira;

/**
 * Runnable that passes the given names and flag on to the target's openArgs.
 */
class DeferredInvocation implements Runnable {
	final String[] names;
	final boolean hidden;
	final AppSettings target;

	DeferredInvocation(AppSettings target, String[] names, boolean hidden) {
		this.target = target;
		this.names = names;
		this.hidden = hidden;
	}



	@Override public void run() { target.showAppWindow(names, hidden); }
}
