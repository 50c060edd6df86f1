/*
 * Gson type token capturing ArrayList<ClassifyBean> so JSON arrays deserialize into it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.ClassifyBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DataParser$1 extends TypeToken<ArrayList<ClassifyBean>> {
    DataParser$1() {
    }
}
