/*
 * Converts JSON text into DTOs, lists of DTOs and nested maps, and turns a list of beans back into
 * a JSON array string. Each public string entry point returns null for null or blank input, parses
 * with the project's JSONObject or JSONArray and rethrows any failure as RuntimeException. The
 * reflective core, convert(JSONObject, Class), builds an instance, finds its one-argument setters
 * through getMethodMap and converts each JSON value by the setter's parameter type: scalars
 * through getValue, arrays through getValueArray, lists through getValueList and String-keyed maps
 * inline, with nested objects recursing back into convert. All methods are static and share no
 * state.
 */
package com.melnelor.bdf.util.convert;

import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.json.JSONArray;
import com.melnelor.bdf.util.json.JSONException;
import com.melnelor.bdf.util.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 1.类名：JsonConverter 2.功能：Json与DTO之间的转换
 */
public class JsonConverter {

    /**
     * 将json转为对象
     *
     * @param cls  对象类型
     * @param json json字符串
     * @return T 泛型实体类
     */
    public static <T> T convert(Class<T> cls, String json) {
        // Whitespace-only text counts as empty, so "  " returns null rather than reaching the
        // parser.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // Delegates to the overload that takes the parsed JSONObject first; the argument order
            // is what tells the two convert overloads apart.
            return convert(new JSONObject(json), cls);
        } catch (Exception e) {
            // Checked reflection and JSON exceptions alike surface unchecked here, with the
            // original exception kept as the cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * @param <T> 泛型实体类
     * @param cls  对象类型
     * @param json json字符串
     * @return
     */
    public static <T> List<T> convertList(Class<T> cls, String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        try {
            // The first non-blank character picks the shape: "[...]" converts every element, while
            // a single object such as {"id":1} still yields a list of size one.
            if (json.trim().startsWith("[")) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // Each element is read with getJSONObject, so the array is expected to hold
                    // objects, not scalars.
                    list.add(convert(array.getJSONObject(i), cls));
                }
            } else {
                list.add(convert(new JSONObject(json), cls));
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return list;
    }

    /**
     * 将json转为ListMap
     *
     * @param json json字符串
     * @return
     */
    public static List<Map<String, Object>> convertToListMap(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // Same shape test as convertList; a single object is wrapped as a one-element list.
            if (json.trim().startsWith("[")) {
                JSONArray array = new JSONArray(json);
                return convertToListMap(array);
            } else {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                // The string overload of convertToMap parses the text again into a JSONObject.
                list.add(convertToMap(json));
                return list;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 将json转为Map
     *
     * @param json json字符串
     * @return
     */
    public static Map<String, Object> convertToMap(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return convertToMap(new JSONObject(json));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 将jsonArray转为ListMap
     *
     * @param array json数组
     * @return
     */
    public static List<Map<String, Object>> convertToListMap(JSONArray array) {
        // A null array gives null; otherwise each element is read as an object and converted by
        // convertToMap, keeping the array order.
        if (array == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < array.length(); i++) {
            list.add(convertToMap(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * 将jsonObject转为Map
     *
     * @param jsonObj json对象
     * @return
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> convertToMap(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // Recursive: nested objects become maps and nested arrays become lists of maps, so for
        // {"a":{"b":[{"c":1}]}} the value under a is a map whose b entry is a one-element list;
        // any other value is stored as the parser returned it.
        for (Iterator<String> iter = jsonObj.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Object value = jsonObj.get(key);
            if (value == null)
                map.put(key, value);
            else if (value instanceof JSONObject)
                map.put(key, convertToMap((JSONObject) value));
            else if (value instanceof JSONArray)
                map.put(key, convertToListMap((JSONArray) value));
            else
                map.put(key, value);
        }
        return map;
    }

    /**
     * 将json转为DTO
     *
     * @param json json字符串
     * @param cls  DTO类型
     * @return
     * @throws InstantiationException    实例化异常
     * @throws IllegalAccessException    非法访问
     * @throws IllegalArgumentException  参数异常
     * @throws InvocationTargetException setter方法执行出错
     * @throws JSONException             json转换出错
     */
    @SuppressWarnings("rawtypes")
    public static <T> T convert(JSONObject json, Class<T> cls) throws InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            JSONException {
        // Keys are property names derived from setter names, e.g. setUserName gives userName.
        Map<String, Method> methods = getMethodMap(cls);// 获取dto类所有的set方法
        // newInstance needs an accessible no-argument constructor; its failures propagate through
        // the declared exceptions.
        T instance = cls.newInstance(); // 创建类的实例
        // The loop runs over the setters, so JSON keys with no matching setter are ignored, and a
        // setter with no matching key is never called.
        for (String propName : methods.keySet()) {
            // Missing keys and JSON nulls both leave the property at whatever the constructor set.
            if (!json.has(propName) || json.isNull(propName)) {
                continue;
            }
            Object obj = json.get(propName);
            Method method = methods.get(propName);

            // The generic parameter type is read to learn List and Map element types, which the
            // erased class from getParameterTypes loses; for a plain setter both describe the same
            // class.
            Type maybeParameterizedType = method.getGenericParameterTypes()[0];
            Class type = method.getParameterTypes()[0];
            // Both start as the raw parameter type and are replaced only for a parameterized Map
            // or List.
            Class elementType = type;
            Class keyType = type;
            String typeString = type.getName();
            // Type names are compared exactly, so only java.util.Map and java.util.List setters
            // are handled here; a setter taking, say, ArrayList<String> or Set<String> is
            // parameterized but matches neither and is skipped.
            if (maybeParameterizedType instanceof ParameterizedType) {
                if (typeString.equals(Map.class.getName())) {
                    // 获取Map的key对象：String类型
                    keyType = (Class) ((ParameterizedType) maybeParameterizedType)
                            .getActualTypeArguments()[0];
                    // 获取Map的value对象：可能是List<T> 等
                    elementType = (Class) ((ParameterizedType) maybeParameterizedType)
                            .getActualTypeArguments()[1];
                    // JSON object keys are strings, so a Map setter whose key type is anything but
                    // String is skipped.
                    if (!keyType.getName().equals(String.class.getName())) {
                        continue;
                    }
                } else if (typeString.equals(List.class.getName())) {
                    // 获取List的对象：T类型--判断T是否需要转化
                    elementType = (Class) ((ParameterizedType) maybeParameterizedType)
                            .getActualTypeArguments()[0];
                } else {
                    // 其他泛型类型不做转换
                    continue;
                }
            }
            // value stays null when the JSON shape does not fit the setter, e.g. a List setter
            // given a JSON string, and the null check below then skips the call.
            Object value = null;
            if (typeString.equals(List.class.getName())) {
                if (obj instanceof JSONArray) {
                    value = getValueList(elementType, (JSONArray) obj);
                }
            } else if (typeString.equals(Map.class.getName())) {
                if (obj instanceof JSONObject) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = newHashMap(elementType);
                    JSONObject objMap = (JSONObject) obj;
                    // Each entry is converted by the map's value type: array types through
                    // getValueArray, which needs the entry to be a JSONArray because of the cast,
                    // and all others through getValue, where JSON objects become nested DTOs.
                    for (Object ob : objMap.keySet()) {
                        Object objValue = objMap.get(ob.toString());
                        if (elementType.isArray()) {
                            map.put(ob.toString(), getValueArray(elementType, (JSONArray) objValue));
                        } else {
                            map.put(ob.toString(), getValue(elementType, objValue));
                        }
                    }
                    value = map;
                }
            } else {
                // Array setters take only a JSONArray value; anything else goes through getValue,
                // which yields null for an unlisted type unless the JSON value is an object.
                if (type.isArray()) {
                    if (obj instanceof JSONArray) {
                        value = getValueArray(type, (JSONArray) obj);
                    }
                } else {
                    value = getValue(type, obj);
                }
            }

            // A null from the conversion never reaches the setter, so a property whose value could
            // not be built keeps its constructor value.
            if (value != null) {
                method.invoke(instance, value);
            }
        }
        return instance;
    }

    /**
     * 创建List实例（ArrayList）
     *
     * @param genericType 泛型类型
     * @return
     */
    private static <T> List<T> newArrayList(Class<T> genericType) {
        // genericType only fixes T for type inference; the result is an ArrayList whatever class
        // is passed.
        return new ArrayList<T>();
    }

    /**
     * 创建Map实例（HashMap）
     *
     * @param genericType 泛型类型
     * @return
     */
    private static <T> Map<String, T> newHashMap(Class<T> genericType) {
        // genericType only fixes T for type inference; the result is a HashMap whatever class is
        // passed.
        return new HashMap<String, T>();
    }

    /**
     * 获取对象的值
     *
     * @param cls 对象类型
     * @param obj json对象值
     * @return
     * @throws InstantiationException    实例化异常
     * @throws IllegalAccessException    非法访问
     * @throws IllegalArgumentException  参数异常
     * @throws InvocationTargetException setter方法执行出错
     * @throws JSONException             json转换出错
     */

    private static <T> Object getValue(Class<T> cls, Object obj) throws InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            JSONException {
        // Dispatch is on the exact class name, so only the listed types and nested DTOs are
        // converted; e.g. a Short target returns null. Wrapper targets pass null as Parse's second
        // argument, primitive targets pass 0, 0L, 0f, 0d or false.
        String typeString = cls.getName(); // 获取参数的类型名称
        Object value = null;
        if (typeString.equals(Integer.class.getName())) {
            value = Parse.getInteger(obj, null);
        } else if (typeString.equals(int.class.getName())) {
            value = Parse.getInteger(obj, 0);
        } else if (typeString.equals(Long.class.getName())) {
            value = Parse.getLong(obj, null);
        } else if (typeString.equals(long.class.getName())) {
            value = Parse.getLong(obj, 0L);
        } else if (typeString.equals(String.class.getName())) {
            value = Parse.getString(obj, null);
        } else if (typeString.equals(Float.class.getName())) {
            value = Parse.getFloat(obj, null);
        } else if (typeString.equals(float.class.getName())) {
            value = Parse.getFloat(obj, 0f);
        } else if (typeString.equals(Double.class.getName())) {
            value = Parse.getDouble(obj, null);
        } else if (typeString.equals(double.class.getName())) {
            value = Parse.getDouble(obj, 0d);
        } else if (typeString.equals(Boolean.class.getName())) {
            value = Parse.getBoolean(obj, null);
        } else if (typeString.equals(boolean.class.getName())) {
            value = Parse.getBoolean(obj, false);
        } else if (typeString.equals(BigDecimal.class.getName())) {
            value = Parse.getBigDecimal(obj, null);
        } else if (typeString.equals(Date.class.getName())) {
            value = Parse.getDate(obj, null);
        } else if (obj instanceof JSONObject) {
            // Any other class is treated as a nested DTO and built recursively by convert, but
            // only when the JSON value is an object; otherwise the result stays null.
            value = convert((JSONObject) obj, cls);
        }
        return value;
    }

    /**
     * @param cls   对象类型
     * @param array json数组
     * @return
     */
    private static Object getValueArray(Class<?> cls, JSONArray array) {
        // A null array gives null; otherwise the result has one slot per JSON element, in order.
        if (array == null) {
            return null;
        }
        String typeString = cls.getName(); // 获取参数的类型名称
        Object value = null;
        // Only arrays of the listed wrapper, primitive, String, BigDecimal and Date types are
        // built; any other array type, such as an array of DTOs, returns null, so the setter is
        // skipped.
        if (typeString.equals(Integer[].class.getName())) {
            Integer[] integers = new Integer[array.length()];
            for (int i = 0; i < integers.length; i++) {
                integers[i] = Parse.getInteger(array.get(i), null);
            }
            value = integers;
        } else if (typeString.equals(int[].class.getName())) {
            // Primitive arrays pass 0, 0L, 0f, 0d or false as Parse's second argument, where the
            // wrapper arrays pass null.
            int[] ints = new int[array.length()];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = Parse.getInteger(array.get(i), 0);
            }
            value = ints;
        } else if (typeString.equals(Long[].class.getName())) {
            Long[] longs = new Long[array.length()];
            for (int i = 0; i < longs.length; i++) {
                longs[i] = Parse.getLong(array.get(i), null);
            }
            value = longs;
        } else if (typeString.equals(long[].class.getName())) {
            long[] longs = new long[array.length()];
            for (int i = 0; i < longs.length; i++) {
                longs[i] = Parse.getLong(array.get(i), 0L);
            }
            value = longs;
        } else if (typeString.equals(String[].class.getName())) {
            String[] strings = new String[array.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = Parse.getString(array.get(i), null);
            }
            value = strings;
        } else if (typeString.equals(Float[].class.getName())) {
            Float[] floats = new Float[array.length()];
            for (int i = 0; i < floats.length; i++) {
                floats[i] = Parse.getFloat(array.get(i), null);
            }
            value = floats;
        } else if (typeString.equals(float[].class.getName())) {
            float[] floats = new float[array.length()];
            for (int i = 0; i < floats.length; i++) {
                floats[i] = Parse.getFloat(array.get(i), 0f);
            }
            value = floats;
        } else if (typeString.equals(Double[].class.getName())) {
            Double[] doubles = new Double[array.length()];
            for (int i = 0; i < doubles.length; i++) {
                doubles[i] = Parse.getDouble(array.get(i), null);
            }
            value = doubles;
        } else if (typeString.equals(double[].class.getName())) {
            double[] doubles = new double[array.length()];
            for (int i = 0; i < doubles.length; i++) {
                doubles[i] = Parse.getDouble(array.get(i), 0d);
            }
            value = doubles;
        } else if (typeString.equals(Boolean[].class.getName())) {
            Boolean[] booleans = new Boolean[array.length()];
            for (int i = 0; i < booleans.length; i++) {
                booleans[i] = Parse.getBoolean(array.get(i), null);
            }
            value = booleans;
        } else if (typeString.equals(boolean[].class.getName())) {
            boolean[] booleans = new boolean[array.length()];
            for (int i = 0; i < booleans.length; i++) {
                booleans[i] = Parse.getBoolean(array.get(i), false);
            }
            value = booleans;
        } else if (typeString.equals(BigDecimal[].class.getName())) {
            BigDecimal[] decimals = new BigDecimal[array.length()];
            for (int i = 0; i < decimals.length; i++) {
                decimals[i] = Parse.getBigDecimal(array.get(i), null);
            }
            value = decimals;
        } else if (typeString.equals(Date[].class.getName())) {
            Date[] dates = new Date[array.length()];
            for (int i = 0; i < dates.length; i++) {
                dates[i] = Parse.getDate(array.get(i), null);
            }
            value = dates;
        }
        return value;
    }

    /**
     * 获取List的值
     *
     * @param cls   元素类型
     * @param array json数组
     * @return
     * @throws InstantiationException    实例化异常
     * @throws IllegalAccessException    非法访问
     * @throws IllegalArgumentException  参数异常
     * @throws InvocationTargetException setter方法执行出错
     * @throws JSONException             json转换出错
     */

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List getValueList(Class<?> cls, JSONArray array) throws InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            JSONException {
        if (array == null) {
            return null;
        }

        String typeString = cls.getName(); // 获取参数的类型名称
        int len = array.length();
        // Lists hold objects only, so unlike getValue there are no primitive branches, and every
        // scalar element passes null as Parse's second argument.
        List list = newArrayList(cls);
        // Only the types listed here are parsed as scalars; any other element type is handled as
        // a nested DTO, and each element must then be a JSON object.
        if (typeString.equals(Integer.class.getName())) {
            for (int i = 0; i < len; i++) {
                list.add(Parse.getInteger(array.get(i), null));
            }
        } else if (typeString.equals(Long.class.getName())) {
            for (int i = 0; i < len; i++) {
                list.add(Parse.getLong(array.get(i), null));
            }
        } else if (typeString.equals(String.class.getName())) {
            for (int i = 0; i < len; i++) {
                list.add(Parse.getString(array.get(i), null));
            }
        } else if (typeString.equals(Float.class.getName())) {
            for (int i = 0; i < len; i++) {
                list.add(Parse.getFloat(array.get(i), null));
            }
        } else if (typeString.equals(Double.class.getName())) {
            for (int i = 0; i < len; i++) {
                list.add(Parse.getDouble(array.get(i), null));
            }
        } else if (typeString.equals(Boolean.class.getName())) {
            for (int i = 0; i < len; i++) {
                list.add(Parse.getBoolean(array.get(i), null));
            }
        } else if (typeString.equals(BigDecimal.class.getName())) {
            for (int i = 0; i < len; i++) {
                list.add(Parse.getBigDecimal(array.get(i), null));
            }
        } else if (typeString.equals(Date.class.getName())) {
            for (int i = 0; i < len; i++) {
                list.add(Parse.getDate(array.get(i), null));
            }
        } else {
            for (int i = 0; i < array.length(); i++) {
                // Each element is built by convert, so a List<Child> property of a parent DTO is
                // filled recursively, to any depth of nesting.
                list.add(convert(array.getJSONObject(i), cls));
            }
        }
        return list;
    }

    /**
     * 获取对象所有set方法列表
     *
     * @param cls 类型
     * @return set方法列表
     */
    private static Map<String, Method> getMethodMap(Class<?> cls) {
        Map<String, Method> methods = new HashMap<String, Method>();
        // getMethods returns public methods including inherited ones, so setters declared on
        // superclasses are mapped too.
        Method[] tmpMethods = cls.getMethods();
        if (tmpMethods == null || tmpMethods.length == 0) {
            return methods;
        }
        for (Method method : tmpMethods) {
            int mod = method.getModifiers();
            // Only public, non-static, non-final methods with exactly one parameter qualify, so a
            // final setter is never used.
            if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                Class<?>[] types = method.getParameterTypes();
                if (types == null || types.length != 1)
                    continue;
                String methodName = method.getName();
                // The name after "set" has its first letter lowercased: setUserName gives userName
                // and setURL gives uRL; a method named just "set" fails the length check.
                if (methodName.startsWith("set") && methodName.length() > 3) {
                    methodName = methodName.substring(3, 4).toLowerCase()
                            + methodName.substring(4);
                    // Overloaded setters share one key, so when several match, the one met last in
                    // getMethods order, which is unspecified, is kept.
                    methods.put(methodName, method);
                }
            }
        }
        return methods;
    }

    /**
     * List对象转化为字符串
     *
     * @param cls  类型
     * @param list 输入列表
     * @param <T>  实体类名称
     * @return List.toString
     */
    public static <T> String simpleDateStringify(Class<T> cls, List<?> list) {
        // Property names and getters come from Parse; each property becomes a key of the same name
        // in its JSON object.
        Map<String, Method> methodMap = Parse.getSimpleTypePropertyGetMethodMap(cls);
        JSONArray array = new JSONArray();
        for (Object obj : list) {
            JSONObject object = new JSONObject();
            // A null list element still adds an empty object, so the output keeps one entry per
            // element, in list order.
            if (obj != null) {
                for (String key : methodMap.keySet()) {
                    try {
                        Object value = methodMap.get(key).invoke(obj);
                        object.put(key, value);
                    } catch (Exception e) {
                        // A failing getter aborts the whole conversion, with the reflection
                        // exception as the cause.
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }
            }
            array.put(object);
        }

        return array.toString();
    }
}
