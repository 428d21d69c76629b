/*
 * An ordered list of JSON values. It parses through JSONObject's shared mapper and writes itself
 * through its @JsonValue list, so arrays nest inside objects on output.
 */
package com.melnelor.bdf.util.json;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.类名：JSONArray 2.功能：Json数组；
 */
public class JSONArray {
    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    /**
     * Any text whose top level is not an array, such as an object or a number, throws
     * JSONException.
     */
    public JSONArray(String json) {
        Object value = JSONObject.parse(json);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("JSON text is not an array", null);
        }
        list.addAll(((JSONArray) value).list);
    }

    public int length() {
        return list.size();
    }

    public Object get(int index) {
        return list.get(index);
    }

    /**
     * An element of any other type throws here rather than being converted.
     */
    public JSONObject getJSONObject(int index) {
        Object value = list.get(index);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("JSONArray[" + index + "] is not a JSONObject", null);
        }
        return (JSONObject) value;
    }

    public JSONArray put(Object value) {
        list.add(value);
        return this;
    }

    @JsonValue
    List<Object> toList() {
        return list;
    }

    @Override
    public String toString() {
        return JSONObject.write(this);
    }
}
