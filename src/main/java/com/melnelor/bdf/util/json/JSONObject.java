/*
 * An insertion-ordered map of JSON values. Parsing lets Jackson build plain maps and lists, then
 * wrap turns them recursively into JSONObject and JSONArray. Writing goes back through the same
 * shared MAPPER, which reaches each through its @JsonValue view. JSONArray uses MAPPER and these
 * static helpers too.
 */
package com.melnelor.bdf.util.json;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 1.类名：JSONObject 2.功能：Json对象，解析与输出交给Jackson；
 */
public class JSONObject {
    // Dates are written as yyyy-MM-dd HH:mm:ss in the JVM's default time zone.
    static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
            .setTimeZone(TimeZone.getDefault());

    /**
     * LinkedHashMap keeps keys in parse or put order, and toString writes them in that order.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    public JSONObject(String json) {
        Object value = parse(json);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("JSON text is not an object", null);
        }
        // Parsing builds a temporary object whose entries are copied into this one.
        map.putAll(((JSONObject) value).map);
    }

    /**
     * Parses JSON text; objects become JSONObject, arrays JSONArray and a JSON null stays null.
     */
    static Object parse(String json) {
        try {
            // FAIL_ON_TRAILING_TOKENS makes text such as "{} x" fail here instead of ignoring the
            // extra token.
            return wrap(MAPPER.readValue(json, Object.class));
        } catch (JsonProcessingException e) {
            // The original message leaves out Jackson's location text; the full exception stays as
            // the cause.
            throw new JSONException(e.getOriginalMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object wrap(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                object.put(entry.getKey(), wrap(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<Object>) value) {
                array.put(wrap(item));
            }
            return array;
        }
        // Scalars such as String, Integer, Long, Double, Boolean and null pass through unchanged.
        return value;
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    /**
     * True both for a missing key and for a key mapped to null; has tells the two apart.
     */
    public boolean isNull(String key) {
        return map.get(key) == null;
    }

    public Object get(String key) {
        return map.get(key);
    }

    /**
     * Returns this so calls chain; a null value still adds the key.
     */
    public JSONObject put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @JsonValue
    Map<String, Object> toMap() {
        return map;
    }

    @Override
    public String toString() {
        return write(this);
    }

    static String write(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new JSONException(e.getOriginalMessage(), e);
        }
    }
}
