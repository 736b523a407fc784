/*
 * Reads a server envelope of the form {statusCode, data} into a typed result. A code of 200 keeps
 * data as the payload, and any other code treats data as the error message.
 */
package com.elnotec.eduflagv2.net;

import org.json.JSONObject;

public class StandardAPIResponse<K> {


    private static final String JSON_STATUS_CODE = "statusCode";
    private static final String JSON_DATA = "data";
    private K data;
    private int statusCode;
    private String statusMessage;

    public K getData() {
        return data;
    }

    public void setData(K data) {
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        // Only 200 counts as success; 400 and every other code do not.
        return statusCode == StandardResponseStatus.STATUS_SUCCESS.getStatusCode() ? true : false;
    }

    public enum StandardResponseStatus {
        STATUS_SUCCESS(200), STATUS_GENERAL_ERROR(400);

        private final int statusCode;

        StandardResponseStatus(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * True only for 200 or 400, the two codes listed.
         */
        public static boolean contains(int code) {
            for (StandardResponseStatus c : StandardResponseStatus.values()) {
                if (c.getStatusCode() == code) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns null instead of throwing when statusCode is missing or not an int, or when a
     * failure's data is not a String.
     */
    public static <K> StandardAPIResponse<K> parseStandardAPIResponse(JSONObject obj) {
        StandardAPIResponse<K> response = new StandardAPIResponse<K>();
        try {
            response.setStatusCode(obj.getInt(JSON_STATUS_CODE));
            if (response.isSuccess()) {
                // The cast is unchecked because K is erased, so a payload of the wrong type fails
                // later, where the caller uses it.
                response.setData((K) obj.get(JSON_DATA));
            } else {
                response.setStatusMessage((String) obj.get(JSON_DATA));
            }

            return response;
        } catch (Exception e) {

        }

        return null;
    }

}
