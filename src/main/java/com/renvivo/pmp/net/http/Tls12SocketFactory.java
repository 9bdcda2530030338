/*
 * Wraps another SSLSocketFactory so that every socket it creates, including one layered over an
 * existing socket, has only TLSv1.2 enabled. Cipher suite queries pass straight through to the
 * delegate.
 */
package com.renvivo.pmp.net.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {
    private static final String[] TLS_PROTOCOLS = { "TLSv1.2" };

    private SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() { return delegate.getDefaultCipherSuites(); }

    @Override
    public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }

    @Override
    public Socket createSocket(String host, int port) throws IOException { return enableTls12(delegate.createSocket(host, port)); }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return enableTls12(delegate.createSocket(host, port, localHost, localPort)); }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException { return enableTls12(delegate.createSocket(host, port)); }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException { return enableTls12(delegate.createSocket(address, port, localAddress, localPort)); }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return enableTls12(delegate.createSocket(s, host, port, autoClose)); }

    private static Socket enableTls12(Socket socket) {
        // Plain sockets are returned unchanged. For SSL sockets the enabled list is replaced
        // rather than intersected, so a socket that does not support TLSv1.2 makes
        // setEnabledProtocols throw IllegalArgumentException.
        if (socket instanceof SSLSocket)
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        return socket;
    }
}
