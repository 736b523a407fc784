package com.elnotec.eduflagv2.data.utils.misc;

/**
 * The outcome of an action: its data, and the text to show when it went wrong.
 */
public class ActionResponse<T> {

    /**
     * Nothing here ties data to errorText; both start null and are set on their own, so callers
     * check each.
     */
    private T data;
    private String errorText;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
