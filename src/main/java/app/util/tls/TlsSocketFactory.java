/*
 * Apache SSLSocketFactory whose sockets come from its own TLS context. It trusts through a
 * CompositeTrustManager over the given keystore and limits each socket to the TLS protocols it
 * supports. Layered sockets are hostname-checked as soon as they are created, and
 * getCertificateSha1 turns a certificate into a hex fingerprint.
 */
package app.util.tls;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    protected SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The null arguments only satisfy the superclass constructor; both createSocket overrides
        // build sockets from sslContext instead.
        super(null, null, null, null, null, null);
        this.sslContext.init(null, new TrustManager[] { new CompositeTrustManager(truststore) }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket ssl = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        enableTlsProtocols(ssl);
        // verify throws an IOException when the host does not match, so a mismatched socket is
        // never returned.
        getHostnameVerifier().verify(host, ssl);
        return ssl;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; no hostname check happens here.
        SSLSocket ssl = (SSLSocket) this.sslContext.getSocketFactory().createSocket();
        enableTlsProtocols(ssl);
        return ssl;
    }

    private static void enableTlsProtocols(SSLSocket ssl) {
        List<String> protocols = new ArrayList<String>();
        for (String protocol : ssl.getSupportedProtocols()) {
            // Keeps supported names that start with TLS and drops the rest, so SSLv3, TLSv1 and
            // TLSv1.2 leave TLSv1 and TLSv1.2; an empty result falls back to TLSv1.
            if (protocol.startsWith("TLS")) {
                protocols.add(protocol);
            }
        }
        if (protocols.isEmpty()) {
            protocols.add("TLSv1");
        }
        ssl.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
    }


    /**
     * Returns the SHA-1 fingerprint of cert as lowercase hex, or null on failure.
     */
    static String getCertificateSha1(X509Certificate cert) {
        String sha1 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(cert.getEncoded());
            byte[] digest = md.digest();
            char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e','f'};
            StringBuffer buf = new StringBuffer(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                // Masking keeps the byte's sign out: byte 0xA3 is -93, (0xA3 & 0xF0) >> 4 is 10
                // and 0xA3 & 0x0F is 3, giving "a3".
                buf.append(HEX_CHARS[(digest[i] & 0x00F0) >> 4]);
                buf.append(HEX_CHARS[digest[i] & 0x000F]);
            }
            sha1 = buf.toString();
        } catch (Exception e) {
        }
        return sha1;
    }
}
