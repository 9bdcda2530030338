/*
 * Builds the ksoap2 keep-alive transport for a web-service URL. When Android reports a default
 * proxy and Wi-Fi is off, calls go through that proxy as plain HTTP. Otherwise an https URL gets
 * the HTTPS transport, built from its host, port and path. Any other URL, or one that cannot be
 * parsed, gets the plain HTTP transport.
 */
package com.hk.braneno.poemsMobileFX.Common;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.KeepAliveHttpTransportSE;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;

public class MyHttpTransportSE {

    public static HttpTransportSE getHttpTransportSE(Context context, String url, int timeout) {
        HttpTransportSE httpTransportSE;
        // Android's system-wide default proxy; the host is null when none is set.
        String proxyHostString = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (proxyHostString != null && wifi.isWifiEnabled() == false) {
            java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHostString, proxyPort));
            httpTransportSE= new KeepAliveHttpTransportSE(proxy, url, timeout);
        } else {
            try {
                URL parsedUrl = new URL(url);
                String protocol = parsedUrl.getProtocol();
                if (protocol.equalsIgnoreCase("https")) {

                    String hostName = parsedUrl.getHost();
                    int port = parsedUrl.getPort();
                    String path = parsedUrl.getPath();
                    if (port == -1) {
                        port = 443;
                    }
                    System.out.println("KeepAliveHttpsTransportSE:" + hostName + "," + port + "," + path);
                    httpTransportSE= new KeepAliveHttpsTransportSE(hostName, port, path, timeout);
                } else {
                    httpTransportSE= new KeepAliveHttpTransportSE(url, timeout);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return new KeepAliveHttpTransportSE(url, timeout);
            }
        }

        return httpTransportSE;
    }

    /**
     * Skips the proxy and protocol checks and always returns the plain keep-alive HTTP transport.
     */
    public static HttpTransportSE getKeepAliveHttpTransportSE(String url, int timeout) {
        return new KeepAliveHttpTransportSE(url, timeout);
    }

}
