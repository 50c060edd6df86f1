/*
 * Queues recently-played add and delete records per play type and user, persists the queues as
 * JSON strings through ConfigManager, and uploads them to the server one type at a time. The add
 * and remove methods build a PendingOp and pass it to saveAndTrySync, which merges it into the
 * in-memory list for key "{type code}_{uid}", writes that list back, and tries to claim the single
 * sync slot held in syncingKey. The claiming thread snapshots the list, sends it in pages of up to
 * 200 through KwApiV2.updateRecentlyPlay, and drops confirmed ops from memory and storage.
 * Finishing a type releases the slot and walks syncTypes to start the next non-empty queue.
 * Network recovery and login reload stored queues and restart that walk.
 */
package app.recentplay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayOp;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import api.facade.ApiCallback;
import api.facade.KwApiV2;
import app.config.ConfigManager;
import app.core.ItemListRequest;
import logging.Logger2;
import app.model.ResponseResult;
import app.user.UserInfoHelper;

/**
 * 最近播放同步管理器
 * 管理各类型最近播放记录的本地缓存和网络同步
 */
public class RecentlyPlaySyncManager {

    private static final String TAG = "RecentlyPlaySyncManager";

    /** 按此顺序同步 */
    private static final RecentlyPlayType[] syncTypes = {
            RecentlyPlayType.SONG,
            RecentlyPlayType.EVBEVIK,
            RecentlyPlayType.PLAYLIST,
            RecentlyPlayType.BOOK,
            RecentlyPlayType.VIDEO,
            RecentlyPlayType.ALBUM,
            RecentlyPlayType.RADIOBAR
    };

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile RecentlyPlaySyncManager instance;

    /** key = "{type}_{uid}", value = 待同步列表 */
    private final Map<String, List<PendingOp>> pendingOps = new HashMap<>();
    /** 当前正在同步的 key，null 表示没有 */
    private volatile String syncingKey = null;
    /**
     * Guards claims and releases of syncingKey. Where both monitors are held, pendingOps is always
     * taken first and lock second, so new code must keep that order to avoid deadlock.
     */
    private final Object lock = new Object();

    /**
     * Written only by init, which is not synchronized.
     */
    private boolean initialized = false;

    /**
     * 待同步的操作记录
     */
    public static class PendingOp {
        /**
         * One queued change. op, id, isStar and digest decide equality; the remaining fields carry
         * display data and the play time sent with it.
         */
        public RecentlyPlayOp op;
        public long id;
        public String digest;
        public int isStar;
        public long subId;
        public long timestamp;
        public String name;
        public String img;
        public String url;

        /**
         * Missing keys fall back to optLong/optInt zero and optString empty string, so a stored
         * entry never yields null fields except what RecentlyPlayOp.fromCode returns for the op
         * code.
         */
        public static PendingOp fromJson(JSONObject json) {
            if (json == null) return null;
            PendingOp op = new PendingOp();
            op.op = RecentlyPlayOp.fromCode(json.optString("op"));
            op.id = json.optLong("id");
            op.digest = json.optString("digest");
            op.isStar = json.optInt("is_star");
            op.subId = json.optLong("sub_id");
            op.timestamp = json.optLong("ts");
            op.name = json.optString("name");
            op.img = json.optString("img");
            op.url = json.optString("url");
            return op;
        }

        /**
         * A null op makes op.getCode() throw; the catch turns that into a null return, and
         * saveToSp then leaves this entry out of the stored array.
         */
        public JSONObject toJson() {
            try {
                JSONObject json = new JSONObject();
                json.put("op", op.getCode());
                json.put("id", id);
                json.put("digest", digest);
                json.put("is_star", isStar);
                json.put("sub_id", subId);
                json.put("ts", timestamp);
                json.put("name", name != null ? name : "");
                json.put("img", img != null ? img : "");
                json.put("url", url != null ? url : "");
                return json;
            } catch (Exception e) {
                Logger2.error(TAG, "[RecentPlay]-" + TAG + "-PendingOp.toJson-JSON转换错误-错误信息: " + e.getMessage());
                return null;
            }
        }

        /**
         * timestamp, name, img, url and subId are ignored, so two ops for the same id, kind, star
         * flag and digest are equal even when their play times differ; removeAll in
         * removeSyncedOps relies on this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PendingOp)) return false;
            PendingOp that = (PendingOp) o;
            return op == that.op &&
                    id == that.id &&
                    isStar == that.isStar &&
                    (digest != null ? digest.equals(that.digest) : that.digest == null);
        }

        @Override
        public int hashCode() {
            int result = (op != null ? op.hashCode() : 0);
            // Folds the high 32 bits of the long id into the low ones before truncating, matching
            // the fields equals compares.
            result = 31 * result + (int) (id ^ (id >>> 32));
            result = 31 * result + isStar;
            result = 31 * result + (digest != null ? digest.hashCode() : 0);
            return result;
        }
    }

    private RecentlyPlaySyncManager() {}

    /**
     * Double-checked locking: the outer check skips the monitor once the instance exists, the
     * inner check stops two racing threads from each creating one.
     */
    public static RecentlyPlaySyncManager getInstance() {
        if (instance == null) {
            synchronized (RecentlyPlaySyncManager.class) {
                if (instance == null) {
                    instance = new RecentlyPlaySyncManager();
                }
            }
        }
        return instance;
    }

    // ==================== 初始化 ====================

    /**
     * 初始化同步器，只执行一次
     */
    public void init() {
        // Only sets the flag and logs; queueing and syncing do not depend on it.
        if (initialized) {
            return;
        }
        initialized = true;
        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-init-初始化完成-同步管理器初始化完成");
    }

    // ==================== 网络恢复 ====================

    /**
     * 网络恢复后重试同步积压数据
     */
    public void onNetworkVisible() {
        // Stored queues are merged only for keys absent from memory, so ops queued in this session
        // are kept; processNextPendingType then starts the first non-empty type unless a sync is
        // already running.
        String uid = currentUid();
        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-netVisibleSyncTask-网络恢复重试-uid=" + uid);
        loadAllFromSp(uid);
        processNextPendingType();
    }

    // ==================== 登录成功 ====================

    /**
     * 登录成功后重试同步积压数据
     */
    public void syncFromLogin(String uid) {
        // Queues are loaded for the uid passed in, while processNextPendingType builds its keys
        // from currentUid(), so both must name the same user for the loaded ops to be picked up.
        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-syncFromLogin-登录成功重试-uid=" + uid);
        loadAllFromSp(uid);
        processNextPendingType();
    }

    // ==================== 添加最近播放 ====================

    /**
     * 添加最近播放记录（歌单/专辑/电台）
     *
     * @param item  歌单、专辑或电台对象
     * @param type  对应的 RecentlyPlayType
     */
    public void addRecent(Object item, RecentlyPlayType type) {
        // Nothing is queued while UserInfoHelper.isLoginPending() is false.
        if (!checkLogin()) return;

        if (item == null) {
            return;
        }

        // id 为 0 且对象不可同步时跳过
        long id = getCollectionId(item);
        // Items with id 0 still pass when isValidItem accepts them, and are then queued with id 0.
        if (id == 0 && !isValidItem(item)) {
            return;
        }

        PendingOp op = new PendingOp();
        op.op = RecentlyPlayOp.ADD;
        op.id = id;
        op.digest = resolveName(item, type);
        // Only a paid AlbumInfo gets 1; song lists and radios always get 0.
        op.isStar = (item instanceof AlbumInfo) && ((AlbumInfo) item).isPaidStatus() ? 1 : 0;
        op.subId = 0;
        // The play time comes from getCollectionSubId: recentPlayTime for a song list, duration
        // for an album, timestamp for a radio, and 0 for any other object.
        op.timestamp = getCollectionSubId(item);
        op.name = getCollectionName(item);
        // img is filled from getCollectionDigest, which returns the item's artist value.
        op.img = getCollectionDigest(item);
        op.url = "";

        saveAndTrySync(op, type);
    }

    /**
     * 添加最近播放音乐记录（单曲）
     */
    public void addMusic(Music music, RecentlyPlayType type) {
        if (!checkLogin()) return;
        // A rid of zero or below means the track cannot be identified on the server, so it is
        // dropped.
        if (music == null || music.rid <= 0) {
            return;
        }

        PendingOp op = new PendingOp();
        op.op = RecentlyPlayOp.ADD;
        op.id = music.rid;
        op.digest = type.getTypeId();
        op.isStar = music.isStar;
        // orderIndex is used as the play time when positive; otherwise the current wall-clock
        // millis are used.
        op.timestamp = music.orderIndex > 0 ? music.orderIndex : System.currentTimeMillis();
        op.name = music.name != null ? music.name : "";
        op.img = music.imageUrl != null ? music.imageUrl : "";
        op.url = "";

        saveAndTrySync(op, type);
    }

    // ==================== 添加最近有声书 ====================

    /**
     * 添加最近有声书记录
     *
     * @param recentBean RecentBean 对象
     */
    public void addBook(RecentBean recentBean) {
        if (!checkLogin()) return;
        if (recentBean == null || recentBean.bookId <= 0) {
            return;
        }

        PendingOp op = new PendingOp();
        op.op = RecentlyPlayOp.ADD;
        op.id = recentBean.bookId;
        op.digest = RecentlyPlayType.BOOK.getTypeId();
        // Book adds always send 1, as book removals do in removeRecent.
        op.isStar = 1;
        op.subId = 0;
        op.timestamp = recentBean.recentlyPlayTs > 0
                ? recentBean.recentlyPlayTs : System.currentTimeMillis();
        op.name = recentBean.bookName != null ? recentBean.bookName : "";
        op.img = recentBean.img != null ? recentBean.img : "";
        op.url = "";

        saveAndTrySync(op, RecentlyPlayType.BOOK);
    }

    // ==================== 添加最近播放MV ====================

    /**
     * 添加最近播放MV记录
     *
     * @param video Video 对象
     */
    public void addVideo(Video video) {
        if (!checkLogin()) return;
        if (video == null || video.getId() <= 0) {
            return;
        }

        PendingOp op = new PendingOp();
        op.op = RecentlyPlayOp.ADD;
        op.id = video.getId();
        op.digest = RecentlyPlayType.VIDEO.getTypeId();
        op.isStar = 0;
        // Same fallback as addMusic: a non-positive recentlyPlayTs is replaced by the current
        // time.
        op.timestamp = video.recentlyPlayTs > 0 ? video.recentlyPlayTs : System.currentTimeMillis();
        op.name = video.getTitle() != null ? video.getTitle() : "";
        op.img = video.getImg() != null ? video.getImg() : "";
        op.url = "";

        saveAndTrySync(op, RecentlyPlayType.VIDEO);
    }

    // ==================== 删除最近播放 ====================

    /**
     * 删除最近播放记录
     *
     * @param item  需要删除的对象（Music、Video、RecentBean、ChapterBean、SongListInfo、AlbumInfo、RadioInfo 等）
     * @param type  对应的 RecentlyPlayType
     */
    public void removeRecent(Object item, RecentlyPlayType type) {
        if (!checkLogin()) return;
        if (item == null) {
            return;
        }

        // id 为 0 且对象不可同步时跳过
        long deleteId = getDeleteId(item);
        // getDeleteId covers more classes than the add paths; unknown classes give 0 and then rely
        // on isValidItem.
        if (deleteId == 0 && !isValidItem(item)) {
            return;
        }

        PendingOp op = new PendingOp();
        op.op = RecentlyPlayOp.DEL;
        op.id = deleteId;
        op.digest = resolveName(item, type);
        // Removals for BOOK and EVBEVIK send isStar 1. All other types send 0.
        op.isStar = (type == RecentlyPlayType.BOOK || type == RecentlyPlayType.EVBEVIK) ? 1 : 0;
        op.subId = 0;
        // name, img and url stay null here; toJson and buildRequest both write them as empty
        // strings.
        op.timestamp = System.currentTimeMillis();

        saveAndTrySync(op, type);
    }

    // ==================== 清除积压数据 ====================

    /**
     * 清除指定用户的所有积压数据
     */
    public void clearAllPending(String uid) {
        // Iterates every RecentlyPlayType value, not only syncTypes, so stored queues of any type
        // are blanked with an empty string, which loadFromSp reads back as an empty list.
        synchronized (pendingOps) {
            for (RecentlyPlayType t : RecentlyPlayType.values()) {
                String key = buildKey(t, uid);
                pendingOps.remove(key);
                String spKey = buildSpKey(key);
                ConfigManager.putString("", spKey, "", false);
            }
        }
        synchronized (lock) {
            // Releasing the slot lets the next trySyncType start immediately, even if an upload
            // begun before the clear has not answered yet.
            syncingKey = null;
        }
        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-clearAllPending-清除所有积压数据-uid=" + uid);
    }

    // ==================== 私有内部方法 ====================

    /**
     * 根据 key（即 type_uid）生成 SP key
     */
    private String buildSpKey(String key) {
        // For example, key "{code}_42" is stored under "recently_pending_{code}_42".
        return "recently_pending_" + key;
    }

    /**
     * 从 SP 加载积压数据到内存（如果内存中不存在该 key 的数据）
     */
    private void loadAllFromSp(String uid) {
        synchronized (pendingOps) {
            for (RecentlyPlayType type : RecentlyPlayType.values()) {
                String key = buildKey(type, uid);
                // A key already in memory is left alone, so repeated calls never duplicate ops;
                // empty stored lists add no map entry.
                if (!pendingOps.containsKey(key)) {
                    List<PendingOp> ops = loadFromSp(key);
                    if (!ops.isEmpty()) {
                        pendingOps.put(key, ops);
                        Logger2.debug(TAG, "[RecentPlay]-" + TAG + "-loadAllFromSp-加载SP数据-type=" + type.getCode() + ", count=" + ops.size());
                    }
                }
            }
        }
    }

    /**
     * 从 ConfigManager 读取指定 key 的积压数据
     */
    private List<PendingOp> loadFromSp(String key) {
        String spKey = buildSpKey(key);
        String json = ConfigManager.getString("", spKey, "");
        List<PendingOp> list = new ArrayList<>();
        // An empty string means nothing stored, including after clearAllPending.
        if (json.isEmpty()) {
            return list;
        }

        try {
            // A malformed string ends in the catch with whatever was parsed so far; elements that
            // are not objects come back null from optJSONObject and are skipped.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                PendingOp op = PendingOp.fromJson(array.optJSONObject(i));
                if (op != null) {
                    list.add(op);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-" + TAG + "-loadFromSp-从SP加载失败-错误信息: " + e.getMessage());
        }
        return list;
    }

    /**
     * 保存积压数据到 SP
     */
    private void saveToSp(String key, List<PendingOp> list) {
        try {
            JSONArray array = new JSONArray();
            // A null list is written as "[]", which the failure path in syncDataByPage relies on
            // if the key was removed by clearAllPending.
            if (list != null) {
                for (PendingOp op : list) {
                    JSONObject json = op.toJson();
                    if (json != null) {
                        array.put(json);
                    }
                }
            }
            String spKey = buildSpKey(key);
            ConfigManager.putString("", spKey, array.toString(), false);
        } catch (Exception e) {
            Logger2.error(TAG, "[RecentPlay]-" + TAG + "-saveToSp-保存到SP失败-错误信息: " + e.getMessage());
        }
    }

    /**
     * 保存记录到内存和 SP，然后尝试触发同步
     */
    private void saveAndTrySync(PendingOp op, RecentlyPlayType type) {
        // With no logged-in user currentUid() is "", so the key ends in "_"; checkLogin in the
        // callers normally prevents that.
        String uid = currentUid();
        String key = buildKey(type, uid);

        synchronized (pendingOps) {
            List<PendingOp> list = pendingOps.get(key);
            if (list == null) {
                list = new ArrayList<>();
                pendingOps.put(key, list);
            }

            // A repeated ADD for an id already queued updates that entry in place and keeps its
            // position instead of queuing a second op; digest and isStar of the old entry are
            // kept.
            if (op.op == RecentlyPlayOp.ADD) {
                // ADD 操作：先去重更新
                boolean found = false;
                for (PendingOp existing : list) {
                    if (existing.op == RecentlyPlayOp.ADD && existing.id == op.id) {
                        existing.timestamp = op.timestamp;
                        existing.name = op.name;
                        existing.img = op.img;
                        existing.url = op.url;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    saveToSp(key, list);
                    Logger2.debug(TAG, "[RecentPlay]-" + TAG + "-saveAndTrySync-更新已有记录-type=" + type.getCode() + ", id=" + op.id + ", pending=" + list.size());
                    // Called while pendingOps is still held, which is why trySyncType must never
                    // take pendingOps inside lock.
                    trySyncType(key, type);
                    return;
                }
            } else if (op.op == RecentlyPlayOp.DEL) {
                // DEL 操作：移除未上传的 ADD
                Iterator<PendingOp> it = list.iterator();
                while (it.hasNext()) {
                    PendingOp existing = it.next();
                    if (existing.op == RecentlyPlayOp.ADD && existing.id == op.id) {
                        it.remove();
                        Logger2.debug(TAG, "[RecentPlay]-" + TAG + "-saveAndTrySync-DEL移除未上传ADD-type=" + type.getCode() + ", id=" + op.id);
                    }
                }
            }

            // Inserting at index 0 keeps each list newest first, which deduplicate depends on to
            // keep the latest op per id.
            list.add(0, op);
            saveToSp(key, list);
        }

        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-saveAndTrySync-保存记录-type=" + type.getCode() + ", id=" + op.id + ", op=" + op.op + ", uid=" + uid + ", pending=" + pendingCount(key));

        trySyncType(key, type);
    }

    /**
     * 尝试同步指定 key 的数据到网络
     */
    private void trySyncType(String key, RecentlyPlayType type) {
        // Only one key syncs at a time across all types and users; a busy slot just returns, and
        // the queued op waits for syncFinish to reach this type again.
        synchronized (lock) {
            if (syncingKey != null) {
                Logger2.debug(TAG, "[RecentPlay]-" + TAG + "-trySyncType-同步繁忙-type=" + type.getCode() + ", 当前同步中=" + syncingKey);
                return;
            }
            syncingKey = key;
        }

        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-trySyncType-开始同步-type=" + type.getCode());
        // The upload runs on the NET pool, so callers such as the add methods return without
        // waiting for the network.
        KwThreadPool.execute(KwThreadPool.JobType.NET, () -> runTrySync(key, type));
    }

    /**
     * 执行同步
     */
    private void runTrySync(String key, RecentlyPlayType type) {
        syncDataByType(key, type, false);
    }

    /**
     * 处理下一个待同步的类型
     */
    private void processNextPendingType() {
        String uid = currentUid();

        synchronized (pendingOps) {
            // Types are tried in syncTypes order, so a SONG queue is always started before
            // EVBEVIK, PLAYLIST and so on; types outside that array are never started from here.
            for (RecentlyPlayType type : syncTypes) {
                String key = buildKey(type, uid);
                List<PendingOp> list = pendingOps.get(key);
                if (list != null && !list.isEmpty()) {
                    // Claimed under both monitors so a list seen as non-empty here cannot be
                    // claimed twice.
                    synchronized (lock) {
                        if (syncingKey != null) {
                            return;
                        }
                        syncingKey = key;
                    }
                    KwThreadPool.execute(KwThreadPool.JobType.NET, () -> runPendingSync(key, type));
                    return;
                }
            }
        }
        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-processNextPendingType-所有类型同步完成-无积压任务");
    }

    /**
     * 执行积压数据同步
     */
    private void runPendingSync(String key, RecentlyPlayType type) {
        syncDataByType(key, type, false);
    }

    /**
     * 按类型同步数据
     */
    private void syncDataByType(String key, RecentlyPlayType type, boolean isLogin) {
        List<PendingOp> toSync = null;

        synchronized (pendingOps) {
            List<PendingOp> list = pendingOps.get(key);
            // An empty or missing list still goes through syncFinish so the slot is released and
            // the next type is tried.
            if (list == null || list.isEmpty()) {
                syncFinish(key, type);
                return;
            }

            // 去重
            if (list.size() > 1000) {
                // Compaction runs only above 1000 ops and replaces both the map entry and the
                // stored copy.
                list = deduplicate(list);
                pendingOps.put(key, list);
                saveToSp(key, list);
            }

            // 取快照
            toSync = new ArrayList<>(list);
        }

        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-syncDataByType-开始同步数据-type=" + type.getCode() + ", total=" + toSync.size() + ", fromLogin=" + isLogin);
        // toSync is a copy of the list holding the same PendingOp objects, so ops queued during
        // the upload are not in this run and are found later by processNextPendingType. isLogin
        // only reaches log lines.
        syncDataByPage(toSync, key, type, isLogin);
    }

    /**
     * 分页同步
     */
    private void syncDataByPage(List<PendingOp> allData, String key, RecentlyPlayType type, boolean isLogin) {
        if (allData == null || allData.isEmpty()) {
            syncFinish(key, type);
            return;
        }

        // Pages take the head of the snapshot: 450 ops go out as 200, 200 and 50 in three
        // sequential requests, each started from the previous success callback.
        int batchSize = Math.min(200, allData.size());
        List<PendingOp> batch = new ArrayList<>(allData.subList(0, batchSize));
        List<PendingOp> remaining = new ArrayList<>(allData.subList(batchSize, allData.size()));

        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-syncDataByPage-分页上传-type=" + type.getCode() + ", batch=" + batch.size() + ", remaining=" + remaining.size());

        ItemListRequest request = buildRequest(type, batch);
        if (request == null) {
            syncFinish(key, type);
            return;
        }

        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-syncDataByPage-开始网络请求-type=" + type.getCode() + ", batch=" + batch.size());
        KwApiV2.updateRecentlyPlay(request, new ApiCallback<Boolean>() {
            @Override
            public void onResult(ResponseResult<Boolean> response) {
                // A response code of 0 is treated as success; any other code stops this type.
                if (response.getCode() == 0) {
                    // Removal happens before the next page is sent, so a failure later only leaves
                    // the unsent pages queued.
                    removeSyncedOps(key, batch);
                    markBatchSynced(type, batch);
                    Logger2.info(TAG, "[RecentPlay]-" + TAG + "-syncDataByPage-网络请求成功-type=" + type.getCode() + ", batch=" + batch.size() + ", remaining=" + remaining.size());
                    // Recursion ends on an empty remaining list, which calls syncFinish and moves
                    // to the next type.
                    syncDataByPage(remaining, key, type, isLogin);
                } else {
                    Logger2.warn(TAG, "[RecentPlay]-" + TAG + "-syncDataByPage-网络请求失败-type=" + type.getCode() + ", code=" + response.getCode() + ", msg=" + response.getMessage() + ", remaining=" + remaining.size());
                    // The failed page and the rest stay in memory and are written back to storage
                    // for a later retry.
                    synchronized (pendingOps) {
                        saveToSp(key, pendingOps.get(key));
                    }
                    synchronized (lock) {
                        // The slot is released without calling processNextPendingType, so other
                        // types wait for the next add, network recovery or login.
                        syncingKey = null;
                    }
                }
            }
        });
    }

    /**
     * 从内存中移除已成功同步的操作
     */
    private void removeSyncedOps(String key, List<PendingOp> syncedBatch) {
        synchronized (pendingOps) {
            List<PendingOp> list = pendingOps.get(key);
            if (list != null) {
                // Uses PendingOp.equals, so every queued op matching a sent one by op, id, isStar
                // and digest is removed, including entries whose timestamp changed during the
                // upload.
                list.removeAll(syncedBatch);
                saveToSp(key, list);
            }
        }
    }

    /**
     * 标记已成功同步的批次，更新本地数据库状态
     */
    private void markBatchSynced(RecentlyPlayType type, List<PendingOp> synced) {
        RecentlyPlayDb db = RecentlyPlayDb.getInstance();
        String tableName = tableName(type);
        if (tableName == null) {
            Logger2.warn(TAG, "[markBatchSynced]-tableName为null，type=" + type.getCode());
            return;
        }
        for (PendingOp op : synced) {
            // Only ADDs with a positive id are marked in the local database; DELs and id 0 entries
            // only leave the queue.
            if (op.op == RecentlyPlayOp.ADD && op.id > 0) {
                db.markSyncedById(tableName, type.getCode(), op.id, currentUid());
            }
        }
    }

    /**
     * 同步完成，清理 syncingKey 并处理下一个类型
     */
    private void syncFinish(String key, RecentlyPlayType type) {
        synchronized (lock) {
            syncingKey = null;
        }
        Logger2.info(TAG, "[RecentPlay]-" + TAG + "-syncFinish-同步完成-type=" + type.getCode());
        // Going straight to processNextPendingType means a type that gained ops during its own
        // upload is picked up again if it comes first in syncTypes.
        processNextPendingType();
    }

    /**
     * 构建网络请求
     */
    private ItemListRequest buildRequest(RecentlyPlayType type, List<PendingOp> batch) {
        ItemListRequest request = new ItemListRequest();
        // The request name is the type code, and each batch holds ops of one type only, because
        // queues are keyed per type.
        request.setName(type.getCode());

        List<ItemListRequest.ItemInfo> items = new ArrayList<>();
        for (PendingOp op : batch) {
            ItemListRequest.ItemInfo item = new ItemListRequest.ItemInfo();
            // ItemInfo's fields carry the upload's keys as ApiUrls writes them: id is "op", title
            // "digest", count "is_star", duration "id", createTime "sub_id", updateTime "ts",
            // cover "name", author "img", description "url".
            item.id = op.op.getCode();
            item.title = op.digest;
            item.count = op.isStar;

            // For digests that isKindTwo accepts, the id travels in the createTime ("sub_id") slot
            // and duration ("id") is 0; otherwise id and subId keep their own slots.
            if (RecentlyPlayType.isKindTwo(op.digest)) {
                item.duration = 0;
                item.createTime = op.id;
            } else {
                item.duration = op.id;
                item.createTime = op.subId;
            }

            item.updateTime = op.timestamp;
            item.cover = op.name != null ? op.name : "";
            item.author = op.img != null ? op.img : "";
            item.description = op.url != null ? op.url : "";
            items.add(item);
        }

        request.setItems(items);
        return request;
    }

    /**
     * 检查登录状态
     */
    private boolean checkLogin() {
        // Every public add and remove method returns early through this check, so no op is queued
        // for a user who is not logged in.
        if (!UserInfoHelper.isLoginPending()) {
            Logger2.debug(TAG, "[RecentPlay]-" + TAG + "-checkLogin-未登录-跳过同步");
            return false;
        }
        return true;
    }

    /**
     * 获取当前用户ID
     */
    private String currentUid() {
        // Returns "" when there is no user, which yields keys shared by all signed-out states.
        if (UserInfoHelper.isLoginPending() && UserInfoHelper.getUserInfo() != null) {
            return String.valueOf(UserInfoHelper.getUserInfo().getUid());
        }
        return "";
    }

    /**
     * 根据 type 和 uid 构建唯一 key
     */
    private String buildKey(RecentlyPlayType type, String uid) {
        // Example: a type with code "x" and uid "42" gives "x_42"; the same string is the suffix
        // of the storage key.
        return type.getCode() + "_" + uid;
    }

    /**
     * 获取对应 type 的待同步数量
     */
    private int pendingCount(String key) {
        synchronized (pendingOps) {
            List<PendingOp> list = pendingOps.get(key);
            return list != null ? list.size() : 0;
        }
    }

    /**
     * 根据 RecentlyPlayType 获取数据库表名
     */
    private String tableName(RecentlyPlayType type) {
        // Several types share a table, and the type code passed to markSyncedById tells their rows
        // apart; any type not listed returns null and skips marking.
        switch (type) {
            case SONG:
            case EVBEVIK:
                return "kw_recently_play_music";
            case VIDEO:
                return "kw_recently_play_mv";
            case BOOK:
                return "kw_recently_play_recent_book";
            case PLAYLIST:
            case ALBUM:
            case RADIOBAR:
                return "kw_recently_play";
            default:
                return null;
        }
    }

    /**
     * 去重，同一 id 只保留一条，最多保留 1000 条
     */
    private List<PendingOp> deduplicate(List<PendingOp> list) {
        // Keys on id alone, so an ADD and a DEL for one id collapse to a single op. LinkedHashMap
        // keeps the first-seen order, which is newest first.
        Map<Long, PendingOp> map = new LinkedHashMap<>();
        // 从头到尾遍历（最新在前），同一 id 只保留首次遇到的一条
        for (int i = 0; i < list.size(); i++) {
            PendingOp op = list.get(i);
            // For example, [DEL 3, ADD 5, ADD 3] becomes [DEL 3, ADD 5].
            if (!map.containsKey(op.id)) {
                map.put(op.id, op);
            }
        }
        List<PendingOp> result = new ArrayList<>(map.values());

        // 最多保留 1000 条
        while (result.size() > 1000) {
            // Trimming from the end drops the oldest ops once more than 1000 distinct ids remain.
            result.remove(result.size() - 1);
        }

        Logger2.debug(TAG, "[RecentPlay]-" + TAG + "-deduplicate-去重处理-从 " + list.size() + " 条减少到 " + result.size() + " 条");
        return result;
    }

    // ==================== 辅助方法 ====================

    /**
     * 解析对象的 digest，取不到时使用类型默认值
     */
    private String resolveName(Object item, RecentlyPlayType type) {
        // Only song lists can supply their own digest, their summary; every other object, and a
        // song list with a null summary, falls back to the type's id.
        if (item instanceof SongListInfo) {
            String name = ((SongListInfo) item).getSummary();
            return name != null ? name : type.getTypeId();
        }
        return type.getTypeId();
    }

    /**
     * 获取收藏类型对象的 ID
     */
    private long getCollectionId(Object item) {
        // Music, Video and books are not handled here, so addRecent gets 0 for them and then
        // depends on isValidItem.
        if (item instanceof SongListInfo) {
            return ((SongListInfo) item).getId();
        }
        if (item instanceof AlbumInfo) {
            return ((AlbumInfo) item).getId();
        }
        if (item instanceof RadioInfo) {
            return ((RadioInfo) item).getId();
        }
        return 0;
    }

    /**
     * 获取收藏类型对象的名称
     */
    private String getCollectionName(Object item) {
        if (item instanceof SongListInfo) {
            return ((SongListInfo) item).getName();
        }
        if (item instanceof AlbumInfo) {
            return ((AlbumInfo) item).getName();
        }
        if (item instanceof RadioInfo) {
            return ((RadioInfo) item).getName();
        }
        return "";
    }

    /**
     * 获取收藏类型对象的图片地址
     */
    private String getCollectionDigest(Object item) {
        if (item instanceof SongListInfo) {
            // Each collection type's artist value is returned; addRecent stores it in the img
            // field.
            return ((SongListInfo) item).getArtist();
        }
        if (item instanceof AlbumInfo) {
            return ((AlbumInfo) item).getArtist();
        }
        if (item instanceof RadioInfo) {
            return ((RadioInfo) item).getArtist();
        }
        return "";
    }

    /**
     * 获取收藏类型对象的时间戳
     */
    private long getCollectionSubId(Object item) {
        // Each class exposes its play time in a different field, so albums send their duration
        // value as the timestamp.
        if (item instanceof SongListInfo) {
            return ((SongListInfo) item).recentPlayTime;
        }
        if (item instanceof AlbumInfo) {
            return ((AlbumInfo) item).duration;
        }
        if (item instanceof RadioInfo) {
            return ((RadioInfo) item).timestamp;
        }
        return 0;
    }

    /**
     * 获取删除类型对象的 ID
     */
    private long getDeleteId(Object item) {
        // Checks run in this order, so an object matching more than one class gets the id of the
        // first matching branch.
        if (item instanceof Music) {
            return ((Music) item).rid;
        }
        if (item instanceof Video) {
            return ((Video) item).getId();
        }
        if (item instanceof RecentBean) {
            return ((RecentBean) item).bookId;
        }
        if (item instanceof ChapterBean) {
            return ((ChapterBean) item).mRid;
        }
        if (item instanceof SongListInfo) {
            return ((SongListInfo) item).getId();
        }
        if (item instanceof AlbumInfo) {
            return ((AlbumInfo) item).getId();
        }
        if (item instanceof RadioInfo) {
            return ((RadioInfo) item).getId();
        }
        if (item instanceof CloudMusicList) {
            return ((CloudMusicList) item).getListId();
        }
        if (item instanceof MusicList) {
            // Only MusicListInner exposes a cloud id; any other MusicList gives 0.
            if (item instanceof MusicListInner) {
                return ((MusicListInner) item).getCloudId();
            }
            return 0;
        }
        // 未知类型，记录日志并返回0
        Logger2.warn(TAG, "[getDeleteId]-未知类型: " + item.getClass().getName());
        // Returning 0 lets removeRecent decide through isValidItem whether the op is still queued.
        return 0;
    }

    /**
     * id 为 0 时判断对象是否仍可同步
     */
    private static boolean isValidItem(Object item) {
        // Decides whether an item with id 0 is still queued by addRecent and removeRecent; the
        // rule comes entirely from RecentlyPlayType.isSongListKind87.
        return RecentlyPlayType.isSongListKind87(item);
    }
}
