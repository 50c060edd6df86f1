/*
 * Every public entry point builds a ChargeResult and hands it to start, which either lets it pass
 * at once or tells the listener and queues query on the NET pool. query runs on that worker
 * thread: it checks the network, picks the uid and sid to send, posts the request JSON, parses the
 * answer and writes a fresh auth info into each queried Music. Results and failures are posted to
 * the main thread, where the shared volatile cancelled flag is read just before the listener is
 * called.
 */
package cn.zenrevik.unkeep.vip.charge;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ChargeRequest;
import app.network.HttpSessionWrapper;
import app.user.UserInfoHelper;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.bean.DownloadAuthInfo;
import cn.zenrevik.unkeep.vip.bean.ListenAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;
import cn.zenrevik.unkeep.vip.bean.QualityAuthInfo;
import kotlin.Unit;
import logging.Logger2;
import vip.music.MusicChargeUtils;

/**
 * Asks the music pay service what the user may do with songs ("op":"query" on the member base
 * URL) and writes each song's listen and download rights into its auth info. The answer is
 * JSON: {"result":"ok","vip":[{"type","vipType","category","status","endTime","timestamp"}...],
 * "songs":[{"rid","vip","listen":[{"quality","type","st"}...],"download":[...]}...]}, where
 * quality is a MusicQualityType name, type a MusicChargeType name and st the VIP state code.
 * The listener hears onStart, then onSuccess or onFailure on the main thread; a cancelled task
 * reports nothing more.
 */
public class MusicChargeTask {
    private static final String TAG = "MusicChargeTask";
    /**
     * In milliseconds, handed to HttpSessionWrapper.setTimeout for the one POST.
     */
    private static final int TIMEOUT = 10 * 1000;

    private final ChargeListener listener;
    /**
     * Set from any thread and read on the main thread at delivery; it does not stop a running
     * query, so the songs' auth info may still be written after a cancel.
     */
    private volatile boolean cancelled = false;

    public MusicChargeTask(ChargeListener listener) {
        this.listener = listener;
    }

    /**
     * Listen check of the song at index. True when the song has no id to charge, so it may play at
     * once and the listener hears nothing.
     */
    public boolean run(List<Music> musics, int index, DownloadProxy.Quality quality) {
        // The whole list travels with the result, but only the song at index is checked; an index
        // out of range throws here, before onStart.
        return start(new ChargeResult(ChargeResult.DownType.SINGLE_LISTEN, quality, musics,
                Collections.singletonList(musics.get(index))));
    }

    public boolean runPrefetch(List<Music> musics, int index, DownloadProxy.Quality quality) {
        // Does exactly what run does.
        return run(musics, index, quality);
    }

    /**
     * Download check of one song; true as for run.
     */
    public boolean runSingle(Music music, boolean canAudio, int pos, DownloadProxy.Quality quality) {
        // canAudio and pos only ride along on the MusicChargeResult for the listener.
        return start(new MusicChargeResult(quality, music, canAudio, pos));
    }

    /**
     * Checks every song of the list: listen rights for action type 1, download rights otherwise.
     */
    public void execute(int actionType, List<Music> musics) {
        // Any value but 1, such as 0 or 2, means a download check.
        ChargeResult.DownType type = actionType == 1 ? ChargeResult.DownType.SINGLE_LISTEN
                : ChargeResult.DownType.SINGLE_DOWNLOAD;
        // No quality is given, and every song of the list is queried.
        start(new ChargeResult(type, null, musics, musics));
    }

    public void cancel() {
        cancelled = true;
    }

    private boolean start(final ChargeResult result) {
        // Whether to pass is decided by ChargeResult; a passing result gets no onStart and no
        // query.
        if (result.isPassThrough()) {
            return true;
        }
        // Called on the caller's thread before the query is queued, so onStart always comes before
        // onSuccess or onFailure, which are posted later.
        listener.onStart(result, new ChargeStartInfo(result.getMusics().size()));
        KwThreadPool.execute(KwThreadPool.JobType.NET, () -> query(result));
        return false;
    }

    private void query(ChargeResult result) {
        // Without a network no request is made.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            fail(result, PlayDelegate.ErrorCode.NO_NETWORK);
            return;
        }
        // A signed-in user is charged as himself; otherwise the temporary pay user, if any, is
        // sent and flagged, else no user at all (-1).
        UserInfo user = UserInfoHelper.isLoggedIn() ? UserInfoHelper.getUserInfo() : null;
        UserInfo temporary = MusicChargeUtils.getTemporaryUser();
        int uid = -1;
        String sid = "";
        // A logged-in user whose uid is not above 0 is treated like no user; with no temporary
        // user either, uid stays -1 and sid empty.
        if (user != null && user.getUid() > 0) {
            uid = user.getUid();
            sid = user.getSid();
        } else if (temporary != null) {
            uid = temporary.getUid();
            sid = temporary.getSessionId();
        }
        // The flag is true only when nobody is logged in and a temporary user exists.
        ChargeRequest request = new ChargeRequest(uid, sid, result, user == null && temporary != null);
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(TIMEOUT);
        // The request JSON is sent as UTF-8 text.
        byte[] body = String.valueOf(UrlManagerUtils.buildRequestJson(request)).getBytes(StandardCharsets.UTF_8);
        HttpResult httpResult = session.post(UrlManagerUtils.buildBaseUrl(true), body);
        // A null result and a non-ok HTTP answer both count as NETWORK_ERROR.
        if (httpResult == null || !httpResult.isOk()) {
            fail(result, PlayDelegate.ErrorCode.NETWORK_ERROR);
            return;
        }
        try {
            JSONObject root = new JSONObject(httpResult.dataToString());
            // A missing result field reads as "" and fails the same way as any other value.
            if (!"ok".equals(root.optString("result"))) {
                fail(result, PlayDelegate.ErrorCode.CHARGE_DATA_ERROR);
                return;
            }
            List<VipUserInfo> vips = parseVips(root.optJSONArray("vip"));
            JSONArray songs = root.optJSONArray("songs");
            // Every queried song must appear in the answer; the first one missing fails the whole
            // query, though songs before it keep the auth info already written.
            for (Music music : result.getMusics()) {
                JSONObject song = findSong(songs, music.rid);
                if (song == null) {
                    fail(result, PlayDelegate.ErrorCode.CHARGE_DATA_ERROR);
                    return;
                }
                // Replaces any earlier auth info, and does so on the worker thread.
                music.authInfo = parseAuthInfo(song);
            }
            MainThreadUtils.runOnMainThread(() -> succeed(result, vips));
        } catch (Exception e) {
            Logger2.error(TAG, "query parse", e);
            fail(result, PlayDelegate.ErrorCode.CHARGE_DATA_ERROR);
        }
    }

    /**
     * Returns Unit so that it can serve as the function value runOnMainThread takes.
     */
    private Unit succeed(ChargeResult result, List<VipUserInfo> vips) {
        // Checked at delivery time, so a cancel that comes after the post but before this runs
        // still drops the result.
        if (!cancelled) {
            listener.onSuccess(result, vips, true);
        }
        return Unit.INSTANCE;
    }

    private void fail(ChargeResult result, PlayDelegate.ErrorCode errorCode) {
        // Logged on the calling thread; the listener hears it later on the main thread.
        Logger2.info(TAG, "charge failed: " + errorCode);
        MainThreadUtils.runOnMainThread(() -> {
            if (!cancelled) {
                listener.onFailure(result, errorCode);
            }
            return Unit.INSTANCE;
        });
    }

    private static JSONObject findSong(JSONArray songs, long rid) {
        // A missing songs array finds nothing, so the caller fails with CHARGE_DATA_ERROR.
        for (int i = 0; songs != null && i < songs.length(); i++) {
            JSONObject song = songs.optJSONObject(i);
            // optLong gives 0 for a missing rid, so such an entry can only match a song whose rid
            // is 0.
            if (song != null && song.optLong("rid") == rid) {
                return song;
            }
        }
        return null;
    }

    private static List<VipUserInfo> parseVips(JSONArray array) {
        List<VipUserInfo> vips = new ArrayList<>();
        // A missing vip array gives an empty list, never null; entries that are not objects are
        // skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                VipUserInfo vip = new VipUserInfo();
                vip.type = item.optString("type");
                vip.vipType = item.optString("vipType");
                vip.category = item.optString("category");
                // A missing status or time reads as 0.
                vip.status = item.optInt("status");
                vip.endTime = item.optLong("endTime");
                vip.timestamp = item.optLong("timestamp");
                vips.add(vip);
            }
        }
        return vips;
    }

    private static MusicAuthInfo parseAuthInfo(JSONObject song) {
        MusicAuthInfo authInfo = new MusicAuthInfo();
        authInfo.setSongId(song.optLong("rid"));
        authInfo.setVip(song.optBoolean("vip"));
        // The update time is the local clock at parse time, not any time sent by the server.
        authInfo.setUpdateTime(System.currentTimeMillis());
        JSONArray listen = song.optJSONArray("listen");
        for (int i = 0; listen != null && i < listen.length(); i++) {
            JSONObject item = listen.optJSONObject(i);
            // valueOf throws on an empty or unknown quality name, and that failure ends the whole
            // query.
            ListenAuthInfo info = new ListenAuthInfo(MusicChargeConstant.MusicQualityType.valueOf(item.optString("quality")));
            authInfo.addListenAuthInfo(fill(info, item));
        }
        JSONArray download = song.optJSONArray("download");
        for (int i = 0; download != null && i < download.length(); i++) {
            JSONObject item = download.optJSONObject(i);
            DownloadAuthInfo info = new DownloadAuthInfo(MusicChargeConstant.MusicQualityType.valueOf(item.optString("quality")));
            authInfo.addDownloadAuthInfo(fill(info, item));
        }
        return authInfo;
    }

    /**
     * Returns the same object, so that it can go straight into the add call.
     */
    private static <T extends QualityAuthInfo> T fill(T info, JSONObject item) {
        MusicAuthResult authResult = new MusicAuthResult();
        authResult.chargeType = MusicChargeConstant.MusicChargeType.valueOf(item.optString("type"));
        // A missing st gives -1.
        authResult.limitCount = item.optInt("st", -1);
        info.setAuthResult(authResult);
        return info;
    }
}
