/*
 * Adapts an HttpURLConnection to the Apache StatusLine interface, reading the status code and
 * reason phrase from the connection on every call instead of storing them.
 */
package app.bon.android.util;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;

class HttpStatusLine implements StatusLine {

    final ApiRequests connectionOwner;
    final HttpURLConnection connection;

    HttpStatusLine(ApiRequests owner, HttpURLConnection connection) {
        connectionOwner = owner;
        this.connection = connection;
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return null;
    }


    @Override
    public int getStatusCode() {
        // getResponseCode connects first if needed; it returns -1 for a non-HTTP reply, and a
        // caught IOException also leaves -1.
        int number = -1;
        try {
            number = connection.getResponseCode();
        } catch (IOException ignore) {
        }
        return number;
    }

    @Override
    public String getReasonPhrase() {
        // Null comes back both when reading fails and when the server sent no reason phrase.
        String message = null;
        try {
            message = connection.getResponseMessage();
        } catch (IOException ignore) {
        }
        return message;
    }
}
