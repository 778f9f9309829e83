/*
 * HTTP client whose connection manager serves http on port 80 and https on port 443, trusting the
 * certificates in a bundled BKS key store. The socket factory is rebuilt whenever the connection
 * manager is created, and the connect and read timeouts are written into this client's params
 * before a thread-safe manager is built from them.
 */
package chat.android;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class KeyStoreHttpClient extends org.apache.http.impl.client.DefaultHttpClient 
{
	@Override
	protected ClientConnectionManager createClientConnectionManager() 
	{
		// Built before the registry so the https scheme can use it; it is null when loading the
		// store fails.
		final SSLSocketFactory ssl = createSslSocketFactory();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", ssl, 443));
		
		// Params come from this client and get the timeouts from
		// integer resources.
		HttpParams httpParams = getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, BON.getIntegerRes(R.integer.def_timeout_connection));
		HttpConnectionParams.setSoTimeout(httpParams, BON.getIntegerRes(R.integer.def_timeout_so));
		return new ThreadSafeClientConnManager(httpParams, schemeRegistry);
	}

	private SSLSocketFactory createSslSocketFactory()
	{
		SSLSocketFactory ssl = null;
		try 
		{
			// initialize key store
			KeyStore trustStore = KeyStore.getInstance("BKS");
			// The raw resource stream is closed in the finally block even if loading the store
			// throws.
			final InputStream is = BON.openRawResourceStream(R.raw.mykeystore);
			try 
			{
				trustStore.load(is, "marcopolo".toCharArray());
			} 
			finally 
			{ 
				is.close(); 
			}
			
			// set up the socket factory with our trust store
			ssl = new KeyStoreSSLSocketFactory(trustStore);
			// Strict verification rejects certificates whose names do not match the requested
			// host.
			ssl.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		}
		catch(Exception ex) 
		{
			// Any failure while building the store or the factory is only printed, and the caller
			// receives null.
			ex.printStackTrace();
			ssl = null;
		}
		return ssl;
	}

}
