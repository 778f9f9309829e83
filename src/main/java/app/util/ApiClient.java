/*
 * Sends form POST or query-string GET requests through an SslHttpClient and returns a RequestState
 * describing the outcome. Each request method follows the same path: execute, run the optional
 * postAction, read the body, store the response headers, classify errors with checkResponse, then
 * store the raw body and the body decoded by VenueParser. Exceptions anywhere on that path become
 * an error entry rather than propagating, and the client's connection manager is shut down in
 * every case. handleErrorCode then turns some recorded error codes into user messages.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

import app.util.tls.HttpMethod2;
import app.util.tls.HttpRequest2;
import app.util.tls.RequestState;
import app.util.tls.SslHttpClient;
import mpp.util.venue.VenueParser;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
	/**
	 * The entries from getFormParams are sent as HTTP headers, while getParams becomes the
	 * URL-encoded form body; postAction runs after the response arrives but before the body is
	 * read.
	 */
	protected RequestState postRequest(Context context, HttpRequest2 request, Runnable postAction, CryptoHelper helper) {
		request.setHttpMethod(HttpMethod2.POST);
		final RequestState requestState = new RequestState(request);
		final SslHttpClient httpClient = new SslHttpClient(context);
		final HttpPost httpPost = new HttpPost(request.getUrl() + "/");
		if (request.getFormParams() != null) {
			addHeaders(httpPost, request.getFormParams());
		}
		try {
			if (request.getParams() != null) {
				final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(request.getParams());
				httpPost.setEntity(formEntity);
			}
		    final HttpResponse response = httpClient.execute(httpPost);
		    if (postAction != null) {
		    	postAction.run();
		    }
		    final String rawBody = readResponseBody(response);
			requestState.setHeaders(response.getAllHeaders());
			// checkResponse records errors before the body is stored and decoded, so decoding
			// still runs on error responses, and the errors stay recorded even if decoding then
			// throws.
			checkResponse(response, requestState, rawBody);
		    requestState.setRawBody(rawBody);
		    requestState.setBody(VenueParser.decode(rawBody, helper));
		}
		catch (Exception e) {
	        // Fields set before the exception, such as the headers, remain on the state, which is
	        // returned either way.
	        requestState.addErrorFromException(2147483527, e);
		}
		finally {
			// Each call builds its own client, so shutting down its connection manager here frees
			// the connections on both success and failure.
			httpClient.getConnectionManager().shutdown();
		}
		return requestState;
	}

	protected RequestState getRequest(Context context, HttpRequest2 request, Runnable postAction, CryptoHelper helper) {
		request.setHttpMethod(HttpMethod2.GET);
		final RequestState requestState = new RequestState(request);
		final SslHttpClient httpClient = new SslHttpClient(context);
		// The URL always gains "?" and every kept pair adds "name=value&": params a=1 and b="x y"
		// give "url?a=1&b=x+y&", and no params give "url?". Names are not encoded, and pairs with
		// a null name or value are skipped.
		String httpUrl = request.getUrl() + "?";
		if (request.getParams() != null) {
			for (NameValuePair item : request.getParams()) {
				if (item.getName() != null && item.getValue() != null) {
					httpUrl += item.getName() + "=" + URLEncoder.encode(item.getValue()) + "&";
				}
			}
		}
		final HttpGet httpGet = new HttpGet(httpUrl);
		if (request.getFormParams() != null) {
			addHeaders(httpGet, request.getFormParams());
		}
		try {
		    final HttpResponse response = httpClient.execute(httpGet);
		    if (postAction != null) {
		    	postAction.run();
		    }
		    final String rawBody = readResponseBody(response);
			requestState.setHeaders(response.getAllHeaders());
			checkResponse(response, requestState, rawBody);
		    requestState.setRawBody(rawBody);
		    requestState.setBody(VenueParser.decode(rawBody, helper));
		}
		catch (Exception e) {
	        requestState.addErrorFromException(2147483527, e);
		}
		finally {
			httpClient.getConnectionManager().shutdown();
		}
		return requestState;
	}

	/**
	 * addHeader appends rather than replaces, so duplicate names produce repeated headers; headers
	 * must not be null.
	 */
	public static void addHeaders(HttpRequest httpRequest, List<NameValuePair> headers) {
		for (NameValuePair item : headers) {
			httpRequest.addHeader(item.getName(), item.getValue());
		}
	}

	/**
	 * Every line gets a "\n" appended, so "\r\n" endings become "\n" and a body without a final
	 * newline gains one; an empty stream yields "".
	 */
	protected static String readStream(InputStream stream) throws IOException {
		final InputStreamReader isr = new InputStreamReader(stream);
		final BufferedReader reader = new BufferedReader(isr);
		final StringBuilder sb = new StringBuilder();

	    String line = null;
	    try {
		    while ((line = reader.readLine()) != null) {
		    	sb.append(line).append("\n");
		    }
	    } finally {
	        stream.close();
	        isr.close();
	        reader.close();
	    }
	    return sb.toString();
	}

	public static String readResponseBody(HttpResponse response) throws IOException {
		// A response without an entity throws here, which the request methods catch and record as
		// an exception error.
		final InputStream stream = response.getEntity().getContent();
		try {
		    return readStream(stream);
		}
		finally {
			stream.close();
		}
	}

	// Maps HTTP status and known server error markers to error codes on the request state
	protected void checkResponse(HttpResponse response, RequestState requestState, String rawResult) {
		// Only status 200 and 503 are scanned for error markers, and a 503 always maps to the
		// maintenance code whatever the body says.
		if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 503) {
			if (rawResult.contains("error\":\"maintenance") || response.getStatusLine().getStatusCode() == 503) {
				requestState.addError(2147483637, "error\":\"maintenance", null);
			} else if (rawResult.contains("error\":\"missing_auth_id_or_token")) {
				requestState.addError(2147483627, "error\":\"missing_auth_id_or_token", null);
			} else if (rawResult.contains("error\":\"malformed_auth_id")) {
				requestState.addError(2147483617, "error\":\"malformed_auth_id", null);
			} else if (rawResult.contains("error\":\"session_expired")) {
				requestState.addError(2147483607, "error\":\"session_expired", null);
			} else if (rawResult.contains("error\":\"missing_session")) {
				requestState.addError(2147483597, "error\":\"missing_session", null);
			} else if (rawResult.contains("error\":\"user_mismatch")) {
				requestState.addError(2147483587, "error\":\"user_mismatch", null);
			} else if (rawResult.contains("error\":\"not_allowed")) {
				requestState.addError(2147483577, "error\":\"not_allowed", null);
			} else if (rawResult.contains("error\":\"unexpected_error_user")) {
				requestState.addError(2147483557, "error\":\"unexpected_error_user", null);
			} else if (rawResult.contains("error\":\"unexpected_error")) {
				requestState.addError(2147483567, "error\":\"unexpected_error", null);
			} else if (rawResult.contains("error\":\"save_failed")) {
				requestState.addError(2147483507, "error\":\"save_failed", null);
			} else if (!rawResult.contains("error\":\"\"") && !rawResult.contains("Errors\":[]") && !rawResult.trim().equals("[]")) {
				try {
					final JSONObject json = new JSONObject(rawResult);
					String errorCode = json.optString("error", null);
					if (errorCode == null) {
						final JSONArray array = json.optJSONArray("Errors");
						if (array != null && array.length() > 0) {
							for (int index = 0; index < array.length(); index++) {
								requestState.addError(2147483517, array.getString(index), null);
							}
							return;
						}
					}
					requestState.addError(2147483517, errorCode, null);
				} catch (Exception e0) {
					// A body that is not a JSON object but does parse as a JSON array adds no
					// error; only text that is neither records "Parse err" with the first
					// exception.
					try {
						new JSONArray(rawResult);
					} catch (Exception e1) {
						requestState.addError(2147483517, "Parse err", e0);
					}
				}
			}
		} else {
			// For example, a 404 "Not Found" with body "x" gives the message "404:Not Found||x".
			requestState.addError(2147483537, response.getStatusLine().getStatusCode() + ":" + response.getStatusLine().getReasonPhrase() + "||" + rawResult, null);
		}
	}

	/**
	 * Requires at least one recorded error. Returns true only when a message was shown, leaving
	 * every other code to the caller.
	 */
	public static boolean handleErrorCode(Context context, RequestState requestState) {
		boolean result = false;
		switch (requestState.getLastError().getErrorInfo().getCode()) {
			case 2147483637:
				UiHelper.showMessage(context, "This feature is currently unavailable. Please try again later.");
				result = true;
				break;
			case 2147483537:
				// This is a substring match on the whole message, so "504" or "408" anywhere in
				// the echoed body also triggers the timeout text.
				if (requestState.getLastError().getErrorInfo().getMessage().contains("504") || requestState.getLastError().getErrorInfo().getMessage().contains("408")) {
					UiHelper.showMessage(context, "Network connection timeout. Please try again later.");
					result = true;
				}
				break;
		}
		return result;
	}
}
