/*
 * Converts objects to and from JSON strings by reflection over fields marked with JsonMark, using
 * org.json. toJson builds the tree through toJsonObject, which recurses for Obj fields and for
 * list elements whose extra class is not BasicType. fromJson mirrors this: it creates an instance
 * with the no-argument constructor, then fills each marked field, recursing on the JSON text of
 * nested objects. Unmarked fields are ignored, and an exception on one field skips just that
 * field.
 */
package cn.zenrevik.mod.rennetor.utils.json;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark.Type;
import marker.BasicType;

public class JsonMapper {

    /**
     * 获取对象的json
     */
    private static JSONObject toJsonObject(Object object) {
        JSONObject result = new JSONObject();
        Class modelClazz = object.getClass();
        // Only fields declared on the class itself are read, so inherited fields are neither
        // written nor filled.
        Field[] fields = modelClazz.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            JsonMark mark = f.getAnnotation(JsonMark.class);
            if (mark == null) continue;
            Type type = mark.type();
            String name = mark.name();
            try {
                // A null nested object or null list throws inside this try, so that key is left
                // out of the result.
                switch (type) {
                    case Basic:
                        result.put(name, f.get(object));
                        break;
                    case Obj:
                        result.put(name, toJsonObject(f.get(object)));
                        break;
                    case List:
                        Class extra = mark.extra();
                        JSONArray array = new JSONArray();
                        List data = (List) f.get(object);
                        for(int i = 0; i < data.size(); i++) {
                            // With extra left as BasicType, elements go in unconverted; otherwise
                            // each element is turned into a nested object.
                            if (extra == BasicType.class) {
                                array.put(data.get(i));
                            } else {
                                array.put(toJsonObject(data.get(i)));
                            }
                        }
                        result.put(name, array);
                        break;
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static String toJson(Object object) {
        JSONObject result = toJsonObject(object);
        return result.toString();
    }

    public static <T> T fromJson(String content, Class<T> type) {
        T t = null;
        try {
            // If instantiation fails, t stays null and null is returned; if parsing fails
            // afterwards, the instance with default field values is returned.
            t = type.newInstance();
            JSONObject json = new JSONObject(content);
            Field[] fields = type.getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                JsonMark mark = f.getAnnotation(JsonMark.class);
                if (mark == null) continue;
                Class extra = mark.extra();
                Type markType = mark.type();
                String name = mark.name();
                try {
                    switch (markType) {
                        case Basic:
                            // A missing key gives null; a value whose type does not fit the field
                            // makes set throw, and the field keeps its default.
                            f.set(t, json.opt(name));
                            break;
                        case Obj:
                            // A missing key gives an empty string, which fails to parse inside the
                            // recursive call, so the field gets a fresh default instance rather
                            // than null.
                            f.set(t, fromJson(json.optString(name), f.getType()));
                            break;
                        case List:
                            JSONArray array = json.optJSONArray(name);
                            List data = new ArrayList();
                            // An absent or non-array value leaves the field as an empty list, not
                            // null.
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    if (extra == BasicType.class) {
                                        data.add(array.opt(i));
                                    } else {
                                        // A non-object element makes optJSONObject return null,
                                        // the call throws, and the whole list field is left unset.
                                        data.add(fromJson(array.optJSONObject(i).toString(), extra));
                                    }
                                }
                            }
                            f.set(t, data);
                            break;
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
        return t;
    }

}
