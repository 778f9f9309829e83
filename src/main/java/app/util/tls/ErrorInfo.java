package app.util.tls;

/**
 * Code and message of one recorded request error (see ErrorEntry). The message is the error's
 * value, the code its name.
 */
public class ErrorInfo {
	private String message;
	private int code;
	
	public ErrorInfo(String message, int code){
		this.message = message;
		this.code = code;
	}
	
	public int getCode(){
		return this.code;
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public String getName(){
		return String.valueOf(this.code);
	}
	
	public String getValue(){
		return this.message;
	}
	
	@Override
	public String toString(){
		return this.code + " : " + this.message;
	}
}
