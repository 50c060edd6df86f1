package musicservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the music service (see MusicServiceStandIn): its operation addresses.
 * The upgrade check offers the newest version of catalogue "upgrade" when it is newer than the
 * app's, with its package from upgrade/ (size and MD5 computed from the file); the operation popup
 * of catalogue "popup" is served enabled until the app has reported it shown as often as "times"
 * allows; the statistics log (music.yl) and the log upload (feedback) are received and kept, and
 * so is each device's activation report ("data" true the first time a device reports).
 */
public final class OperationAnswers {
    private static final Path HOME = Paths.get("stubs", "musicservice");
    /** The app versions that asked for an upgrade, in the order asked. */
    private static final List<String> upgradeChecks = new CopyOnWriteArrayList<>();
    /** Statistics events received, each as the text between the log's frame marks. */
    private static final List<String> events = new CopyOnWriteArrayList<>();
    /** Log uploads received: the file, by the id the service gave it. */
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> popupShows = new ConcurrentHashMap<>();
    /** The devices that reported their activation. */
    private static final Set<String> activations = ConcurrentHashMap.newKeySet();

    private OperationAnswers() {
    }

    /** The answer for an operation address, or null when the path is none of them. */
    static Object answer(String path, RequestParams p, Catalogue catalogue, String baseUrl) {
        switch (path) {
            case "/api/bd/popup/upgradePopup/config":
                upgradeChecks.add(p.get("version"));
                return upgrade(p.get("version"), catalogue, baseUrl);
            case "/api/bd/config/pop_up/info":
                return envelope(popup(catalogue));
            case "/api/bd/config/pop_up/report":
                popupShows.merge(p.getInt(0, "id"), 1, Integer::sum);
                return envelope(new JsonObject());
            case "/api/bd/strong/login/activation":
                return p.get("devId").isEmpty() ? MusicServiceStandIn.envelope(400, "no device", null)
                        : MusicServiceStandIn.ok(new JsonPrimitive(activations.add(p.get("devId"))));
            case "/music.yl":
                return receiveEvent(new String(p.body(), StandardCharsets.UTF_8).trim());
            case "/api/upload":
                return receiveUpload(p.body(), baseUrl);
            default:
                return path.startsWith("/upgrade/") ? read(HOME.resolve(path.substring(1))) : null;
        }
    }

    public static List<String> upgradeChecks() {
        return new ArrayList<>(upgradeChecks);
    }

    public static List<String> events() {
        return new ArrayList<>(events);
    }

    public static Map<String, byte[]> uploads() {
        return uploads;
    }

    private static JsonObject envelope(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        json.addProperty("msg", "ok");
        json.add("data", data);
        return json;
    }

    /** The newest version when it is newer than the app's; an empty "data" when the app is up to date. */
    private static JsonObject upgrade(String appVersion, Catalogue catalogue, String baseUrl) {
        JsonObject newest = catalogue.root().getAsJsonObject("upgrade");
        JsonObject data = new JsonObject();
        if (compareVersions(newest.get("version").getAsString(), appVersion) > 0) {
            byte[] apk = read(HOME.resolve("upgrade").resolve(newest.get("package").getAsString()));
            data.addProperty("id", newest.get("id").getAsLong());
            data.addProperty("title", newest.get("title").getAsString());
            data.addProperty("text", newest.get("text").getAsString());
            data.addProperty("targetVer", newest.get("version").getAsString());
            data.addProperty("version", newest.get("versionCode").getAsLong());
            data.addProperty("installUrl", baseUrl + "/upgrade/" + newest.get("package").getAsString());
            data.addProperty("installSize", apk.length);
            data.addProperty("md5", md5(apk));
            data.addProperty("popUp", 1);
            data.addProperty("forceUpgrade", 0);
        }
        return envelope(data);
    }

    /** Compares dotted version names part by part as numbers: "1.3.10" is newer than "1.3.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /** The popup as the app's stage info: its picture in "title", its link in "subtitle". */
    private static JsonObject popup(Catalogue catalogue) {
        JsonObject popup = catalogue.root().getAsJsonObject("popup");
        int id = popup.get("id").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("stageId", id);
        data.addProperty("stageIndex", popup.get("kind").getAsInt());
        data.addProperty("subStageId", popup.get("position").getAsInt());
        data.addProperty("stageName", popup.get("name").getAsString());
        data.addProperty("title", catalogue.picture(popup.get("pic").getAsString()));
        data.addProperty("subtitle", popup.get("link").getAsString());
        data.addProperty("enabled", popupShows.getOrDefault(id, 0) < popup.get("times").getAsInt());
        return data;
    }

    /** A statistics log: the frame "<SL>...</SL>", Base64-encoded. */
    private static String receiveEvent(String body) {
        String text = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
        if (!text.startsWith("<SL>") || !text.endsWith("</SL>")) {
            return null;
        }
        events.add(text.substring(4, text.length() - 5));
        return "result=ok";
    }

    /**
     * A log upload as multipart form data: the field "key" names the file ("<address>/<name>.zip"),
     * the part "file" holds it. The answer's "data" is the address of the decoded log,
     * "<host>/xlog/<name>_decode.zip", whose name is the upload's id.
     */
    private static JsonObject receiveUpload(byte[] body, String baseUrl) {
        String form = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = form.substring(0, form.indexOf("\r\n"));
        String key = null;
        byte[] file = null;
        for (String part : form.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String content = part.substring(headEnd + 4, part.length() - 2);
            if (part.contains("name=\"key\"")) {
                key = content;
            } else if (part.contains("name=\"file\"")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (key == null || file == null) {
            return null;
        }
        String id = key.substring(key.lastIndexOf('/') + 1).replaceFirst("\\.zip$", "");
        uploads.put(id, file);
        JsonObject answer = envelope(null);
        answer.addProperty("data", baseUrl + "/xlog/" + id + "_decode.zip");
        return answer;
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
