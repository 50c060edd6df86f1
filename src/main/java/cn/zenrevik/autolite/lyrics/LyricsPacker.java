/*
 * Turns a LyricsInfo into a Bundle whose "AUDIO_LYRIC" string holds JSON with a line array and a
 * result code, or into LRC text. packToBundle relies on packToJsonWithCode, which maps the status
 * to a code (20000 success, 20001 begin, 20002 none, 20003 failure or bad data). It returns an
 * empty array unless the status is SUCCESS and the lyrics are usable. The last line's length comes
 * from the current player's duration, falling back to the current music's duration.
 */
package cn.zenrevik.autolite.lyrics;

import android.os.Bundle;

import cn.zenrevik.base.bean.Music;
import logging.Logger2;
import player.PlayerManager;
import app.player2.PlayerController;
import kotlin.TuplesKt;

import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LyricsPacker {

    public static final LyricsPacker INSTANCE = new LyricsPacker();

    private LyricsPacker() {}

    private static Pair<JSONArray, Integer> packToJsonWithCode(
            LyricsInfo lyrics,
            LyricsDefine.DownloadStatus status) throws JSONException {

        if (status != LyricsDefine.DownloadStatus.SUCCESS) {
            return TuplesKt.to(new JSONArray(), toResultCode(status));
        }

        if (lyrics == null) {
            return TuplesKt.to(new JSONArray(), 20003);
        }

        JSONArray array = new JSONArray();

        List<String> sentences = lyrics.getSentences();
        List<Integer> times = lyrics.getTimes();

        int size = sentences.size();
        // Sentences and times must pair one to one; an empty or mismatched list is reported as
        // 20003 instead of being packed in part.
        if (size == 0 || size != times.size()) {
            Logger2.w("LyricsHelper",
                    "[packToJsonWithCode] lyrics data mismatch, sentences=" + size + ", times=" + times.size());
            return TuplesKt.to(new JSONArray(), 20003);
        }

        for (int i = 0; i < size; i++) {
            int start = times.get(i);
            int end;
            // Each line ends where the next begins; with times [0, 5000] and a 180000 ms duration
            // the lengths are 5000 and 175000.
            if (i < size - 1) {
                end = times.get(i + 1);
            } else {
                PlayerController player = PlayerManager.getInstance();
                int duration = player != null ? player.getDuration() : 0;

                if (duration <= 0) {
                    Music music = player != null ? player.getCurrentMusic() : null;
                    // The player duration is 0 or unknown here, so Music.duration is scaled by
                    // 1000 to milliseconds; with no player or music it stays 0.
                    duration = (music != null ? music.duration : 0) * 1000;
                }

                // With no known duration the last line ends at its own start, giving it length 0.
                end = duration > 0 ? duration : start;
            }

            JSONObject item = new JSONObject();
            item.put("startTime", start);
            // Clamped so times out of order never produce a negative length.
            item.put("time", Math.max(0, end - start));
            item.put("text", sentences.get(i));
            array.put(item);
        }

        return TuplesKt.to(array, 20000);
    }

    public static Bundle packToBundle(
            LyricsInfo lyrics,
            LyricsDefine.DownloadStatus status) throws JSONException {

        Pair<JSONArray, Integer> r = packToJsonWithCode(lyrics, status);
        JSONArray array = r.getFirst();
        int resultCode = r.getSecond();

        JSONObject root = new JSONObject();
        root.put("AUDIO_LYRIC", array);
        root.put("resultCode", resultCode);

        Logger2.i("LyricsHelper", "[packToBundle] lyrics " + root);

        Bundle bundle = new Bundle();
        bundle.putString("AUDIO_LYRIC", root.toString());

        return bundle;
    }

    /**
     * Returns null for null lyrics, empty or mismatched lists, or when every sentence is empty;
     * empty sentences are skipped and negative times become 0. Example: 83456 ms gives minutes 1,
     * seconds 23, millis 456, written "[01:23.456]". Lines are joined with '\n' and no trailing
     * newline.
     */
    public static String toLrcText(LyricsInfo lyrics) {
        if (lyrics == null) return null;

        List<String> sentences = lyrics.getSentences();
        List<Integer> times = lyrics.getTimes();

        int n = sentences.size();

        if (n == 0 || n != times.size()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int timeMs = times.get(i);
            String text = sentences.get(i);

            if (text == null || text.isEmpty()) continue;

            int clamped = Math.max(0, timeMs);
            int min = clamped / 60000;
            int sec = (clamped % 60000) / 1000;
            int ms = clamped % 1000;

            if (sb.length() > 0) sb.append('\n');

            sb.append('[')
                    .append(padTwo(min))
                    .append(':')
                    .append(padTwo(sec))
                    .append('.')
                    .append(padMillis(ms))
                    .append(']')
                    .append(text);
        }

        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * Pads only to two digits; minutes of 100 or more print in full.
     */
    private static String padTwo(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    /**
     * Pads to three digits, e.g. 7 gives "007" and 45 gives "045".
     */
    private static String padMillis(int v) {
        if (v < 10) return "00" + v;
        if (v < 100) return "0" + v;
        return String.valueOf(v);
    }

    private static int toResultCode(LyricsDefine.DownloadStatus st) {
        // A null status maps to 20003, the same as FAILED.
        if (st == null) return 20003;
        switch (st) {
            case SUCCESS: return 20000;
            case BEGIN:   return 20001;
            case NONE:    return 20002;
            default:      return 20003;
        }
    }
}
