/*
 * Holds the URL, query parameter list and form parameter list of one request, stored as given; the
 * method is set afterwards.
 */
package app.util.tls;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequest2{
	/**
	 * Written by setHttpMethod but not read anywhere in this class; null until set.
	 */
	private HttpMethod2 httpMethod;
	private String url;
	private List<NameValuePair> params;
	private List<NameValuePair> formParams; 
	
	public HttpRequest2(String url, List<NameValuePair> params, List<NameValuePair> formParams){
		this.url = url;
		this.params = params;
		this.formParams = formParams;
	}
	
	public String getUrl(){
		return this.url;
	}
	
	public List<NameValuePair> getParams(){
		return this.params;
	}
	
	public List<NameValuePair> getFormParams(){
		return this.formParams;
	}
	
	public void setHttpMethod(HttpMethod2 method){
		this.httpMethod = method;
	}
}
