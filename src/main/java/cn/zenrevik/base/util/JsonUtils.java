/*
 * Turns plain objects into JSON text by reflection, and reads JSON into string maps and arrays.
 * toJson walks an object's declared fields in name order and writes each as key, value and a
 * trailing comma, then turns the last comma into the closing brace. listToJson and arrayToList
 * feed lists and arrays through the same scheme and recurse into toJson for nested objects.
 * parseStringMap and parseJsonArray use org.json and return null on bad input instead of throwing.
 */
package cn.zenrevik.base.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;

public class JsonUtils {

    /**
     * 获取json的string格式
     */
    public static <T> String toJson(T arg) {
        // Serializes only the fields declared in arg's own class, not inherited ones, with keys in
        // sorted name order. Strings are escaped, boolean, int, float, double and long values and
        // their boxed types are written raw, lists and arrays become arrays, and other
        // fields recurse. A null arg throws.
        Field[] fields = arg.getClass().getDeclaredFields();
        String[] fieldName = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            fieldName[i] = fields[i].getName();
        }
        // Sorting by raw char code gives a fixed key order, whatever order reflection returns the
        // fields in.
        fieldName = sortFieldNames(fieldName);
        StringBuilder jsonString = new StringBuilder();
        jsonString.append("{");
        // Field names within one class are unique, so each sorted name maps back to exactly one
        // Field.
        Map<String, Field> fieldMap = new HashMap<String, Field>();
        for (int i = 0; i < fieldName.length; i++) {
            for (Field field : fields) {
                if (field.getName().equals(fieldName[i])) {
                    fieldMap.put(fieldName[i], field);
                }
            }
        }
        for (String name : fieldName) {
            Field field = fieldMap.get(name);
            field.setAccessible(true);
            Class<?> fieldClassType = field.getType();
            Object value = null;
            try {
                // A failed read leaves value null, and the object branch below then skips the
                // field.
                value = field.get(arg);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // An inner class holds a synthetic this$ field that points to its enclosing instance.
            // Skipping it keeps the outer object, and any cycle through it, out of the output.
            if (name.contains("this$")) {
                continue;
            }
            String fieldType = fieldClassType.getName();
            if (fieldType
                    .equals("java.lang.String")) {
                try {
                    jsonString.append("\"" + name + "\":");
                    // quoteJsonString writes a null string as two quotes, so a null String field
                    // still appears with an empty value.
                    jsonString.append(quoteJsonString((String) field.get(arg)));
                    jsonString.append(",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fieldType
                    .equals("boolean") || fieldType
                    .equals("java.lang.Boolean")
                    || fieldType
                    .equals("int") || fieldType
                    .equals("java.lang.Integer")
                    || fieldType
                    .equals("float") || fieldType
                    .equals("java.lang.Float")
                    || fieldType
                    .equals("double") || fieldType
                    .equals("java.lang.Double")
                    || fieldType
                    .equals("long") || fieldType
                    .equals("java.lang.Long")) {
                try {
                    jsonString.append("\"" + name + "\":");
                    // The value is appended as text, so a null boxed value is written as the bare
                    // word null.
                    jsonString.append(field.get(arg));
                    jsonString.append(",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fieldType
                    .equals("java.util.List") || fieldType
                    .equals("java.util.ArrayList")) {

                try {
                    // Null or empty lists are left out. For two strings a and b the builder holds
                    // ["a","b", and then the last comma becomes ].
                    if ((List<?>) field.get(arg) != null && ((List<?>) field.get(arg)).size() > 0) {
                        jsonString.append("\"" + name + "\":");
                        jsonString.append("[");
                        jsonString.append(listToJson((List<?>) field.get(arg)));
                        jsonString.setCharAt(jsonString.length() - 1, ']');
                        jsonString.append(",");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Null objects are left out.
                if (value == null) {
                    continue;
                }
                // Non-empty arrays take the same path as lists; empty ones are left out.
                if (value.getClass().isArray()) {
                    // Object arrays are wrapped directly; primitive arrays such as int[] are boxed
                    // element by element.
                    List<?> list = value instanceof Object[] ? Arrays.asList((Object[]) value) : arrayToList(value);
                    if (list != null) {

                        try {
                            if (list.size() > 0) {
                                jsonString.append("\"" + name + "\":");
                                jsonString.append("[");
                                jsonString.append(listToJson(list));
                                jsonString.setCharAt(jsonString.length() - 1, ']');
                                jsonString.append(",");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    try {
                        jsonString.append("\"" + name + "\":");
                        jsonString.append("{");
                        // The nested result already starts with a brace, so dropping it after
                        // appending one leaves a single opening brace; the setCharAt that follows
                        // rewrites the final brace unchanged.
                        jsonString.append(toJson(field.get(arg)).substring(1));
                        jsonString.setCharAt(jsonString.length() - 1, '}');
                        jsonString.append(",");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // When no field was written the builder holds only the opening brace. A brace is added
        // here and then overwritten by the next line, which gives {}. In every other case the next
        // line turns the trailing comma into the closing brace.
        if (jsonString.length() == 1) {
            jsonString.append("}");
        }
        jsonString.setCharAt(jsonString.length() - 1, '}');
        return jsonString.toString();
    }

    /**
     * 对属性名称进行排序 排序结果为按照ASCII编码排序
     */
    private static String[] sortFieldNames(String[] names) {
        // Bubble sort: each pass moves the largest remaining name to the end, and compareNames
        // decides whether two neighbours are out of order.
        for (int i = 0; i < names.length - 1; i++) {
            for (int j = 0; j < names.length - i - 1; j++) {
                String n1 = names[j];
                String n2 = names[j + 1];

                if (compareNames(n1, n2)) {
                    names[j] = n2;
                    names[j + 1] = n1;
                }
            }
        }
        return names;
    }

    /**
     * True when n1 must come after n2. The first differing char decides; on a shared prefix the
     * longer name goes last, so id sorts before ids. Null or empty names never swap.
     */
    private static boolean compareNames(String n1, String n2) {
        if (n1 == null || n2 == null || "".equals(n1) || "".equals(n2)) {
            return false;
        }
        char[] names1 = n1.toCharArray();
        char[] names2 = n2.toCharArray();
        int minLength = Math.min(names1.length, names2.length);
        for (int i = 0; i < minLength; i++) {
            if (names1[i] > names2[i]) {
                return true;
            }
            if (names1[i] < names2[i]) {
                return false;
            }
        }

        if (names1.length > names2.length) {
            return true;
        }

        return false;
    }

    /**
     * 讲json转化成map
     */
    public static Map<String, String> parseStringMap(String strJson) {
        // Malformed JSON is logged and returns null instead of throwing.
        JSONObject jo = null;
        try {
            jo = new JSONObject(strJson);
        } catch (Exception e) {
            Logger2.error("JsonUtils", "json to map exception " + e.getMessage());
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        @SuppressWarnings("unchecked")
        Iterator<String> it = jo.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                // optString turns each value into text, so the map holds only strings.
                map.put(key, jo.optString(key));
            } catch (Exception e) {
                Logger2.error("JsonUtils", "json to map exception2 " + e.getMessage());
            }
        }
        return map;
    }

    /**
     * 数组转JSON
     */
    private static <T> String listToJson(List<T> list) {
        // Each element is followed by a comma that the caller replaces. Strings are quoted;
        // Boolean, Integer, Float, Double and Long are written raw; anything else is serialized as an
        // object.
        StringBuilder jsonString = new StringBuilder();
        for (T t : list) {
            if (t instanceof String) {
                jsonString.append(quoteJsonString((String) t));
                jsonString.append(",");
            } else if (t instanceof Boolean || t instanceof Integer || t instanceof Float || t instanceof Double
                    || t instanceof Long) {
                jsonString.append(t);
                jsonString.append(",");
            } else {
                jsonString.append(JsonUtils.toJson(t));
                jsonString.append(",");
            }
        }
        return jsonString.toString();
    }

    private static List<Object> arrayToList(Object array) {
        List<Object> list = new ArrayList<Object>();
        // Array.get boxes each primitive element, so listToJson sees Integer, Double and so on.
        for (int i = 0; i < Array.getLength(array); i++) {
            list.add(Array.get(array, i));
        }
        return list;
    }

    /**
     * Returns the named array, or null when the text is not a JSON object, the key is missing or
     * not an array, or the array is empty, so callers need only a null check.
     */
    public static JSONArray parseJsonArray(String json, String listName) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (Exception e) {
            Logger2.error("JsonUtil", "parse error " + e.getMessage());
            obj = null;
        }
        if (obj == null) {
            return null;
        }
        JSONArray json_list = obj.optJSONArray(listName);
        if (json_list == null || json_list.length() == 0) {
            Logger2.debug("JsonUtil", "result list is empty");
            return null;
        }
        return json_list;
    }

    private static String quoteJsonString(String s) {
        // Null and empty strings both become a pair of quotes.
        if (s == null || s.length() == 0) {
            return "\"\"";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Escapes the quote, backslash, slash and the five named control characters; every
            // other char is copied unchanged.
            sb.append(c == '"' ? "\\\"" :
                    c == '\\' ? "\\\\" :
                            c == '/' ? "\\/" :
                                    c == '\b' ? "\\b" :
                                            c == '\f' ? "\\f" :
                                                    c == '\n' ? "\\n" :
                                                            c == '\r' ? "\\r" :
                                                                    c == '\t' ? "\\t" :
                                                                            c
            );
        }
        sb.append('"');
        return sb.toString();
    }
}
