/*
 * Streams one local or remote media file to a service URL as a multipart/form-data POST. prepare
 * must run first: it copies http(s) sources into a cache file and works out the MIME type and file
 * name. It also opens a chunked connection with session headers and a rotated cookie, and creates
 * the response object. execute then writes the form parts, and finish closes the body, reads the
 * reply into that response and disconnects. cancel may be called from another thread; it stops the
 * copy loop and makes finish skip the reply.
 */
package app.bon.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import chat.android.BON;
import chat.android.R;
import app.android.json.JsonItemParser;

import app.util.ApiClient;
import app.util.tls.HttpRequest2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MultipartUploader {
    /**
     * This size is used both for chunked streaming and for the length of the copy buffer.
     */
    private static int CHUNK_SIZE = 1024;
    /**
     * Created lazily and shared by every uploader, so cookie tokens rotate across uploads.
     */
    private static SessionTokens sessionTokens = null;

    private static @SuppressWarnings("unused") ApiClient apiClient = null;

    /**
     * The context is held weakly. prepare needs it alive, while writeFilePart returns without
     * writing the file once it is gone.
     */
    private WeakReference<Context> contextRef;

    private Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    private HttpURLConnection connection;
    private OutputStream outputStream;
    private PrintWriter writer;

    /**
     * The boundary text mixes in the thread's CPU time at construction. The same value goes into
     * the Content-Type header and into every part delimiter.
     */
    private String boundary = "***" + SystemClock.currentThreadTimeMillis() + "***".hashCode();
    private String fileName;
    private Uri sourceUri;
    private MediaType mediaType;
    private String mimeType;

    private HttpRequest2 request;
    private BONResponse response;

    /**
     * volatile so that a cancel from another thread is seen by the copy loop and by finish.
     */
    private volatile boolean cancelled = false;

    public MultipartUploader(final Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void prepare(Uri parseUri, String serviceUrl) throws IOException {
        if (parseUri.toString().startsWith("http://") || parseUri.toString().startsWith("https://")) {
            // Remote sources are first loaded from the image cache into a local file, and the
            // upload then uses that file's URI.
            File mediaFile = ImageUrls.getImageFile(getContext(), BON.getResString(R.string.app_name), false, true);
            BON.getImageLoader().loadFileFromCache(parseUri.toString(), mediaFile);
            parseUri = Uri.fromFile(mediaFile);
        }

        sourceUri = parseUri;

        cancelled = false;
        // Unlike MediaType.fromUri, the ContentResolver is asked first here and the extension map
        // is the fallback.
        mimeType = getContext().getContentResolver().getType(sourceUri);
        if (mimeType == null)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(sourceUri.getPath()));
        mediaType = MediaType.fromUri(getContext(), sourceUri);

        String fileExtension = mimeType == null ? MimeTypeMap.getFileExtensionFromUrl(sourceUri.getPath()) : MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(mimeType);
        // The name keeps only the path's digits plus the extension; for example,
        // /storage/IMG_517.jpg with image/jpeg becomes 517.jpg.
        fileName = sourceUri.getPath().replaceAll("[^\\d]", "") + "." + fileExtension;

        connection = (HttpURLConnection) (new URL(serviceUrl)).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // Chunked mode lets the body stream without knowing its length up front.
        connection.setChunkedStreamingMode(CHUNK_SIZE);
        connection.setRequestMethod("POST");

        ArrayList<NameValuePair> headers = ApiRequests.getSessionHeaders();
        NameValuePair header;
        // Walks backwards so that removing an entry does not shift entries still to be checked.
        // Every Cookie header is dropped and replaced by the next rotated token, whose IOException
        // propagates out of prepare.
        for (int i = headers.size() - 1; i >= 0; i--)
            if ((header = headers.get(i)).getName().equals(BON.getResString(R.string.header_Cookie)))
                headers.remove(header);
        headers.add(new BasicNameValuePair(BON.getResString(R.string.header_Cookie), getSessionTokens().nextToken()));

        for (NameValuePair h : headers)
            connection.setRequestProperty(h.getName(), h.getValue());

        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        // Getting the output stream connects, so every request property must be set above this
        // line.
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream));

        // These fields and headers only build the HttpRequest2 behind the response; the bytes
        // actually sent are written by execute.
        List<NameValuePair> fields = new ArrayList<>();
        fields.add(new BasicNameValuePair(BON.getResString(R.string.post_filename), fileName));
        if (mediaType == MediaType.VIDEO)
            fields.add(new BasicNameValuePair(BON.getResString(R.string.post_video), sourceUri.getPath()));
        else if (mediaType == MediaType.PHOTO)
            fields.add(new BasicNameValuePair(BON.getResString(R.string.post_image), sourceUri.getPath()));
        request = new HttpRequest2(serviceUrl, fields, headers);
        response = new BONResponse(request);
    }

    public BONResponse execute() throws IOException {
        // prepare only yields PHOTO or VIDEO, so any other kind sends no parts and goes straight
        // to finish.
        switch (mediaType) {
            case PHOTO:
                writeFilePart(BON.getResString(R.string.post_image));
                break;
            case VIDEO:
                // For video, the file name is sent as its own text part before the file.
                writeTextPart(BON.getResString(R.string.post_filename), fileName);
                // video
                writeFilePart(BON.getResString(R.string.post_video));
                break;
            default:
                break;

        }
        return finish();
    }

    /**
     * Each part is the boundary line, its headers, a blank line and the value, all with CRLF
     * endings.
     */
    private void writeTextPart(String name, String value) {
        writer.append("--" + boundary + "\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\";\r\n");
        writer.append("Content-Type: text/plain" + "\r\n");
        writer.append("\r\n" + value + "\r\n");
        writer.flush();
    }

    private void writeFilePart(String name) throws IOException {
        InputStream inputStream;

        Context context = getContext();

        if (context == null)
            return;

        try {
            inputStream = context.getContentResolver().openInputStream(sourceUri);
        } catch (Exception e) {
            inputStream = context.getContentResolver().openInputStream(Uri.parse("file://" + sourceUri));
        }

        // Video uploads declare a byte range from 0 to the stream's available() estimate before
        // the file part.
        if (mediaType == MediaType.VIDEO) {
            writeTextPart(BON.getResString(R.string.post_start), "0");
            writeTextPart(BON.getResString(R.string.post_end), inputStream.available() + "");
        }

        writer.append("--" + boundary + "\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\";filename=\"" + fileName + "\";\r\n");
        writer.append("Content-Type: " + mimeType + "\r\n");
        writer.append("\r\n");
        // The writer is flushed before raw bytes go to the same stream, so the part headers come
        // before the file data.
        writer.flush();

        try {
            int chunk = CHUNK_SIZE;
            int bytesRead;

            byte[] buffer = new byte[chunk];

            bytesRead = inputStream.read(buffer, 0, chunk);
            // Stops at end of stream or once cancel is seen; a cancelled copy leaves the part
            // incomplete.
            while (bytesRead > 0 && !cancelled) {
                outputStream.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer, 0, chunk);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
        }
        // CRLF ends the file data before the next delimiter.
        writer.append("\r\n");
        writer.flush();
    }

    private BONResponse finish() throws IOException {
        try {
            // When cancelled, the closing delimiter and the reply are skipped, but the finally
            // block still closes everything and the response is returned as prepare left it.
            if (!cancelled) {
                // The closing delimiter is the boundary followed by a trailing --.
                writer.append("\r\n" + ("--" + boundary) + "--\r\n");
                writer.flush();

                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                    sb.append(line).append('\n');
                inputStream.close();

                response.setHeadersFromMap(connection.getHeaderFields());
                ApiRequests.getInstance().processConnection(connection, response, sb.toString());
                // The body is the parsed form of the text; for an unparsed response with no parsed
                // body, the raw text is kept instead.
                response.setBody(JsonItemParser.serializeString(sb.toString()));
                if (response.isUnparsed() && response.getBody() == null)
                    response.setBody(sb.toString());
            }
        } finally {
            // Closing the writer closes the stream under it; a flush after that throws.
            writer.close();
            outputStream.close();
            outputStream = null;
            connection.disconnect();
        }

        return response;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Created on first use and kept in the static field after that.
     */
    private static SessionTokens getSessionTokens() {
        if (sessionTokens == null)
            sessionTokens = new SessionTokens();
        return sessionTokens;
    }

}
