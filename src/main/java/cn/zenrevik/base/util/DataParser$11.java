/*
 * Gson type token capturing ArrayList<String> so JSON arrays deserialize into it.
 */
package cn.zenrevik.base.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DataParser$11 extends TypeToken<ArrayList<String>> {
    DataParser$11() {
    }
}
