package musicservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the music service (see MusicServiceStandIn): its dress-up addresses
 * (the decorate centre's skins, player styles and lyric styles) answered from catalogue.json's
 * "dressUp" items, and their packages in dress-up/ served with byte ranges, so a download resumes.
 * A skin package is a zip holding an aapt-built skin (a manifest and resources.arsc, as
 * src/test/resources/skin/test.skin; its colours and the main background drawable under the app's
 * names), a player style's a zip holding player_style.json. Using an item is answered as the pay
 * service answers a free user: an item with a VIP level is not permitted. Usage reports are kept.
 */
final class DressUpAnswers {
    static final String PATH = "/api/bd/config/dress-up/";
    private static final String PACKAGES = "/dress-up/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    /** The usage reports received, each the report's skin id and usage type. */
    static final List<Map<String, String>> REPORTS = new ArrayList<>();

    private DressUpAnswers() {
    }

    /** The answer for a dress-up address (the path after PATH names it), or null for no such one. */
    static JsonObject answer(String path, RequestParams p, Catalogue catalogue, Path home, String baseUrl) {
        switch (path.substring(PATH.length())) {
            case "list": {
                JsonArray items = new JsonArray();
                for (JsonObject item : items(catalogue)) {
                    if (item.get("type").getAsInt() == p.getInt(0, "type")) {
                        items.add(skinInfo(item, home, baseUrl));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("skinInfoList", MusicServiceStandIn.page(items, p));
                data.add("dressUpCommonConfig", catalogue.root().getAsJsonObject("dressUp").get("config"));
                return MusicServiceStandIn.ok(data);
            }
            case "use": {
                JsonObject item = find(catalogue, p.getLong(-1, "skinId"));
                return item == null ? null : MusicServiceStandIn.ok(use(item, home, baseUrl));
            }
            case "skin-info": {
                JsonArray list = new JsonArray();
                for (String serial : p.get("serialNumbers").split(",")) {
                    for (JsonObject item : items(catalogue)) {
                        if (item.get("serialNumber").getAsString().equals(serial.trim())) {
                            list.add(use(item, home, baseUrl));
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", list.size());
                data.add("list", list);
                return MusicServiceStandIn.ok(data);
            }
            case "report": {
                synchronized (REPORTS) {
                    REPORTS.add(Map.of("skinId", p.get("skinId"), "usageType", p.get("usageType")));
                    return MusicServiceStandIn.ok(new JsonPrimitive(String.valueOf(REPORTS.size())));
                }
            }
            default:
                return null;
        }
    }

    /** What the pay service answers for using an item: a free user may use only an item without a VIP level. */
    private static JsonObject use(JsonObject item, Path home, String baseUrl) {
        boolean permitted = item.get("vipLevel").getAsInt() == 0;
        JsonObject answer = new JsonObject();
        answer.add("skinInfo", skinInfo(item, home, baseUrl));
        answer.addProperty("serialNumber", item.get("serialNumber").getAsString());
        answer.addProperty("hasPermission", permitted);
        answer.addProperty("trial", false);
        if (permitted) {
            answer.addProperty("usageType", 3);
        } else {
            answer.addProperty("toast", item.get("blockedContent").getAsString());
        }
        return answer;
    }

    private static List<JsonObject> items(Catalogue catalogue) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : catalogue.root().getAsJsonObject("dressUp").getAsJsonArray("items")) {
            items.add(item.getAsJsonObject());
        }
        return items;
    }

    private static JsonObject find(Catalogue catalogue, long id) {
        for (JsonObject item : items(catalogue)) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    /** An item as SkinJsonCodec reads a skin: its package's address and MD5, its cover pictures. */
    private static JsonObject skinInfo(JsonObject item, Path home, String baseUrl) {
        JsonObject skin = new JsonObject();
        for (String key : new String[]{"id", "type", "name", "serialNumber", "desc", "vipLevel", "darkMode", "skinVersion", "blockedType", "blockedContent"}) {
            if (item.has(key)) {
                skin.add(key, item.get(key));
            }
        }
        skin.addProperty("dressUpVersion", String.valueOf(item.get("skinVersion").getAsInt()));
        skin.addProperty("status", true);
        if (item.has("package")) {
            skin.addProperty("resourceUrl", baseUrl + PACKAGES + item.get("package").getAsString());
            skin.addProperty("md5", md5(home.resolve("dress-up").resolve(item.get("package").getAsString())));
        }
        String cover = baseUrl + "/covers/" + item.get("cover").getAsString();
        JsonObject coverImage = new JsonObject();
        for (String key : new String[]{"landscapeLight", "landscapeDark", "portraitLight", "portraitDark"}) {
            coverImage.addProperty(key, cover);
        }
        skin.add("coverImage", coverImage);
        JsonObject preview = new JsonObject();
        preview.addProperty("landscape", cover);
        preview.addProperty("portrait", cover);
        skin.add("previewImage", preview);
        return skin;
    }

    private static String md5(Path file) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Serves a package under dress-up/ (true), from the byte a "Range: bytes=N-" header asks for
     * (206) or whole (200); false for any other path.
     */
    static boolean servePackage(HttpExchange exchange, String path, Path home) throws IOException {
        if (!path.startsWith(PACKAGES)) {
            return false;
        }
        Path file = home.resolve(path.substring(1)).normalize();
        byte[] body = file.startsWith(home.resolve("dress-up")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher from = range == null ? null : RANGE.matcher(range);
        int start = from != null && from.matches() ? Integer.parseInt(from.group(1)) : 0;
        int status = body == null ? 404 : start >= body.length && start > 0 ? 416 : start > 0 ? 206 : 200;
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        if (status == 206) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
        }
        int length = status == 200 || status == 206 ? body.length - start : 0;
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (length > 0) {
                out.write(body, start, length);
            }
        }
        return true;
    }
}
