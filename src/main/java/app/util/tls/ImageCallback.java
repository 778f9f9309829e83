/*
 * Hooks for one image load: onStart, then onSuccess or onError.
 */
package app.util.tls;

public interface ImageCallback {
	public void onStart();
	public void onSuccess();
	public void onError(Exception err);
}
