/*
 * Wraps the X509 trust managers built from one or more key stores so that a single object can be
 * passed wherever one X509TrustManager is expected. The constructor creates a factory for each
 * store and collects every X509TrustManager those factories yield into a shared list, in the order
 * the stores were given. Client and server checks are delegated to the first entry of that list.
 * Accepted issuers are merged from all entries.
 */
package chat.android;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager
{
    /**
     * Filled only by the constructor, in key store order; index 0 is the entry the check methods
     * use.
     */
    protected ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

    protected CompositeTrustManager(KeyStore... trustStores)
    {
        ArrayList<TrustManagerFactory> tmfs = new ArrayList<TrustManagerFactory>();

        try
        {
            // Each store gets its own factory using the platform default algorithm. Passing a null
            // store to init makes that factory fall back to the system default trust store.
            for (KeyStore ks : trustStores)
            {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);
                tmfs.add(tmf);
            }
        }
        catch (Exception e)
        {
            // Any failure in creating or initialising a factory aborts construction as an
            // unchecked exception.
            throw new RuntimeException(e);
        }

        // Trust managers that are not X509TrustManager are skipped, so the list can hold fewer
        // entries than the factories return.
        for (TrustManagerFactory tmf : tmfs)
            for (TrustManager tm : tmf.getTrustManagers())
                if (tm instanceof X509TrustManager)
                    trustManagers.add((X509TrustManager) tm);
    }

    @Override
    public void  checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // With an empty list, this get throws IndexOutOfBoundsException instead of a
        // CertificateException.
        trustManagers.get(0).checkClientTrusted(chain, authType);
    }

    @Override
    public void  checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // only the first trust manager is consulted
        Iterator<X509TrustManager> iterator = trustManagers.iterator();
        if (iterator.hasNext())
        {
            X509TrustManager tm = iterator.next();
            try
            {
                tm.checkServerTrusted(chain, authType);
            }
            catch (Exception e)
            {
                // A CertificateException is rethrown unchanged, and any other exception is
                // wrapped, so callers only ever see CertificateException.
                throw e instanceof CertificateException ? (CertificateException) e : new CertificateException(e);
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
        // Issuers from all managers are concatenated in list order, and duplicates are kept.
        for (X509TrustManager tm : trustManagers)
            list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
        return list.toArray(new X509Certificate[list.size()]);
    }
}
