/*
 * Runnable that empties the page type table of the given database by calling its clearPageTypes
 * when run.
 */
package mpp.bon.android.page;

class ClearPageTypesRunnable implements Runnable {
	
	final PageTypeDatabase database;
	
	ClearPageTypesRunnable(PageTypeDatabase database) {
		this.database = database;
	}
	
	@Override
	public void run() {
		database.clearPageTypes();
	}
}
