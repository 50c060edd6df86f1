/*
 * Gson type token capturing ArrayList<BookBean> so JSON arrays deserialize into it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DataParser$3 extends TypeToken<ArrayList<BookBean>> {
    DataParser$3() {
    }
}
