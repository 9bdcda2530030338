package unnamed;

import android.content.Context;

import com.hk.braneno.poemsMobileFX.Common.MyHttpTransportSE;
import com.hk.braneno.poemsMobileFX.Common.ServerUrl;

import org.ksoap2.transport.HttpTransportSE;

/**
 * Makes the ksoap2 transport for a web service URL: MyHttpTransportSE's keep-alive transport,
 * through the system proxy when one is set and Wi-Fi is off, to the URL as ServerUrl resolves it.
 */
public class SoapTransportFactory {

    public static HttpTransportSE create(Context context, String url, int timeout) {
        return MyHttpTransportSE.getHttpTransportSE(context, ServerUrl.resolve(url), timeout);
    }

    public static HttpTransportSE createTransport(Context context, String url, int timeout) {
        return create(context, url, timeout);
    }
}
