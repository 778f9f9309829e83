/*
 * Carries a value or an exception; hasException is true only when a non-null exception was passed
 * in, and setValue can set the value later.
 */
package app.util.tls;

public class Result<T> {
	private T value;
	private Exception exception;
	private Error error;
	
	public Result(T value) {
		this.value = value;
	}
	
	public Result(Exception e) {
		this.exception = e;
	}
	
	public Result(){
		value = null;
		exception = null;
		error = null;
	}
	
	public T getValue() {
		return value;
	}
	
	public Exception getException(){
		return exception;
	}

	public boolean hasException() {
		return exception != null;
	}

	public boolean hasError() {
		return error != null;
	}

	public void setValue(T value){
		this.value = value;
	}
}
