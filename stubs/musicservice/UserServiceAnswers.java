package musicservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the music service (see MusicServiceStandIn): its sign-in and pay
 * addresses and the web pages the app shows (sign-in QR, VIP centre, pay pop-up). A plain
 * sign-in stand-in: the QR page issues a session for one of the catalogue's "users", as if the
 * phone had scanned the code and confirmed; auto_login, the session check and logout accept only
 * sessions it issued and still holds. The signed-in user is a free user: nothing is ever paid and
 * every VIP quality stays VIP.
 */
final class UserServiceAnswers {
    /** Qualities the pay service names; the first two are the ones a free song gives away. */
    private static final String[] QUALITIES = {"L", "H", "S", "F", "HR"};

    private final Catalogue catalogue;
    /** The sessions issued and not logged out: sid to the user's id. */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();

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
            case "/m/newcarlogin/miniLoginQrcode.html":
                return qrPage(p.get("dev_id"));
            case "/apps/vipforcarplayv2/miniVipCenter.html":
            case "/apps/vipforcarplayv2/miniInterceptPopup.html":
                return payPage(user(p), p.get("fromsrc"));
            default:
                return null;
        }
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
