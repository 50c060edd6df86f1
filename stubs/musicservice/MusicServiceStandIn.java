package musicservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;

/**
 * Stand-in for the music service's HTTP API, which can't be had here: a small server on a loopback
 * port that answers the addresses the app's request builders produce, in the formats its parsers
 * read, from the catalogue in catalogue.json (songs, artists, albums, song lists, charts, lyrics)
 * with placeholder pictures (covers/) and a tiny audio file (audio/). It undoes the request
 * encodings of the protocol (RequestParams). Sign-in (sessions it issues itself), VIP and the
 * web pages are in UserServiceAnswers: the user is a free user; nothing is ever paid.
 *
 * The app reaches it through its own "test_host" override: each service domain maps to
 * hostOverride(domain), "127.0.0.1:PORT/h/DOMAIN", so the domain stays visible in the path.
 * Start it with start(port, appKey), or from the command line: MusicServiceStandIn [port [appKey]].
 */
public final class MusicServiceStandIn {
    /** The app key the stand-in decodes signed requests with unless told another. */
    public static final String DEFAULT_APP_KEY = "YOUR_DEFAULT_SECRET";

    private static final int SUCCESS = 200;

    private final HttpServer server;
    private final Catalogue catalogue;
    private final String appKey;
    private final Path home;
    private final UserServiceAnswers users;

    private MusicServiceStandIn(HttpServer server, Path home, String appKey) throws IOException {
        this.server = server;
        this.home = home;
        this.appKey = appKey;
        this.catalogue = new Catalogue(home.resolve("catalogue.json"), baseUrl());
        this.users = new UserServiceAnswers(catalogue);
    }

    /**
     * Starts the stand-in on 127.0.0.1 at port (0: any free port), reading its files from
     * stubs/musicservice under the working directory.
     */
    public static MusicServiceStandIn start(int port, String appKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MusicServiceStandIn standIn = new MusicServiceStandIn(server, Paths.get("stubs", "musicservice"), appKey);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        MusicServiceStandIn standIn = start(port, args.length > 1 ? args[1] : DEFAULT_APP_KEY);
        System.out.println("music service stand-in at " + standIn.baseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The host the app's test_host override gives for a service domain. */
    public String hostOverride(String domain) {
        return "127.0.0.1:" + getPort() + "/h/" + domain;
    }

    /** The music service's domains as the app's host table (KuwoHost.Host) names them, production and test. */
    static final String[] SERVICE_DOMAINS = {
            "i.audio.example",
            "testlogin.audio.example",
            "ar.i.audio.example",
            "test.i.audio.example",
            "mobi.audio.example",
            "test-mobi.audio.example",
            "api2496.audio.example",
            "rcm.audio.example",
            "nmobi.audio.example",
            "anymatchcar.audio.example",
            "anymatchcar-test.audio.example",
            "anymatch.audio.example",
            "anymatch-test.audio.example",
            "mreg.audio.example",
            "nmsublist.audio.example",
            "nplserver.audio.example",
            "vip1.audio.example",
            "testvip.audio.example",
            "artistfeeds.audio.example",
            "artistfeeds-test.audio.example",
            "mgxhtj.audio.example",
            "test-mgxhtj.audio.example",
            "search.audio.example",
            "musicpaycar.audio.example",
            "musicpaycar-test.audio.example",
            "gxh2.audio.example",
            "gxh2test.audio.example",
            "artistpicserver.audio.example",
            "artistpic.audio.example",
            "car-vip.audio.example",
            "car-vip-test.audio.example",
            "log.audio.example",
            "pay.audio.example",
            "musicpay30.audio.example",
            "carpre.audio.example",
            "wapi.audio.example",
            "test-wapi.audio.example",
            "simplecar.audio.example",
            "simplecar-test.audio.example",
            "wbd.audio.example",
            "test-wbd.audio.example",
            "mobilebasedata.audio.example",
            "mobilebasedata-test.audio.example",
            "audiobookpay.audio.example",
            "musicpaytest3.audio.example",
            "st.audio.example",
            "h5app.audio.example",
            "h5app-test.audio.example",
            "feedback.audio.example",
            "loginserver.audio.example",
            "audiobooks.audio.example",
            "mobilead.audio.example",
            "consoletest.ecom.audio.example",
            "cxcnd.audio.example",
            "tingshu.audio.example",
            "resua.audio.example"
    };

    /**
     * The app's "test_host" preference (MultiProcessPrefs "appconfig"/"test_host") that points every
     * service domain at this stand-in: a JSON object of domain to hostOverride(domain).
     */
    public String testHostJson() {
        JsonObject map = new JsonObject();
        for (String domain : SERVICE_DOMAINS) {
            map.addProperty(domain, hostOverride(domain));
        }
        return map.toString();
    }

    /**
     * Server-config values (ConfigManager's server section) that keep the app on this machine:
     * plain http to the hosts above, and the raw-TCP relays' hosts (KwTcpHttpClient,
     * FileTcpProxy) on the loopback address instead of the fixed address the code falls back to.
     */
    public static Map<String, String> serverConfig() {
        Map<String, String> config = new LinkedHashMap<>();
        config.put("key_use_https", "false");
        config.put("key_use_https_v2", "0");
        config.put("kwtcp_proxy_server", "127.0.0.1");
        config.put("file_tcp_proxy", "127.0.0.1");
        return config;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/h/")) {
                int slash = path.indexOf('/', 3);
                path = slash < 0 ? "/" : path.substring(slash);
            }
            if (path.startsWith("/covers/") || path.startsWith("/audio/")) {
                serveFile(exchange, path);
                return;
            }
            if (DressUpAnswers.servePackage(exchange, path, home)) {
                return;
            }
            RequestParams params = new RequestParams(exchange.getRequestURI().getRawQuery(), readBody(exchange), appKey);
            Object answer = answer(path, params);
            if (answer == null) {
                send(exchange, 404, "application/json", envelope(404, "no such address: " + path, null).toString().getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "text/plain", (byte[]) answer);
            } else if (answer instanceof String) {
                send(exchange, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", envelope(500, String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The answer for one address: a JSON envelope, key=value text, bytes, or null when the service
     * has no such address.
     */
    private Object answer(String path, RequestParams p) {
        if (path.startsWith(DressUpAnswers.PATH)) {
            return DressUpAnswers.answer(path, p, catalogue, home, baseUrl());
        }
        String key = p.get("key", "k", "keyword", "wd");
        Object operation = OperationAnswers.answer(path, p, catalogue, baseUrl());
        if (operation != null) {
            return operation;
        }
        switch (path) {
            case "/api/bd/music/query_music": {
                JsonArray ids = new JsonArray();
                for (String id : p.get("ids").split(",")) {
                    ids.add(id.trim());
                }
                return ok(listOnly(musics(catalogue.songs(ids))));
            }
            case "/api/bd/music/hot_keyword":
                return ok(words(catalogue.root().getAsJsonArray("hotWords"), p.getInt(10, "rn")));
            case "/api/bd/music/searchByKeyword":
                return ok(words(suggestions(key), 10));
            case "/api/bd/music/search_music":
            case "/api/bd/music/search_music_accurate":
                return key.isEmpty() ? refuse("empty keyword") : ok(page(musics(searchSongs(key)), p));
            case "/api/bd/playlist/search_by_key":
                return key.isEmpty() ? refuse("empty keyword") : ok(page(songLists(searchLists(key)), p));
            case "/api/bd/artist/search_artist":
                return key.isEmpty() ? refuse("empty keyword") : ok(page(artists(searchArtists(key)), p));
            case "/api/bd/artist/artist_type":
                return ok(page(categories(), p));
            case "/api/bd/artist/artist_classify":
                return p.get("category").isEmpty() ? ok(page(categories(), p)) : ok(page(artists(artistsIn(p.getLong(0, "category"))), p));
            case "/api/bd/artist/artist_music":
                return ok(page(musics(catalogue.songsBy("artistId", p.getLong(0, "id", "artistId"))), p));
            case "/api/bd/album/music":
                return ok(page(musics(catalogue.songsBy("albumId", p.getLong(0, "id", "albumId"))), p));
            case "/api/bd/playlist/getMusicByPid":
            case "/api/bd/playlist/get_playlist_by_pid":
                return songListSongs(p);
            case "/api/bd/playlist/recommend":
                return ok(page(songLists(listsOfType(p.getInt(0, "sort", "type"))), p));
            case "/api/bd/playlist/dailyMusic":
                return ok(listOnly(musics(catalogue.songs(catalogue.root().getAsJsonArray("daily")))));
            case "/api/bd/recommend/musiclist":
                return freePersonal(p.getInt(Integer.MAX_VALUE, "num"));
            case "/api/bd/bang/bang_list":
            case "/api/bd/bang/allBangList":
                return ok(billboards());
            case "/api/bd/bang/bang_info":
                return billboardSongs(p.getLong(catalogue.all("billboards").get(0).get("id").getAsLong(), "id", "bangId"), p);
            case "/openapi/v1/car/playlistInfo/list":
                return billboardSongs(catalogue.all("billboards").get(0).get("id").getAsLong(), p);
            case "/api/bd/startup/config/info":
                return ok(catalogue.root().getAsJsonObject("startup"));
            case "/api/bd/startup/config/all":
                return ok(catalogue.root().getAsJsonObject("startup").toString());
            case "/api/bd/config/settings":
                return settings();
            case "/api/bd/config/cache_clear": {
                JsonObject data = new JsonObject();
                data.add("config", catalogue.root().getAsJsonObject("clearCache"));
                return ok(data);
            }
            case "/api/internal/bd/getMatchLyric":
                return lyrics(p.getLong(0, "rid"));
            case "/api/bd/artist/getArtistPicById":
                return artistPicture(p.getLong(0, "rid"));
            case "/api/tmecar/play":
            case "/mobi.s":
                return playAddress(p.getLong(0, "rid"), p.get("format"), p.get("br"));
            default:
                return users.answer(path, p);
        }
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    static JsonObject ok(JsonElement data) {
        return envelope(SUCCESS, "ok", data);
    }

    private static JsonObject ok(String data) {
        JsonObject json = envelope(SUCCESS, "ok", null);
        json.addProperty("data", data);
        return json;
    }

    /** An answer the service refuses, with the reason in "msg". */
    private static JsonObject refuse(String reason) {
        return envelope(400, reason, null);
    }

    private static JsonArray words(JsonArray source, int count) {
        JsonArray words = new JsonArray();
        for (int i = 0; i < source.size() && i < count; i++) {
            JsonObject word = new JsonObject();
            word.addProperty("RELWORD", source.get(i).getAsString());
            words.add(word);
        }
        return words;
    }

    /** Names of songs, artists and song lists that contain the typed text, songs first. */
    private JsonArray suggestions(String key) {
        Set<String> names = new LinkedHashSet<>();
        if (!key.isEmpty()) {
            for (String kind : new String[]{"songs", "artists", "songLists"}) {
                for (JsonObject item : catalogue.all(kind)) {
                    if (Catalogue.matches(item.get("name").getAsString(), key)) {
                        names.add(item.get("name").getAsString());
                    }
                }
            }
        }
        JsonArray array = new JsonArray();
        names.forEach(array::add);
        return array;
    }

    private List<JsonObject> searchSongs(String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject song : catalogue.all("songs")) {
            JsonObject artist = catalogue.find("artists", song.get("artistId").getAsLong());
            if (Catalogue.matches(song.get("name").getAsString(), key) || Catalogue.matches(artist.get("name").getAsString(), key)) {
                found.add(song);
            }
        }
        return found;
    }

    private List<JsonObject> searchLists(String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject list : catalogue.all("songLists")) {
            if (Catalogue.matches(list.get("name").getAsString(), key) || Catalogue.matches(list.get("info").getAsString(), key)) {
                found.add(list);
            }
        }
        return found;
    }

    private List<JsonObject> searchArtists(String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject artist : catalogue.all("artists")) {
            if (Catalogue.matches(artist.get("name").getAsString(), key)) {
                found.add(artist);
            }
        }
        return found;
    }

    private List<JsonObject> artistsIn(long category) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject artist : catalogue.all("artists")) {
            if (category == 0 || artist.get("category").getAsLong() == category) {
                found.add(artist);
            }
        }
        return found;
    }

    private List<JsonObject> listsOfType(int type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject list : catalogue.all("songLists")) {
            if (type == 0 || list.get("type").getAsInt() == type) {
                found.add(list);
            }
        }
        return found;
    }

    private JsonArray musics(List<JsonObject> songs) {
        JsonArray array = new JsonArray();
        songs.forEach(song -> array.add(catalogue.music(song)));
        return array;
    }

    private JsonArray artists(List<JsonObject> artists) {
        JsonArray array = new JsonArray();
        artists.forEach(artist -> array.add(catalogue.artist(artist)));
        return array;
    }

    private JsonArray songLists(List<JsonObject> lists) {
        JsonArray array = new JsonArray();
        lists.forEach(list -> array.add(catalogue.songList(list)));
        return array;
    }

    private JsonArray categories() {
        JsonArray array = new JsonArray();
        catalogue.all("categories").forEach(category -> array.add(catalogue.category(category)));
        return array;
    }

    private JsonArray billboards() {
        JsonArray array = new JsonArray();
        catalogue.all("billboards").forEach(billboard -> array.add(catalogue.billboard(billboard)));
        return array;
    }

    /** One page of items: "pn" counts pages from 0, "rn" is the page size (30 when absent). */
    static JsonObject page(JsonArray items, RequestParams p) {
        int size = Math.max(1, p.getInt(30, "rn"));
        int from = Math.max(0, p.getInt(0, "pn")) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            list.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("list", list);
        return data;
    }

    private static JsonObject listOnly(JsonArray items) {
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.add("list", items);
        return data;
    }

    /**
     * The personal recommendations with free songs, as the free list asks: the catalogue's
     * "personal" songs that a free user may play, at most num; "flag" says whether it holds any.
     */
    private JsonObject freePersonal(int num) {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonObject song : catalogue.songs(catalogue.root().getAsJsonArray("personal"))) {
            if (song.get("free").getAsBoolean() && songs.size() < num) {
                songs.add(song);
            }
        }
        JsonObject data = listOnly(musics(songs));
        data.addProperty("flag", !songs.isEmpty());
        return ok(data);
    }

    private JsonObject songListSongs(RequestParams p) {
        JsonObject list = catalogue.find("songLists", p.getLong(0, "pid", "id"));
        if (list == null) {
            return envelope(404, "no such song list", null);
        }
        return ok(page(musics(catalogue.songs(list.getAsJsonArray("songs"))), p));
    }

    /** A chart's songs, as a page, with its name and picture. */
    private JsonObject billboardSongs(long id, RequestParams p) {
        JsonObject billboard = catalogue.find("billboards", id);
        if (billboard == null) {
            return envelope(404, "no such chart", null);
        }
        JsonObject data = page(musics(catalogue.songs(billboard.getAsJsonArray("songs"))), p);
        data.add("musiclist", data.get("list"));
        data.addProperty("name", billboard.get("name").getAsString());
        data.addProperty("pic", catalogue.picture(billboard.get("pic").getAsString()));
        return ok(data);
    }

    private JsonObject settings() {
        JsonObject data = new JsonObject();
        data.add("list", catalogue.root().getAsJsonArray("settings"));
        return ok(data);
    }

    /**
     * Lyrics in the lyric protocol: "TP=content", "lrcx=0", a spare line, then the LRC text
     * deflated; "TP=none" for a song without lyrics.
     */
    private byte[] lyrics(long rid) {
        JsonObject song = catalogue.find("songs", rid);
        if (song == null || !song.has("lyric")) {
            return "TP=none\r\n".getBytes(StandardCharsets.UTF_8);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(song.get("lyric").getAsString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        out.writeBytes("TP=content\r\nlrcx=0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        return out.toByteArray();
    }

    private JsonObject artistPicture(long rid) {
        JsonObject song = catalogue.find("songs", rid);
        if (song == null) {
            return envelope(404, "no such song", null);
        }
        JsonObject artist = catalogue.find("artists", song.get("artistId").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("url", catalogue.picture(artist.get("pic").getAsString()));
        return ok(data);
    }

    /**
     * A song's play address as key=value lines. The same small file serves every song; a song
     * that isn't free plays as a try-listen of its first 30 s, as it does for a free user.
     */
    private String playAddress(long rid, String format, String bitrate) {
        JsonObject song = catalogue.find("songs", rid);
        if (song == null) {
            return "res=404\r\n";
        }
        StringBuilder lines = new StringBuilder();
        lines.append("format=").append(format.isEmpty() ? "wav" : format).append("\r\n");
        lines.append("bitrate=").append(bitrate.isEmpty() ? "128" : bitrate).append("\r\n");
        lines.append("url=").append(catalogue.audio()).append("\r\n");
        lines.append("rid=").append(rid).append("\r\n");
        lines.append("sid=0\r\n");
        lines.append("ekey=\r\n");
        if (!song.get("free").getAsBoolean()) {
            lines.append("trystart=0\r\ntryend=30000\r\n");
        }
        return lines.toString();
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Path file = home.resolve(path.substring(1)).normalize();
        if (!file.startsWith(home) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, path.endsWith(".png") ? "image/png" : "audio/wav", Files.readAllBytes(file));
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
