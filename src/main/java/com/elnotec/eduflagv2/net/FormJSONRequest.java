/*
 * Volley request that posts its body parameters form-encoded and reads the reply as a single JSON
 * object, which becomes the container's in value. A reply that can't be decoded or parsed becomes
 * an error response carrying the unexpectedError text. The base class routes that response to its
 * error listener and on to onVolleyError with the general error code.
 */
package com.elnotec.eduflagv2.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormJSONRequest<K> extends StandardVolleyRequest<JSONObject, K> {
    public FormJSONRequest(int method, String url, HashMap<String, String> headerParameters, HashMap<String, String> bodyParameters, StandardVolleyRequestInterface<JSONObject, K> requestInterfaceObject) {
        super(method, url, headerParameters, bodyParameters, requestInterfaceObject);
    }

    @Override
    protected Response<ResponseContainer<JSONObject, K>> getResponse(NetworkResponse networkResponse) {
        try {
            // The charset comes from the reply's Content-Type header, with Volley's default when
            // the header names none.
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            // Cache headers let Volley store the reply when the sender turns caching on.
            return Response.success(new ResponseContainer<JSONObject, K>(new JSONObject(jsonString)), HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError)));
        } catch (JSONException je) {
            return Response.error(new VolleyError(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError)));
        } catch (Exception e) {
            return Response.error(new VolleyError(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError)));
        }
    }

    @Override
    protected byte[] getRequestBody() throws AuthFailureError {
        // Form-encodes bodyParams in UTF-8 as Volley's Request.getBody() encodes getParams(); the
        // request's getBody() calls this method, so it can't be called back from here.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : bodyParams.entrySet()) {
                // Each pair is percent-encoded and followed by '&', so {a: "1 2"} gives "a=1+2&";
                // an empty map gives an empty body.
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String getRequestBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
