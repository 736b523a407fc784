/*
 * Wraps a Volley Request built in the constructor, leaving body bytes, content type and reply
 * parsing to subclasses, and reports each outcome through one callback interface. A reply passes
 * through getResponse and, if that succeeds, through preProcessResponse, both inside
 * parseNetworkResponse. Volley then calls deliverResponse, which picks onSuccessResponse or
 * onErrorResponse by the container's status code and afterwards calls onAlwaysCallback. Transport
 * failures and error responses from parsing go to the error listener instead, which maps each to a
 * code from 1 to 7 for onVolleyError and then calls onAlwaysCallback.
 */
package com.elnotec.eduflagv2.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.elnotec.eduflagv2.R;
import com.elnotec.eduflagv2.data.utils.misc.ActionResponse;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;

import java.util.HashMap;
import java.util.Map;

public abstract class StandardVolleyRequest<T, K> {

    public static final int STATUS_SUCCESS_CODE = 200;

    protected Request<ResponseContainer<T, K>> request;
    protected HashMap<String, String> headerParams;
    protected HashMap<String, String> bodyParams;
    protected Response<ResponseContainer<T, K>> response;
    protected StandardVolleyRequestInterface<T, K> requestInterface;

    public StandardVolleyRequest(int method, String url, HashMap<String, String> headerParameters, HashMap<String, String> bodyParameters, StandardVolleyRequestInterface<T, K> requestInterfaceObject) {
        // Null maps become empty ones, so getHeaders and getParams never return null and
        // subclasses can loop over bodyParams without a check.
        headerParams = headerParameters != null ? headerParameters : new HashMap<String, String>();
        bodyParams = bodyParameters != null ? bodyParameters : new HashMap<String, String>();
        requestInterface = requestInterfaceObject;
        // The anonymous subclass only forwards to this object's fields and abstract hooks. Volley
        // calls these later, when the request runs, so subclass fields set after super() are ready
        // by then.
        request = new Request<ResponseContainer<T, K>>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // in stays null on this path, and the 200 default is overwritten below with a code
                // from 1 to 7, so isSuccess is false.
                ResponseContainer<T, K> container = new ResponseContainer<T, K>(null);
                // An exception from either callback is caught and dropped, so if onVolleyError
                // throws, onAlwaysCallback is not called.
                try {
                    ActionResponse<VolleyErrorStatus> resp = parseVolleyErrorStandard(error);
                    container.setStatusCode(resp.getData().getErrorCode());
                    container.setStatusMessage(resp.getErrorText());
                    container.setVolleyError(true);
                    requestInterface.onVolleyError(container);
                    requestInterface.onAlwaysCallback();
                } catch (Exception e) {

                }
            }
        }) {
            @Override
            protected Response<ResponseContainer<T, K>> parseNetworkResponse(NetworkResponse networkResponse) {
                try {
                    // The result is kept in the response field. Only a successful parse is passed
                    // to preProcessResponse, and its return value goes to Volley in place of the
                    // original.
                    response = getResponse(networkResponse);
                    if (response.isSuccess()) {
                        return requestInterface.preProcessResponse(response);
                    }
                } catch (Exception e) {
                    // A plain VolleyError matches none of the subclasses checked in
                    // parseVolleyErrorStandard. This path, like the subclasses' own parse errors,
                    // therefore ends in onVolleyError with GENERAL_ERROR, code 7.
                    response = Response.error(new VolleyError(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError)));
                }
                return response;
            }

            @Override
            protected void deliverResponse(ResponseContainer<T, K> tkResponseContainer) {
                // Success means a status code of exactly 200, so a container whose code
                // preProcessResponse set to 400 goes to onErrorResponse.
                if (tkResponseContainer.isSuccess()) {
                    requestInterface.onSuccessResponse(tkResponseContainer);
                } else {
                    requestInterface.onErrorResponse(tkResponseContainer);
                }
                requestInterface.onAlwaysCallback();
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley's default getBody would encode these, but getBody is overridden below, so
                // each subclass decides whether they are sent.
                return bodyParams;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headerParams;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return getRequestBody();
            }

            @Override
            public String getBodyContentType() {
                return getRequestBodyContentType();
            }
        };
    }

    protected abstract Response<ResponseContainer<T, K>> getResponse(NetworkResponse networkResponse);

    protected abstract byte[] getRequestBody() throws AuthFailureError;

    protected abstract String getRequestBodyContentType();

    /**
     * The order of the checks matters: in Volley, NoConnectionError is a subclass of NetworkError,
     * so testing NetworkError first would report a missing connection as code 5 instead of 1. The
     * global application context must be set, because the message strings are loaded from it.
     */
    public static ActionResponse<VolleyErrorStatus> parseVolleyErrorStandard(VolleyError volleyError) {
        ActionResponse<VolleyErrorStatus> resp = new ActionResponse<VolleyErrorStatus>();
        if (volleyError instanceof NoConnectionError) {//NO INTERNET CONNECTION ERROR
            resp.setErrorText(GlobalDataSingleton.instance.applicationContext.getString(R.string.connError));
            resp.setData(VolleyErrorStatus.CONNECTION_ERROR);
        } else if (volleyError instanceof AuthFailureError) {
            resp.setErrorText(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
            resp.setData(VolleyErrorStatus.AUTH_FAILURE_ERROR);
        } else if (volleyError instanceof TimeoutError) { //CONNECTION TIMEOUT ERROR
            resp.setErrorText(GlobalDataSingleton.instance.applicationContext.getString(R.string.connDelay));
            resp.setData(VolleyErrorStatus.CONNECTION_DELAY_ERROR);
        } else if (volleyError instanceof ServerError) {
            resp.setErrorText(GlobalDataSingleton.instance.applicationContext.getString(R.string.errorServer));
            resp.setData(VolleyErrorStatus.SERVER_ERROR);
        } else if (volleyError instanceof NetworkError) {
            resp.setErrorText(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
            resp.setData(VolleyErrorStatus.NETWORK_ERROR);
        } else if (volleyError instanceof ParseError) {
            resp.setErrorText(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
            resp.setData(VolleyErrorStatus.PARSE_ERROR);
        } else {
            resp.setErrorText(GlobalDataSingleton.instance.applicationContext.getString(R.string.unexpectedError));
            resp.setData(VolleyErrorStatus.GENERAL_ERROR);
        }
        return resp;
    }

    /**
     * For a parsed reply, preProcessResponse runs first, then onSuccessResponse or
     * onErrorResponse; for a failure, onVolleyError runs instead. onAlwaysCallback follows in both
     * cases.
     */
    public interface StandardVolleyRequestInterface<T, K> {
        void onVolleyError(ResponseContainer<T, K> container);

        void onAlwaysCallback();

        Response<ResponseContainer<T, K>> preProcessResponse(Response<ResponseContainer<T, K>> container);

        void onSuccessResponse(ResponseContainer<T, K> container);

        void onErrorResponse(ResponseContainer<T, K> container);
    }

    /**
     * Codes 1 to 7 stay apart from the 200 and 400 used for server replies, so a container holding
     * one of them is never a success.
     */
    public enum VolleyErrorStatus {
        CONNECTION_ERROR(1), AUTH_FAILURE_ERROR(2), CONNECTION_DELAY_ERROR(3), SERVER_ERROR(4), NETWORK_ERROR(5), PARSE_ERROR(6), GENERAL_ERROR(7);

        private final int errorCode;

        private VolleyErrorStatus(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Negative codes keep these apart from both the server status codes and the Volley failure
     * codes 1 to 7.
     */
    public enum StandardErrorStatus {
        STATUS_NON_STANDARD_RESPONSE_ERROR(-100), STATUS_JSON_DATA_PARSE_ERROR(-200), STATUS_GENERAL_ERROR(-300);

        private final int errorCode;

        private StandardErrorStatus(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Carries one exchange: in holds the parsed reply body and out holds a result of type K that
     * callbacks may fill. It also carries a status code, a message and a flag that marks transport
     * failures.
     */
    public static class ResponseContainer<T, K> {
        T in;
        K out;
        String statusMessage;
        int statusCode = STATUS_SUCCESS_CODE;
        boolean isVolleyError;

        public ResponseContainer(T in) {
            this.in = in;
        }

        public T getIn() {
            return in;
        }

        public void setIn(T in) {
            this.in = in;
        }

        public K getOut() {
            return out;
        }

        public void setOut(K out) {
            this.out = out;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public boolean isSuccess() {
            return statusCode == StandardAPIResponse.StandardResponseStatus.STATUS_SUCCESS.getStatusCode();
        }

        public boolean isVolleyError() {
            return isVolleyError;
        }

        public void setVolleyError(boolean volleyError) {
            isVolleyError = volleyError;
        }
    }
}
