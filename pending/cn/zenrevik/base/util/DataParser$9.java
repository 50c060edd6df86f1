/*
 * Gson type token capturing ArrayList<SearchTipBean> so JSON arrays deserialize into it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.SearchTipBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DataParser$9 extends TypeToken<ArrayList<SearchTipBean>> {
    DataParser$9() {
    }
}
