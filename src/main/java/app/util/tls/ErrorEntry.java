/*
 * Pairs a code and message with an optional causing exception; RequestState keeps a list of these.
 */
package app.util.tls;

public class ErrorEntry {
	private ErrorInfo errorInfo;
	private Exception exception;
	
	public ErrorEntry(int code, String message, Exception e){
		// ErrorInfo takes the message first and the code second, the reverse of this constructor.
		errorInfo = new ErrorInfo(message, code);
		exception = e;
	}
	
	public ErrorInfo getErrorInfo(){
		return this.errorInfo;
	}
	
	public Exception getException(){
		return this.exception;
	}
	
	@SuppressWarnings("nls")
	@Override
	public String toString(){
		return this.errorInfo.toString() + " :: " + (this.exception == null ? "[null]" : this.exception.toString());
	}
}
