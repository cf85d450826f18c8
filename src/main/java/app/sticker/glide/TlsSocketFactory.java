/*
 * Wraps the platform's default TLS socket factory so every socket it creates has only TLSv1.1 and
 * TLSv1.2 enabled. The constructor builds an SSLContext from the default trust managers and
 * insists on exactly one X509TrustManager, which getTrustManager then returns for callers that
 * need the factory and its trust manager as a pair. Each createSocket overload delegates to the
 * wrapped factory and passes the result through enableTls; cipher suites are passed on unchanged.
 */
package app.sticker.glide;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
  public SSLSocketFactory socketFactory;
  public TrustManager[] trustManagers;

  // Restricts SSL sockets to TLS 1.1 and TLS 1.2
  public final Socket enableTls(Socket socket) {
    // Plain or null sockets come back untouched; unconnected sockets get the protocols set before
    // their handshake.
    if (socket != null && (socket instanceof SSLSocket)) {
      ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
    }
    return socket;
  }

  public X509TrustManager getTrustManager() {
    // The constructor has already checked there is one element and that it is an X509TrustManager,
    // so the index and cast hold.
    return (X509TrustManager) trustManagers[0];
  }

  public TlsSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null KeyStore makes the factory use the system's default trust store.
    trustManagerFactory.init((KeyStore) null);
    trustManagers = trustManagerFactory.getTrustManagers();
    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
      throw new IllegalStateException("Unexpected default trust managers:"
          + Arrays.toString(trustManagers));
    }

    SSLContext sslContext = SSLContext.getInstance("TLS");
    // No key managers means no client certificate is offered; a null SecureRandom lets the
    // provider choose its default.
    sslContext.init(null, trustManagers, null);
    socketFactory = sslContext.getSocketFactory();
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return socketFactory.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return socketFactory.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    return enableTls(socketFactory.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return enableTls(socketFactory.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return enableTls(socketFactory.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls(socketFactory.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return enableTls(socketFactory.createSocket(address, port, localAddress, localPort));
  }

  @Override
  public Socket createSocket() throws IOException {
    return enableTls(socketFactory.createSocket());
  }
}
