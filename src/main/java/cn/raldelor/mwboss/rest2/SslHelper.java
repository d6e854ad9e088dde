/*
 * Swaps an HttpsURLConnection's socket factory for one built from a TLS 1.2 context; this matters
 * only if it is called before the connection opens.
 */
package cn.raldelor.mwboss.rest2;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * TLS settings for plain HttpsURLConnection downloads: TLS 1.2 with the platform's trust store.
 */
public class SslHelper {

    public static void applySsl(HttpsURLConnection connection) {
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            // Null managers and a null random source make the context use the default key
            // managers, trust managers and SecureRandom.
            context.init(null, null, null);
            connection.setSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            // The platform default stays in place.
            e.printStackTrace();
        }
    }
}
