/*
 * Parses server JSON shaped as an object whose "data" object holds a "data" array, turning it into
 * lists of book or recent-play beans. Both methods walk the same nesting, build one bean per
 * object element, and catch any exception, so the caller always gets a list, possibly empty.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonListParser {
    public static List<BookBean> parseBookList(JSONObject jsonObject) {
        List<BookBean> list = new ArrayList<>();

        try {
            // A missing or non-object level ends the walk with the empty list; a null jsonObject
            // throws here and is caught the same way.
            if (jsonObject.has("data")) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null && dataJson.has("data")) {
                    JSONArray array = dataJson.optJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            // Non-object array elements are skipped rather than ending the loop,
                            // so an array of an object, the number 5 and another object yields two
                            // beans.
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null) {
                                BookBean bean = new BookBean();
                                // The opt getters do not throw for absent keys: a missing string
                                // becomes "" and a missing number 0, so an element holding only a
                                // name "A" gives a bean named A with mCount 0 and mBookId 0.
                                bean.mName = obj.optString("name"); // 书籍名称
                                bean.mCount = obj.optInt("songTotal"); // 歌曲数量
                                bean.mBookId = obj.optLong("albumId"); // ID
                                bean.mArtist = obj.optString("artist"); // 艺术家
                                bean.mImgUrl = obj.optString("coverImg"); // 封面
                                bean.mTitle = obj.optString("subtitle"); // 副标题
                                bean.mPlayCount = obj.optLong("listenCnt"); // 播放量

                                list.add(bean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static List<RecentBean> parseRecentList(JSONObject jsonObject) {
        List<RecentBean> list = new ArrayList<>();

        try {
            if (jsonObject.has("data")) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null && dataJson.has("data")) {
                    JSONArray array = dataJson.optJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null) {
                                RecentBean bean = new RecentBean();
                                // 映射字段
                                bean.chapterName = obj.optString("songName");
                                // Song fields from the server fill the chapter fields and album
                                // fields fill the book fields; currentTime becomes progress.
                                bean.bookName = obj.optString("name");
                                bean.chapterId = obj.optLong("songId");
                                bean.bookId = obj.optLong("albumId");
                                bean.progress = obj.optInt("currentTime");
                                bean.duration = obj.optInt("duration");
                                bean.img = obj.optString("coverImg");
                                bean.lastAccessTime = obj.optInt("lastAccessTime");
                                list.add(bean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
