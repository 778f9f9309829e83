/*
 * Wraps an HttpPost so an upload can be stopped with cancel, which aborts it; request must be set
 * before cancel is called.
 */
package app.bon.android.util;

import org.apache.http.client.methods.HttpPost;

import app.util.tls.HttpRequest2;

public class AbortableUpload extends HttpRequest2 {
    HttpPost request;

    public HttpPost getRequest() {
        return request;
    }

    public void cancel() {
        request.abort();
    }

    protected AbortableUpload() {
        super(null, null, null);
    }
}
