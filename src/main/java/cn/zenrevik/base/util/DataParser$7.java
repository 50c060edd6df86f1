/*
 * Gson type token capturing ArrayList<ChapterBean> so JSON arrays deserialize into it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.ChapterBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DataParser$7 extends TypeToken<ArrayList<ChapterBean>> {
    DataParser$7() {
    }
}
