package unnamed;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor of the 2FA login client in WebServiceActivity: logs each request's method
 * and URL and the reply's status code, and passes both on unchanged.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d("Okhttp", request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d("Okhttp", response.code() + " " + request.url());
        return response;
    }
}
