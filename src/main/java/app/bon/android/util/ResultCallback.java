package app.bon.android.util;

/**
 * Receives the outcome of an asynchronous Facebook step (sign-in, token request, joining an
 * event): onResult with the value, or onCancel when the user backed out.
 */
public interface ResultCallback<T> {

	void onResult(T result);

	void onCancel();
}
