/*
 * Gson type token capturing ArrayList<ArtistBean> so JSON arrays deserialize into it.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.ArtistBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DataParser$4 extends TypeToken<ArrayList<ArtistBean>> {
    DataParser$4() {
    }
}
