/*
 * Keeps a most-recent-first search history in the "search_history" setting as Base64-encoded
 * entries joined by "_". Adding a word moves it to the front, drops its older copies and keeps at
 * most 8 entries. Reading decodes every entry, removing deletes every matching entry, and clearing
 * stores an empty string.
 */
package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.List;

import codec.Base64Coder;

public class SearchHistory {
    public static void addSearchHistory(String searchword) {
        if (searchword == null || searchword.trim().isEmpty()) {
            return;
        }
        String strhistory = SettingsStore.getSetting("search_history");
        if (strhistory.isEmpty()) {
            strhistory = "";
        }
        // The word is encoded before any comparison, so duplicates are matched against stored
        // entries in encoded form.
        searchword = new String(Base64Coder.encodeChars(searchword.getBytes(),searchword.getBytes().length));
        // With no history, "" splits to [""], so kwValues becomes [encoded word, ""]; the empty
        // slot is skipped below and only the new word is stored.
        String[] kwHistory = strhistory.split("_");
        String[] kwValues = new String[kwHistory.length + 1];
        for (int i = 0; i < kwValues.length; i++) {
            kwValues[i] = null;
        }
        int newi = 0;
        // The new word always goes to index 0, and its stored copies are skipped, so it appears
        // once; the slots left by skipped copies stay null.
        kwValues[newi++] = searchword;
        for (int i = 0; i < kwHistory.length; i++) {
            if (!kwHistory[i].equals(searchword)) {
                kwValues[newi++] = kwHistory[i];
            }
        }
        StringBuffer strbuff = new StringBuffer();
        strbuff.append(kwValues[0]);
        // Index 0 plus indices 1 to 7 keep at most 8 entries. Example: 8 stored words and a new
        // distinct word give 9 values, and the oldest (index 8) is dropped.
        for (int i = 1; i < Math.min(kwValues.length, 8); i++) {
            if (kwValues[i] == null || kwValues[i].isEmpty()) {
                continue;
            }
            strbuff.append("_");
            strbuff.append(kwValues[i]);
        }
        SettingsStore.putSetting("search_history", strbuff.toString());
    }

    public static List<String> getSearchHistory() {
        String strhistory = SettingsStore.getSetting("search_history");
        if(strhistory == null || strhistory.isEmpty()){
            // Returns null, not an empty list, when nothing is stored.
            return null;
        }
        String[] History = strhistory.split("_");
        List<String> mList = new ArrayList<String>();
        for (int i = 0; i < History.length; i++) {
            // Decoding uses the platform default charset, matching the getBytes() used when
            // encoding.
            mList.add(new String(Base64Coder.decodeToBytes(History[i])));
        }
        return mList;
    }

    public static void removeSearchHistory(String searchword) {
        if (searchword == null || searchword.trim().isEmpty()) {
            return;
        }
        String strhistory = SettingsStore.getSetting("search_history");
        if (strhistory.isEmpty()) {
            strhistory = "";
        }
        searchword = new String(Base64Coder.encodeChars(searchword.getBytes(),searchword.getBytes().length));
        String[] kwHistory = strhistory.split("_");
        StringBuffer strbuff = new StringBuffer();
        if (kwHistory != null) {
            int init = 0;
            for (int i = 0; i < kwHistory.length; i++) {
                // Every entry equal to the encoded word is dropped; init counts the kept entries
                // so "_" is written only between them.
                if (!kwHistory[i].equals(searchword)) {
                    if (init != 0) {
                        strbuff.append("_");
                    }
                    strbuff.append(kwHistory[i]);
                    init++;
                }
            }
        }
        SettingsStore.putSetting("search_history", strbuff.toString());
    }

    public static void clearSearchHistory() {
        SettingsStore.putSetting("search_history", "");
    }
}
