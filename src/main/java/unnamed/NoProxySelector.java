/*
 * Selects a direct connection for every non-null URI and ignores reported connection failures; a
 * single shared INSTANCE is exposed for reuse.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * {@link ProxySelector} that returns a list holding only {@link Proxy#NO_PROXY}.
 */
public final class NoProxySelector extends ProxySelector {
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override
    public List<Proxy> select(URI uri) {
        if (uri != null) {
            return ListFactory.listOf(Proxy.NO_PROXY);
        }
        // A null URI goes to ArgumentChecks.fail; null is returned only if that call returns
        // normally.
        ArgumentChecks.fail("uri must not be null");
        return null;
    }

    @Override public void connectFailed(URI uri, SocketAddress address, IOException failure) {}
}
