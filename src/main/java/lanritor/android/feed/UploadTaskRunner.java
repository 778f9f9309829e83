/*
 * Cancels a status upload task's request and then its uploader. Any exception is swallowed, so if
 * the request cancel throws, the uploader is not cancelled.
 */
package lanritor.android.feed;

class UploadTaskRunner implements Runnable {
	
	final BaseStatusActivity$StatusUploadTask task;
	
	UploadTaskRunner(BaseStatusActivity$StatusUploadTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		try {
			task.request.cancel();
			task.uploader.cancel();
		} catch (Exception ignored){
		}
	}
	
}
