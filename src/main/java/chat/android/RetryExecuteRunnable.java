/*
 * Second step of a retry: logs whether a renewal was tried under key "6", then executes a fresh
 * clone of the task.
 */
package chat.android;

class RetryExecuteRunnable implements Runnable {
	final RetryRenewRunnable parent;
	
	RetryExecuteRunnable(RetryRenewRunnable p) {
		parent = p;
	}
	
	@Override
	public void run() {
		try { 
			parent.task.renewLog.put("6", parent.task.triedRenew); 
		} catch(Exception ex2) { }
		parent.task.createClone().execute();
	}
}
