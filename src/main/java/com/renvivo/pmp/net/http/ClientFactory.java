/*
 * Builds OkHttpClient instances for one connection. configure picks either a plain or a TLS
 * strategy, and createClient then delegates to it. Both strategies derive their client from the
 * single shared client in HttpClientHolder through newBuilder, so each call yields a new client
 * with this factory's connect, read and write timeouts and with retries on connection failure
 * turned off. The TLS strategy trusts either the system store or one pinned certificate parsed
 * from bytes, limits sockets to TLSv1.2 and adds one extra cipher suite. configure must run before
 * createClient, because the strategy field is null until then.
 */
package com.renvivo.pmp.net.http;

import com.renvivo.pmp.entity.PMPException;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import unnamed.ConnectionProfile;
import okhttp3.OkHttpClient;
import unnamed.SystemTrust;
import unnamed.TlsCipher;
import unnamed.TlsProtocol;

public class ClientFactory {

    /**
     * Renders the full stack trace, causes included, into a string; failed logins use it as their
     * close reason.
     */
    public static String stackTraceOf(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Same rendering for any Throwable; calls whose argument has static type Exception bind to the
     * overload above.
     */
    public static String stackTraceOf(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Produces a ready-to-use client; implementations may throw PMPException when TLS setup fails.
     */
    public interface ClientStrategy {
        OkHttpClient createClient() throws PMPException;
    }

    /**
     * Inner class: it reads the enclosing factory's timeouts and certificate through outer, so it
     * sees the certificate set by the configure call that created it.
     */
    public final class TlsClientStrategy implements ClientStrategy {
        private ClientFactory outer = ClientFactory.this;

        @Override
        public final OkHttpClient createClient() throws PMPException {

            OkHttpClient client = HttpClientHolder.getClient();

            try {
                // A new context with a fresh SecureRandom is initialised on every createClient
                // call.
                SSLContext tlsContext = SSLContext.getInstance("TLSv1.2");

                X509TrustManager x509TrustManager;
                // With no pinned certificate, the first trust manager of the system factory also
                // serves as the X509TrustManager that OkHttp needs next to the socket factory.
                if (getCert(outer) == null) {
                    TrustManagerFactory trustFactory = SystemTrust.trustManagerFactory;
                    x509TrustManager = (X509TrustManager)trustFactory.getTrustManagers()[0];
                    tlsContext.init(null, trustFactory.getTrustManagers(), new SecureRandom());
                } else {
                    // With a pinned certificate, this one manager is both the context's only trust
                    // manager and the one handed to OkHttp.
                    x509TrustManager = new PinnedTrustManager(getCert(outer));
                    tlsContext.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
                }

                // make sure the extra cipher suite is offered as well
                List<TlsCipher> cipherSuites = ConnectionProfile.MODERN_TLS.cipherSuites();

                // The profile's list is copied before the add, so the shared MODERN_TLS profile is
                // never changed and an unmodifiable list raises no error; if the suite is already
                // present, the list is used as it is.
                if (!cipherSuites.contains(TlsCipher.REQUIRED_SUITE)) {
                    cipherSuites = new ArrayList<TlsCipher>(cipherSuites);
                    cipherSuites.add(TlsCipher.REQUIRED_SUITE);
                }

                ConnectionProfile cs = new ConnectionProfile.Builder(ConnectionProfile.MODERN_TLS)
                        .cipherSuites(cipherSuites.toArray(new TlsCipher[0]))
                        .tlsVersions(TlsProtocol.TLS_1_2)
                        .build();

                // Profiles are passed in this order: the TLSv1.2 profile built above, then
                // COMPATIBLE_TLS, then CLEARTEXT.
                List<ConnectionProfile> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionProfile.COMPATIBLE_TLS);
                specs.add(ConnectionProfile.CLEARTEXT);

                // Without a pinned certificate the client keeps the shared client's default host
                // name verifier.
                if (getCert(outer) == null)
                    return client.newBuilder()
                            .connectTimeout(getConnectTimeout(outer), TimeUnit.MILLISECONDS)
                            .readTimeout(getReadTimeout(outer), TimeUnit.MILLISECONDS)
                            .writeTimeout(getWriteTimeout(outer), TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(false)
                            .sslSocketFactory(new Tls12SocketFactory(tlsContext.getSocketFactory()), x509TrustManager)
                            .connectionSpecs(specs)
                            .build();

                // the pinned certificate is the only trust anchor; the host name is still checked
                final HostnameVerifier defaultVerifier = client.hostnameVerifier();
                // Anonymous verifier that hands every call to the default verifier captured above.
                HostnameVerifier nameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return defaultVerifier.verify(hostname, session);
                    }
                };

                return client.newBuilder()
                        .connectTimeout(getConnectTimeout(outer), TimeUnit.MILLISECONDS)
                        .readTimeout(getReadTimeout(outer), TimeUnit.MILLISECONDS)
                        .writeTimeout(getWriteTimeout(outer), TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(false)
                        .sslSocketFactory(new Tls12SocketFactory(tlsContext.getSocketFactory()), x509TrustManager)
                        .connectionSpecs(specs)
                        .hostnameVerifier(nameVerifier)
                        .build();

            } catch (Exception e) {
                // Any failure, such as a platform with no TLSv1.2 context or a key store error, is
                // rethrown as PMPException with this code and the cause attached.
                throw new PMPException(-2012217343, e);
            }
        }
    }

    /**
     * Used when SSL is off; only the timeouts and the retry setting differ from the shared client.
     */
    public final class PlainClientStrategy implements ClientStrategy {
        private ClientFactory outer = ClientFactory.this;

        @Override
        public final OkHttpClient createClient() {

            OkHttpClient client = HttpClientHolder.getClient();

            return client.newBuilder()
                    .connectTimeout(getConnectTimeout(outer), TimeUnit.MILLISECONDS)
                    .readTimeout(getReadTimeout(outer), TimeUnit.MILLISECONDS)
                    .writeTimeout(getWriteTimeout(outer), TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
    }

    /**
     * Timeouts in milliseconds. The no-argument constructor leaves all three at 0, which OkHttp
     * treats as no timeout.
     */
    private int readTimeout, connectTimeout, writeTimeout;
    /**
     * Pinned server certificate, or null to fall back to the system trust store.
     */
    private X509Certificate cert;
    private ClientStrategy strategy;

    public ClientFactory(int connTimeout, int readTimeout, int writeTimeout) {
        connectTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public ClientFactory() {}

    /**
     * flag selects TLS, and pemCache holds optional certificate bytes. With TLS on and pemCache
     * null, cert keeps its previous value (null on first use), so system trust applies. If parsing
     * fails, PMPException is thrown and strategy is left as it was.
     */
    public final void configure(boolean flag, byte[] pemCache) throws PMPException {

        if (!flag)
            strategy = new PlainClientStrategy();
        else {
            if (pemCache != null)
                try (ByteArrayInputStream bais = new ByteArrayInputStream(pemCache)) {
                    cert = (X509Certificate) CertificateFactory
                            .getInstance("X.509")
                            .generateCertificate(bais);
                } catch (Exception e) {
                    throw new PMPException(-2012217343, e);
                }

            strategy = new TlsClientStrategy();
        }
    }

    /**
     * Throws NullPointerException if configure has not been called, because strategy is still
     * null.
     */
    public final OkHttpClient createClient() throws PMPException {
        return strategy.createClient();
    }

//#region member access

    public static int getReadTimeout(ClientFactory obj) { return obj.readTimeout; }

    /**
     * Static accessors that the inner strategy classes use; each one reads the given factory's
     * field directly.
     */
    public static int getConnectTimeout(ClientFactory obj) { return obj.connectTimeout; }

    public static int getWriteTimeout(ClientFactory obj) { return obj.writeTimeout; }

    public static X509Certificate getCert(ClientFactory obj) { return obj.cert; }

//#endregion

}
