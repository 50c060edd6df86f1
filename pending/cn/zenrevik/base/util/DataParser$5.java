/*
 * Gson type token capturing ArrayList<RecommendInfo> so JSON arrays deserialize into it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.RecommendInfo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DataParser$5 extends TypeToken<ArrayList<RecommendInfo>> {
    DataParser$5() {
    }
}
