package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A call of the stock-lending REST API (GET or POST). The body, when given, is the JSON object;
 * the reply is handed on as the JSON value it holds (a JSONObject, a JSONArray or a Boolean for
 * "true"/"false"). The PoemsId and SessionId the callers put in getParams travel as headers,
 * since the body is JSON and not a form; a caller may override getHeaders itself instead.
 */
public class ApiJsonRequest<T> extends JsonRequest<T> {

    public ApiJsonRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = getParams();
        return params != null ? params : super.getHeaders();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success((T) new JSONTokener(json).nextValue(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
