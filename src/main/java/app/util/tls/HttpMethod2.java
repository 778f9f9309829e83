/*
 * The HTTP request kinds that HttpRequest2.setHttpMethod accepts.
 */
package app.util.tls;

public enum HttpMethod2{
	POST,
	POST_MULTIPART,
	POST_UPLOAD,
	GET,
	PUT,
	DELETE
}
