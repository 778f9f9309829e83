/*
 * HTTP client whose HTTPS connections use a TlsSocketFactory that trusts certificates from a
 * keystore bundled as a raw resource. It checks hostnames strictly and uses 4900 ms connect and
 * read timeouts. DefaultHttpClient calls createClientConnectionManager on first use, after the
 * constructor has stored the context it needs.
 */
package app.util.tls;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import app.util.KeystoreRes;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SslHttpClient extends DefaultHttpClient {
	private Context context;
	
	public SslHttpClient(Context context){
		this.context = context;
	}
	
	@Override
	protected ClientConnectionManager createClientConnectionManager(){
		SSLSocketFactory sslSocketFactory = this.createSslFactory(this.context);

	     SchemeRegistry registry = new SchemeRegistry();
	     registry.register(
	             new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	     registry.register(new Scheme("https",sslSocketFactory, 443));
	     HttpParams params = getParams();
	     HttpConnectionParams.setConnectionTimeout(params, 4900);
	     HttpConnectionParams.setSoTimeout(params, 4900);
	     // SingleClientConnManager holds one connection, so a client instance serves one request
	     // at a time.
	     return new SingleClientConnManager(params, registry);
	}
	
	protected SSLSocketFactory createSslFactory(Context context){
		SSLSocketFactory result = null;
	     try {
	         KeyStore keyStore = KeyStore.getInstance("BKS");
	         InputStream in = context.getResources().openRawResource(KeystoreRes.mykeystore);
	         try {
	             keyStore.load(in, "marcopolo".toCharArray());
	         } finally {
	             in.close();
	         }
	         // Any failure in this block is printed and leaves the result null.
	         result = new TlsSocketFactory(keyStore);
	         // Strict verification requires the host to match the certificate's names, with a
	         // wildcard covering one level only.
	         result.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
	     } catch (Exception e) {
	         e.printStackTrace();
	     }
	     return result;
	}
}
