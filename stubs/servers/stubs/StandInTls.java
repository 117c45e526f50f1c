// Shared by the HTTPS stand-in servers (config, audio, licence): the TLS context of the certificate that
// build/android.sh makes (target/stubs-tls.p12), which only the test JVM trusts.
package stubs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInTls {
    private StandInTls() {
    }

    /**
     * The caller's default TLS provider: under Robolectric, start a server from a test or @Before (in the
     * sandbox, where the clients' provider is installed), not from @BeforeClass.
     */
    public static SSLContext serverContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubs-tls.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        return sslContext;
    }
}
