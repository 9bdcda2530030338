package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * An interface for performing requests.
 */
public interface RequestExecutor {
    /**
     * Performs the specified request.
     * @param request Request to process
     * @return the response to the request
     * @throws VolleyError on errors
     */
    public NetworkResponse execute(Request<?> request) throws VolleyError;
}
