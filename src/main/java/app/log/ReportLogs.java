package app.log;

import java.util.LinkedHashMap;
import java.util.Map;

import app.servicelog.LogReporter;
import cn.zenrevik.base.http.HttpResult;

/**
 * Reports of requests and downloads: a request names its event and what it asks for, the
 * transport adds the HTTP result, and report() hands the whole to the service log as one event.
 */
public class ReportLogs {

    public static void report(ReportEvent event) {
        if (event != null) {
            LogReporter.reportEvent(event.name, event.value, event.fields);
        }
    }

    /** One event: its name, the result code as its value, and the named fields that describe it. */
    public static class ReportEvent {

        private final String name;
        private String value = "";
        private final Map<String, String> fields = new LinkedHashMap<>();

        public ReportEvent(String name) {
            this.name = name;
        }

        private ReportEvent with(String key, Object value) {
            if (value != null) {
                fields.put(key, String.valueOf(value));
            }
            return this;
        }

        public ReportEvent withSubType(String subType) {
            return with("sub_type", subType);
        }

        public ReportEvent withSongListType(String songListType) {
            return with("songlist_type", songListType);
        }

        public ReportEvent withSearchMode(String searchMode) {
            return with("search_mode", searchMode);
        }

        public ReportEvent withAlbumType(String albumType) {
            return with("album_type", albumType);
        }

        public ReportEvent lyricType(int lyricType) {
            return with("lyric_type", lyricType);
        }

        public ReportEvent withAction(String action) {
            return with("action", action);
        }

        public ReportEvent withType(String type) {
            return with("type", type);
        }

        public ReportEvent withDetail(String detail) {
            return with("detail", detail);
        }

        public ReportEvent withRid(long rid) {
            return with("rid", rid);
        }

        public ReportEvent setLoginType(String loginType) {
            return with("login_type", loginType);
        }

        /** Adds the outcome of the HTTP request: its code (the event's value), URL and message. */
        public ReportEvent withResult(HttpResult result) {
            if (result != null) {
                value = String.valueOf(result.code);
                with("url", result.url);
                with("message", result.message);
            }
            return this;
        }
    }
}
