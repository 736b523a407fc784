/*
 * Volley request that sends a JSONObject as a raw JSON body and parses the reply as a single JSON
 * object, stored as the container's in value. Decoding or parse failures become error responses
 * carrying the unexpectedError text, which the base class hands to its error listener.
 */
package com.elnotec.eduflagv2.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RawJSONRequest<K> extends StandardVolleyRequest<JSONObject, K> {

    JSONObject jsonParams;

    public RawJSONRequest(int method, String url, HashMap<String, String> headerParameters, JSONObject jsonParamsPar, StandardVolleyRequestInterface<JSONObject, K> requestInterfaceObject) {
        // Null body parameters make the base class use an empty map, which this class never reads.
        super(method, url, headerParameters, null, requestInterfaceObject);
        // Assigned after super() but still in time, because Volley asks for the body only when the
        // request is sent.
        jsonParams = jsonParamsPar;
    }

    @Override
    protected Response<ResponseContainer<JSONObject, K>> getResponse(NetworkResponse networkResponse) {
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            return Response.success(new ResponseContainer<JSONObject, K>(new JSONObject(jsonString)), HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError)));
        } catch (JSONException je) {
            return Response.error(new VolleyError(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError)));
        } catch (Exception e) {
            return Response.error(new VolleyError(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError)));
        }
    }

    public JSONObject getJSONParams() {
        return jsonParams;
    }

    /**
     * A new object takes effect only if it is set before Volley builds the body.
     */
    public void setJSONParams(JSONObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    @Override
    protected String getRequestBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    protected byte[] getRequestBody() {
        // jsonParams must be non-null here; it is serialized compactly, for example {"id":5}, and
        // encoded as UTF-8 bytes.
        return (jsonParams.toString().getBytes(Charset.forName("UTF-8")));
    }
}
