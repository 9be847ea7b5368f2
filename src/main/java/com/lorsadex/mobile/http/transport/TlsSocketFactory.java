/*
 * Wraps another SSLSocketFactory and limits every TLS socket it creates to TLSv1.1 and TLSv1.2.
 * Cipher suites and socket creation are passed straight to the delegate. HttpExecutor installs it
 * as the HttpsURLConnection default.
 */
package com.lorsadex.mobile.http.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /*指定TLS协议的版本*/
    private static final String[] enabledProtocols = {"TLSv1.1", "TLSv1.2"};
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    //打开TLS协议版本
    private Socket enableProtocols(Socket socket) {
        // Sockets that are not SSLSockets pass through unchanged. setEnabledProtocols throws
        // IllegalArgumentException if either listed version is unsupported on the platform.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over an already connected socket, for example one opened through a proxy.
        // autoClose decides whether closing the TLS socket also closes s.
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Each overload below applies the same protocol restriction to whatever socket the
        // delegate returns.
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
            int localPort) throws IOException {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
