package musicservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the music service (see MusicServiceStandIn): its sign-in and pay
 * addresses, answered as the service answers a free user who is not logged in. The sign-in
 * stand-in accepts no session, and nothing is ever paid: every VIP quality stays VIP.
 */
final class UserServiceAnswers {
    /** Qualities the pay service names; the first two are the ones a free song gives away. */
    private static final String[] QUALITIES = {"L", "H", "S", "F", "HR"};

    private UserServiceAnswers() {
    }

    /** The answer for a sign-in or pay address, or null when the path is none of them. */
    static Object answer(String path, RequestParams p, Catalogue catalogue) {
        switch (path) {
            case "/music.pay":
                return "query_ability".equals(p.get("op")) ? ability() : charge(p.get("ids"), catalogue);
            case "/US_NEW/kuwo/login/auto_login":
            case "/u.s":
                JsonObject refused = new JsonObject();
                refused.addProperty("result", "fail");
                refused.addProperty("reason", "error_user_invalid");
                return refused;
            case "/US_NEW/kuwo/login/logout":
                return "result=ok";
            default:
                return null;
        }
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
