package dorvira;

/*
 * Request focus on the search field
 */
class RequestPreviewFocusTask implements Runnable {

	final PreviewFrame owner;
	
	RequestPreviewFocusTask(PreviewFrame o) {
		owner = o;
	}
	
	@Override
	public void run() {
		owner.panel.searchField.requestFocus();
	}

}
