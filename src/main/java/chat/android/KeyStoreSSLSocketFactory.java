package chat.android;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Allows creation of an SSLSocketFactory using an array of trusted CA 
 * certificates in the form of a KeyStore. Only TLS protocols are enabled.
 */
public class KeyStoreSSLSocketFactory extends SSLSocketFactory 
{

	/**
	 * TLS context with its own trust manager. Both createSocket overrides use it instead of the
	 * parent's setup.
	 */
	protected SSLContext sslContext = SSLContext.getInstance("TLS");

	/**
	 * Create a new SSLSocketFactory using an array of trusted CA certificates
	 * in the form of a keystore.
	 */
	public KeyStoreSSLSocketFactory(final KeyStore truststore) 
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException 
	{
		// Parent arguments are all null; sockets come from sslContext instead.
		super(null, null, null, null, null, null);

		// Set up the custom key store...
		sslContext.init(null, new TrustManager[] { new CompositeTrustManager(truststore) }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		SSLSocket sock =
			(SSLSocket)sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Limits the socket to protocols whose names start with TLS, so SSL versions are never
		// enabled.
		sock.setEnabledProtocols(filterTlsProtocols(sock));
		getHostnameVerifier().verify(host, sock);
		return sock;
	}

	@Override
	public Socket createSocket() throws IOException {
		SSLSocket sock = (SSLSocket)sslContext.getSocketFactory().createSocket();
		sock.setEnabledProtocols(filterTlsProtocols(sock));
		return sock;
	}
	
	/**
	 * Filters the supported list, not the enabled one. For example, {"SSLv3", "TLSv1", "TLSv1.2"}
	 * becomes {"TLSv1", "TLSv1.2"}. If none match, the result is an empty array.
	 */
	private String[] filterTlsProtocols(SSLSocket sock) {
		String[] supported = sock.getSupportedProtocols();
		
		ArrayList<String> tls = new ArrayList<String>();
		for (String s : supported) {
			if (s.startsWith("TLS")) {
				tls.add(s);
			}
		}
		
		return tls.toArray(new String[tls.size()]);
	}
}
