/*
 * Collects what one HTTP exchange produced: the request, the raw and decoded body, the headers and
 * an ordered error list. Many getters are aliases. The body getters return getBody, the error
 * flags return hasErrors, and the retry and report checks return hasOnlyRetryableErrors. Error
 * codes drive isHttpOk, the connection-reset lookups and both retry checks.
 */
package app.util.tls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Per-request state: the request, its raw and decoded response body, headers, and errors in the
 * order they were added.
 */
public class RequestState {
	protected HttpRequest2 request;
	protected String body;
	protected String rawBody;
	/**
	 * Created empty in the constructor and only appended to through addError, so it is never null
	 * here.
	 */
	protected ArrayList<ErrorEntry> errors;
	protected ArrayList<Header> headers;
	
	
	public RequestState(HttpRequest2 request){
		this.request = request;
		this.errors = new ArrayList<ErrorEntry>();
	}
	
	public HttpRequest2 getRequest(){
		return this.request;
	}
	
	/**
	 * The response body: the decoded text when set, else the raw text. The decoded body wins
	 * whenever it is non-null, even when it is empty.
	 */
	public String getBody(){
		return this.body == null ? this.rawBody : this.body;
	}
	
	public ArrayList<ErrorEntry> getErrors(){
		return this.errors;
	}
	
	public ErrorEntry getLastError(){
		return (this.errors != null && this.errors.size() > 0) ? this.errors.get(this.errors.size() - 1) : null;
	}

	public boolean hasErrors(){
		return (this.errors != null && this.errors.size() > 0);
	}

	public String getResponseBody(){
		return getBody();
	}

	public String getContent(){
		return getBody();
	}

	public String getData(){
		return getBody();
	}

	public String getJson(){
		return getBody();
	}

	public String getJsonObject(){
		return getBody();
	}

	public String getResponseObject(){
		return getBody();
	}

	public String getResponseString(){
		return getBody();
	}

	public String getResponseText(){
		return getBody();
	}

	/** The body as read, before decoding. */
	public String getRawBody(){
		return this.rawBody;
	}

	public void setBody(String body){
		this.body = body;
	}

	public boolean hasError(){
		return hasErrors();
	}

	public boolean isError(){
		return hasErrors();
	}

	public boolean isFailed(){
		return hasErrors();
	}

	public boolean hasFailed(){
		return hasErrors();
	}

	/** The first exception recorded with an error, or null. */
	public Exception getException(){
		for(ErrorEntry e : this.errors){
			if(e.getException() != null){
				return e.getException();
			}
		}
		return null;
	}

	public boolean hasException(){
		return getException() != null;
	}

	public Exception getError(){
		return getException();
	}

	public String getSummary(){
		return getErrorSummary();
	}

	public boolean isRetryable(){
		return hasOnlyRetryableErrors();
	}

	public boolean shouldReport(){
		return hasOnlyRetryableErrors();
	}

	public boolean isReportable(){
		return hasOnlyRetryableErrors();
	}

	/** False once a non-200 HTTP status was recorded. */
	public boolean isHttpOk(){
		for(ErrorEntry e : this.errors){
			// Any entry with this code makes the result false, wherever it sits in the list.
			if(e.getErrorInfo().getCode() == 2147483537){
				return false;
			}
		}
		return true;
	}

	public ArrayList<Header> getHeaders() {
		return this.headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = new ArrayList<Header>(Arrays.asList(headers));
	}
	
	public void setHeadersFromMap(Map<String, List<String>> headers){
		ArrayList<Header> result = new ArrayList<Header>();
		for(String key : headers.keySet()){
			// Adds one header per value, so a key with three values gives three headers; null keys
			// and values become "[null]".
			for(String value : headers.get(key)){
				value = value == null ? "[null]" : value;
				result.add(new BasicHeader(key == null ? "[null]" : key, value));
			}
		}
		this.headers = result;
	}

	public void setRawBody(String rawBody){
		this.rawBody = rawBody;
	}
	
	public void addError(int code, String message, Exception originException){
		this.errors.add(new ErrorEntry(code, message, originException));
	}
	
	public void addErrorFromException(int code,Exception e){
		// The message reads like "class java.io.IOException : msg", since Class.toString adds the
		// "class " prefix.
		this.addError(code, e.getClass().toString() + " : " + e.getMessage(), e);
	}
	
	public String getErrorSummary(){
		String result = "";
		for(ErrorEntry error : this.errors){
			// An entry with an exception adds its class name and message in parentheses, with no
			// separator; other entries add their message and a semicolon. Example: an
			// IOException("x") then a message "Timeout" give "java.io.IOException(x)Timeout;", and
			// the trailing semicolon is cut below.
			result += error.getException() != null ? error.getException().getClass().getName() + "(" + error.getException().getMessage() + ")" : error.getErrorInfo().getMessage() + ";";
		}
		if(result.endsWith(";")){
			result = result.substring(0, result.length() - ";".length());
		}
		if(result.length() == 0){
			result = "No Error";
		}
		// replace removes every occurrence of "Errors:", not only the leading one.
		return result.startsWith("Errors:") ? result.replace("Errors:", "") : result; 
	}
	
	public boolean hasConnectionReset(){
		boolean result = false;
		for(ErrorEntry e : this.errors){
			if(e.getErrorInfo().getCode() == 2147483527){
				result = true;
				break;
			}
		}
		return result;
	}
	
	@SuppressWarnings("nls")
	public Exception getResetException(){
		// Looks only at the first entry with this code, so the result is null when that entry
		// holds no exception, even though hasConnectionReset is true.
		Exception result = null;
		for(ErrorEntry e : this.errors){
			if(e.getErrorInfo().getCode() == 2147483527){
				result = e.getException();
				break;
			}
		}
		return result;
	}
	
	public boolean isLastErrorRetryable(){
		boolean result = false;
		// Needs at least one error, since getLastError returns null on an empty list.
		ErrorInfo last = this.getLastError().getErrorInfo();
		switch(last.getCode()){
			case 2147483507:
			case 2147483547:
			case 2147483557:
			case 2147483567:
			case 2147483587:
			case 2147483597:
			case 2147483607:
			case 2147483617:
			case 2147483627:
				result = true;
				break;
			// This code and the next count only when the message contains the given text; for
			// example, a message containing "504" makes the next case true.
			case 2147483527:
				result = last.getMessage().contains("reset by peer");
				break;
			case 2147483537:
				result = last.getMessage().contains("504") || last.getMessage().contains("408");
				break;
			default:
				result = false;
				break;
		}
		return result;
	}
	
	public boolean hasOnlyRetryableErrors(){
		// Each entry whose code is in one of the two lists sets the result, so the last such entry
		// decides. Other codes leave it unchanged, and an empty list gives true. Code 2147483517
		// counts here but not in isLastErrorRetryable.
		boolean result = true;
		for(ErrorEntry e : this.errors){
			switch(e.getErrorInfo().getCode()){
				case 2147483507:
				case 2147483517:
				case 2147483527:
				case 2147483537:
				case 2147483547:
				case 2147483557:
				case 2147483567:
				case 2147483587:
				case 2147483597:
				case 2147483607:
				case 2147483617:
				case 2147483627:
					result = true;
					break;
				case 2147483577:
				case 2147483637:
					result = false;
					break;
				default:
					break;
			}
		}
		return result;
	}
}
