/*
 * Thread whose run calls ensureStarted on the settings object given at construction.
 */
package dorvira;

class PlotThread extends Thread {
	final AppSettings plotter;
	
	PlotThread(AppSettings plotter) {super(); this.plotter = plotter;}
	
	@Override
	public void run() {
		plotter.ensureStarted();	
	}	
}
