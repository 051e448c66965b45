/*
 * Runnable that, when run, asks the target project to update its title.
 */
package dorvira;

class ProjectReloader implements Runnable {

	final Project target;
	
	ProjectReloader(Project target) {
		this.target = target;
	}
	
	@Override
	public void run() {
		target.updateTitle();
	}
	
}
