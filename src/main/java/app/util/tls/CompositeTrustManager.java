package app.util.tls;

import android.os.Build;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts a server chain if any wrapped X509 trust manager accepts it, trying the key stores'
 * managers in the order the stores were given.
 */
public class CompositeTrustManager implements X509TrustManager {
	
	protected ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
	
	protected CompositeTrustManager(KeyStore ... keyStores) {
		
		ArrayList<TrustManagerFactory> tmfs = new ArrayList<TrustManagerFactory>();
		for(KeyStore keyStore : keyStores) {
			
			// Create a trust manager factory for each key store.
			try {
				// One factory per key store. A null key store makes the factory use the platform's
				// default CA certificates. Any failure aborts construction with an unchecked
				// exception.
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(keyStore);
				tmfs.add(tmf);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		// Grab all trust managers from trust managers factories, and stash any X509 trustmanagers away
		// to be searched when the checkServerTrusted() method is called.
		for(TrustManagerFactory tmf : tmfs) {
			for(TrustManager trustManager : tmf.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					trustManagers.add((X509TrustManager) trustManager);
				}
			}
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		trustManagers.get(0).checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		
		// Reorder the chain so that each certificate is followed by its issuer.
		boolean reorgDone = false;
		if (chain.length > 1) {
			// Moves each certificate's issuer to the next slot, editing the caller's array in
			// place. Example: [leaf, root, intermediate] becomes [leaf, intermediate, root]. Stops
			// at the first certificate whose issuer is not later in the chain.
			for(int i = 0; i < chain.length; i++) {
				boolean putInOrder = false;
				for(int j = i + 1; j < chain.length; j++) {
					if (chain[i].getIssuerDN().equals(chain[j].getSubjectDN())) {
						putInOrder = true;
						if (j != i + 1) {
							X509Certificate temp = chain[j];
							chain[j] = chain[i + 1];
							chain[i + 1] = temp;
							reorgDone = true;
						}
						break;
					}
				}
				if (!putInOrder) {
					break;
				}
			}
		}

		// First try to verify with each stored trust manager.
		CertificateException ce = new CertificateException("No exception to throw..." + (reorgDone ? " but did reorg" : ""));
		for(X509TrustManager trustManager : trustManagers) {
			try {
				trustManager.checkServerTrusted(chain, authType);
				return;
			}catch(CertificateException ex) {
				ce = ex;
			}
		}

		// On old platforms, try again with a store built from matching valid default CA certs.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				// Step 1: Get the default CA certs
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore)null);
				X509TrustManager localTrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
				X509Certificate[] caCerts = localTrustManager.getAcceptedIssuers();

				// Step 2: Build a temp BKS store from the valid default CA certs that match the first trust manager's accepted issuers.
			    KeyStore trustedAuthCAs = KeyStore.getInstance("BKS");
			    trustedAuthCAs.load(null);

			    int i = 0;
				// Only the first trust manager's issuers are matched against the default CAs by
				// SHA-1 fingerprint. Only currently valid matches are kept.
				for(X509Certificate caCert : trustManagers.get(0).getAcceptedIssuers()) {
					String caCertSha1 = TlsSocketFactory.getCertificateSha1(caCert);
					for(X509Certificate cert : caCerts) {
						boolean isValid = false;
						try { cert.checkValidity(); isValid = true; } catch (Exception ex) {}
						if (isValid) {
							String certSha1 = TlsSocketFactory.getCertificateSha1(cert);
							if (caCertSha1.equals(certSha1)) {
								// The numbered alias keeps each added entry distinct.
								trustedAuthCAs.setCertificateEntry("devCert_" + i++, cert);
								break;
							}
						}
					}
				}

				// Step 3: Now verify the Auth
				if (trustedAuthCAs.size() > 0) {
					tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(trustedAuthCAs);
					for(TrustManager trustManager : tmf.getTrustManagers()) {
						try {
							if (trustManager instanceof X509TrustManager) {
								((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
								return;
							}
						}catch(CertificateException ex) {
							ce = ex;
						}
					}
				}
			}catch(Exception ex) {
				// A failure while building the fallback store replaces the last verification
				// error.
				ce = new CertificateException(ex);
			}
		}

		throw ce;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
		for(X509TrustManager trustManager : trustManagers) {
			// Issuers are concatenated; duplicates across stores are kept.
			list.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
		}

		return list.toArray(new X509Certificate[list.size()]);
	}
}
