/*
 * Unchecked exception for JSON parse or access errors, keeping the message and the optional cause.
 */
package com.melnelor.bdf.util.json;

/**
 * 1.类名：JSONException 2.功能：Json解析或取值出错；
 */
public class JSONException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
