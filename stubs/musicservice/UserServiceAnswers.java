package musicservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Part of the stand-in for the music service (see MusicServiceStandIn): its sign-in and pay
 * addresses and the web pages the app shows (sign-in QR, VIP centre, pay pop-up). A plain
 * sign-in stand-in: the QR page issues a session for one of the catalogue's "users", as if the
 * phone had scanned the code and confirmed; auto_login, the session check and logout accept only
 * sessions it issued and still holds. It keeps each signed-in user's recent plays as the app
 * uploads them and the song lists the user collects, and hands them back. The signed-in user is a
 * free user: nothing is ever paid and every VIP quality stays VIP.
 */
final class UserServiceAnswers {
    /** Qualities the pay service names; the first two are the ones a free song gives away. */
    private static final String[] QUALITIES = {"L", "H", "S", "F", "HR"};

    private final Catalogue catalogue;
    /** The sessions issued and not logged out: sid to the user's id. */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** Recent plays as uploaded: "uid/type" to the items by "id/sub_id". */
    private final Map<String, Map<String, JsonObject>> recentPlays = new ConcurrentHashMap<>();
    /** The song lists each user has collected: uid to the lists' ids, the latest collected first. */
    private final Map<Long, List<Long>> collected = new ConcurrentHashMap<>();

    UserServiceAnswers(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** The answer for a sign-in, pay or web-page address, or null when the path is none of them. */
    Object answer(String path, RequestParams p) {
        switch (path) {
            case "/music.pay":
                return "query_ability".equals(p.get("op")) ? ability() : charge(p.get("ids"), catalogue);
            case "/US_NEW/kuwo/login/auto_login":
                return login(user(p), p.get("sid"));
            case "/u.s":
                return user(p) == null ? refused() : result("ok");
            case "/US_NEW/kuwo/login/logout":
                if (user(p) != null) {
                    sessions.remove(p.get("sid"));
                }
                return "result=ok";
            case "/api/bd/music/recentPlay/sync":
                return signedIn(p, user -> syncRecentPlays(p));
            case "/api/bd/music/recentPlay/query":
                return signedIn(p, user -> recentPlays(p));
            case "/api/bd/user/collectStatus":
                return signedIn(p, user -> collectStatus(p));
            case "/api/bd/playlist/like_playlist":
                return signedIn(p, user -> collect(p));
            case "/api/bd/playlist/getUserPlaylist":
                return signedIn(p, user -> collectedLists(p));
            case "/api/bd/freeMode/proxy/info":
                return signedIn(p, user -> MusicServiceStandIn.ok(freeModeUser(user)));
            case "/api/bd/freeMode/proxy/operate/text":
                return MusicServiceStandIn.ok(freeModeTexts(user(p)));
            case "/m/newcarlogin/miniLoginQrcode.html":
                return qrPage(p.get("dev_id"));
            case "/apps/vipforcarplayv2/miniVipCenter.html":
            case "/apps/vipforcarplayv2/miniInterceptPopup.html":
                return payPage(user(p), p.get("fromsrc"));
            default:
                return null;
        }
    }

    /** The answer for the session's user, or 401 when the request names no session issued here. */
    private JsonObject signedIn(RequestParams p, Function<JsonObject, JsonObject> answer) {
        JsonObject user = user(p);
        return user == null ? MusicServiceStandIn.envelope(401, "not signed in", null) : answer.apply(user);
    }

    /** The user whose session the request names (uid and sid), or null when it is none issued here. */
    private JsonObject user(RequestParams p) {
        Long uid = sessions.get(p.get("sid"));
        return uid != null && uid == p.getLong(-1, "uid") ? catalogue.find("users", uid) : null;
    }

    private JsonObject login(JsonObject user, String sid) {
        if (user == null) {
            return refused();
        }
        JsonObject json = result("ok");
        json.addProperty("uid", user.get("id").getAsLong());
        json.addProperty("sid", sid);
        json.addProperty("nickname", user.get("name").getAsString());
        json.addProperty("headPic", catalogue.picture(user.get("pic").getAsString()));
        return json;
    }

    private static JsonObject result(String result) {
        JsonObject json = new JsonObject();
        json.addProperty("result", result);
        return json;
    }

    private static JsonObject refused() {
        JsonObject json = result("fail");
        json.addProperty("reason", "error_user_invalid");
        return json;
    }

    /**
     * The sign-in page: a new session for the device's user, handed to the app the way the page's
     * script hands over a confirmed scan (KuwoInterface.jsCallNative with close_vehiclecode_page).
     */
    private String qrPage(String devId) {
        List<JsonObject> users = catalogue.all("users");
        JsonObject user = users.get(Math.floorMod(devId.hashCode(), users.size()));
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.get("id").getAsLong());
        JsonObject scan = new JsonObject();
        scan.addProperty("action", "close_vehiclecode_page");
        scan.addProperty("uid", String.valueOf(user.get("id").getAsLong()));
        scan.addProperty("sid", sid);
        return "<html><body><p>Scan to sign in: " + user.get("name").getAsString() + "</p>\n<script>KuwoInterface.jsCallNative('"
                + scan + "');</script></body></html>\n";
    }

    /** Takes an upload of recent plays: each item added ("add") or removed ("del"). */
    private JsonObject syncRecentPlays(RequestParams p) {
        Map<String, JsonObject> plays = recentPlays.computeIfAbsent(p.get("uid") + "/" + p.get("type"), key -> new ConcurrentHashMap<>());
        JsonArray items = p.get("data").startsWith("[") ? JsonParser.parseString(p.get("data")).getAsJsonArray() : new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String key = item.get("id").getAsLong() + "/" + item.get("sub_id").getAsLong();
            if ("del".equals(item.get("op").getAsString())) {
                plays.remove(key);
            } else {
                plays.put(key, item);
            }
        }
        return MusicServiceStandIn.ok(null);
    }

    /** A page ("pn" from 0, "rn") of the user's recent plays of a type, latest first; songs as the catalogue gives them. */
    private JsonObject recentPlays(RequestParams p) {
        String type = p.get("type");
        List<JsonObject> plays = new ArrayList<>(recentPlays.getOrDefault(p.get("uid") + "/" + type, Map.of()).values());
        plays.sort(Comparator.comparingLong((JsonObject item) -> item.get("ts").getAsLong()).reversed());
        int size = Math.max(1, p.getInt(50, "rn"));
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, p.getInt(0, "pn")) * size; i < plays.size() && list.size() < size; i++) {
            JsonObject song = "song".equals(type) ? catalogue.find("songs", plays.get(i).get("id").getAsLong()) : null;
            JsonObject item = song == null ? plays.get(i) : catalogue.music(song);
            item.addProperty("ts", plays.get(i).get("ts").getAsLong());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("total", plays.size());
        data.addProperty("pn", p.getInt(0, "pn"));
        data.add("list", list);
        return MusicServiceStandIn.ok(data);
    }

    private List<Long> collected(RequestParams p) {
        return collected.computeIfAbsent(p.getLong(-1, "uid"), uid -> new CopyOnWriteArrayList<>());
    }

    /**
     * Whether the user has collected the song list "sourceId" (type 1, a song list): "data.data.info"
     * holds the status, whose "msg" the song list's page reads (未收藏 when it is not collected).
     */
    private JsonObject collectStatus(RequestParams p) {
        if (p.getInt(0, "type") != 1) {
            return MusicServiceStandIn.envelope(400, "only song lists are collected", null);
        }
        boolean held = collected(p).contains(p.getLong(-1, "sourceId"));
        JsonObject info = new JsonObject();
        info.addProperty("code", held ? "1" : "0");
        info.addProperty("msg", held ? "已收藏" : "未收藏");
        JsonObject inner = new JsonObject();
        inner.add("info", info);
        JsonObject data = new JsonObject();
        data.add("data", inner);
        return MusicServiceStandIn.ok(data);
    }

    /** Collects ("op" add) or uncollects (delete) the song list "pid" for the user; "data" true when done. */
    private JsonObject collect(RequestParams p) {
        long pid = p.getLong(-1, "pid");
        if (catalogue.find("songLists", pid) == null) {
            return MusicServiceStandIn.envelope(404, "no such song list", null);
        }
        List<Long> lists = collected(p);
        switch (p.get("op")) {
            case "add":
                lists.remove(pid);
                lists.add(0, pid);
                break;
            case "delete":
                lists.remove(pid);
                break;
            default:
                return MusicServiceStandIn.envelope(400, "no such operation", null);
        }
        return MusicServiceStandIn.ok(new JsonPrimitive(true));
    }

    /**
     * The user's collected song lists, the latest first, from "start" (an offset) at most "count":
     * "data" holds "result", "total" and the lists in "data".
     */
    private JsonObject collectedLists(RequestParams p) {
        List<Long> lists = collected(p);
        int start = Math.max(0, p.getInt(0, "start"));
        JsonArray page = new JsonArray();
        for (int i = start; i < lists.size() && page.size() < Math.max(1, p.getInt(30, "count")); i++) {
            JsonObject list = catalogue.find("songLists", lists.get(i));
            JsonObject item = new JsonObject();
            item.addProperty("id", list.get("id").getAsLong());
            item.addProperty("name", list.get("name").getAsString());
            item.addProperty("desc", list.get("info").getAsString());
            item.addProperty("pic", catalogue.picture(list.get("pic").getAsString()));
            item.addProperty("play_total", list.getAsJsonArray("songs").size() * 100);
            item.addProperty("total", list.getAsJsonArray("songs").size());
            page.add(item);
        }
        JsonObject data = result("ok");
        data.addProperty("total", lists.size());
        data.add("data", page);
        return MusicServiceStandIn.ok(data);
    }

    /**
     * What the free-listening mode holds for the user: its stage (the user's "freeModeStage") and no
     * free-listening time (no end time, no gift, nothing left today), as for a free user.
     */
    private static JsonObject freeModeUser(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("stageKey", user.get("freeModeStage").getAsString());
        data.addProperty("identity", user.get("freeModeStage").getAsString());
        data.addProperty("endTime", 0);
        data.addProperty("serverTime", System.currentTimeMillis());
        data.addProperty("dayRemain", 0);
        data.addProperty("hasGiftTime", 0);
        return data;
    }

    /** The free-listening mode's texts of the user's stage (catalogue "freeMode"), or of "nologin" without a session. */
    private JsonObject freeModeTexts(JsonObject user) {
        String stage = user == null ? "nologin" : user.get("freeModeStage").getAsString();
        return catalogue.root().getAsJsonObject("freeMode").getAsJsonObject(stage);
    }

    /** The VIP centre and pay pop-up: what the session's user holds (never a VIP) and where it was opened from. */
    private static String payPage(JsonObject user, String fromSrc) {
        String who = user == null ? "Not signed in" : user.get("name").getAsString() + ": no VIP";
        return "<html><body><p>" + who + "</p><p>from " + fromSrc + "</p></body></html>\n";
    }

    /** What each song of ids may be had for: a free song's L and H are free, the rest VIP. */
    private static JsonObject charge(String ids, Catalogue catalogue) {
        JsonArray songs = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            long rid = Long.parseLong(id.trim());
            JsonObject song = catalogue.find("songs", rid);
            boolean free = song != null && song.get("free").getAsBoolean();
            JsonArray rights = new JsonArray();
            for (int i = 0; i < QUALITIES.length; i++) {
                JsonObject right = new JsonObject();
                right.addProperty("quality", QUALITIES[i]);
                right.addProperty("type", free && i < 2 ? "FREE" : "VIP");
                rights.add(right);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("rid", rid);
            answer.addProperty("vip", false);
            answer.add("listen", rights);
            answer.add("download", rights);
            songs.add(answer);
        }
        JsonObject json = new JsonObject();
        json.addProperty("result", "ok");
        json.add("vip", new JsonArray());
        json.add("songs", songs);
        return json;
    }

    /** A user with no VIP feature: every feature's expiry is 0. */
    private static JsonObject ability() {
        long now = System.currentTimeMillis() / 1000;
        JsonObject vip = new JsonObject();
        vip.addProperty("svipExpire", 0);
        vip.addProperty("vipVehicleExpire", 0);
        vip.addProperty("vipLuxuryExpire", 0);
        vip.addProperty("free", now);
        JsonObject json = new JsonObject();
        json.addProperty("errorcode", 0);
        json.addProperty("timestamp", now);
        json.add("car_ability", new JsonObject());
        json.add("vip", vip);
        return json;
    }
}
