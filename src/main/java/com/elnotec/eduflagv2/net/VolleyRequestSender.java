/*
 * Applies one sender's timeout, caching choice and tag to each request, then adds the request to
 * the shared request queue.
 */
package com.elnotec.eduflagv2.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.elnotec.eduflagv2.global.ContextUtility;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;

public class VolleyRequestSender {

    String tag;
    ContextUtility contextUtility;
    int socketTimeout;
    boolean cacheRequests;

    public VolleyRequestSender(ContextUtility contextUtility, boolean cacheRequests, String tag, int socketTimeout) {
        this.contextUtility = contextUtility;
        this.socketTimeout = socketTimeout;
        this.tag = tag;
        this.cacheRequests = cacheRequests;
    }

    public void sendRequest(StandardVolleyRequest request) {
        // Unwraps the Volley request built inside the wrapper.
        sendRequest(request.request);
    }

    public void sendRequest(Request request) {
        // One retry with a backoff multiplier of 1 doubles the timeout, so a socketTimeout of
        // 10000 gives a first try of 10000 ms and a retry of 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
        request.setShouldCache(cacheRequests);
        request.setTag(tag);
        StandardNetworkVolleySingleton.getInstance(GlobalDataSingleton.instance.applicationContext).addToRequestQueue(request);
    }
}
