package dorvira;

class PlotThread extends Thread {
	final Settings2 plotter;
	
	PlotThread(Settings2 plotter) {super(); this.plotter = plotter;}
	
	@Override
	public void run() {
		plotter.runInBackground();	
	}	
}
