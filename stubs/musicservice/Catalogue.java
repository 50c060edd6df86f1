/*
 * Reads catalogue.json once into memory and answers every lookup by a linear scan of the named
 * top-level array: find returns null when no item has the id, songs skips ids it cannot find, and
 * songsBy collects the songs whose given field equals the id. The shaping methods music, artist,
 * songList, category and billboard each build a new JSON object from a stored item. Music also
 * looks up the song's artist and album by id, and artist looks up its category the same way.
 * Matches compares text case-insensitively under the root locale.
 */
package musicservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the music service (see MusicServiceStandIn): the catalogue it answers
 * from, read from catalogue.json, and the JSON shapes the app's parsers read for each kind of
 * item. Picture and audio addresses point at the stand-in itself.
 */
final class Catalogue {
    private final JsonObject data;
    private final String baseUrl;

    Catalogue(Path file, String baseUrl) throws IOException {
        this.data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        this.baseUrl = baseUrl;
    }

    JsonObject root() {
        return data;
    }

    List<JsonObject> all(String kind) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    JsonObject find(String kind, long id) {
        for (JsonObject item : all(kind)) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    List<JsonObject> songs(JsonArray ids) {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject song = find("songs", id.getAsLong());
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    List<JsonObject> songsBy(String field, long id) {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonObject song : all("songs")) {
            if (song.get(field).getAsLong() == id) {
                songs.add(song);
            }
        }
        return songs;
    }

    static boolean matches(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    String picture(String file) {
        return baseUrl + "/covers/" + file;
    }

    String audio() {
        return baseUrl + "/audio/silence.wav";
    }

    /** A song as the song-list parsers read it (SingleMusicParser). */
    JsonObject music(JsonObject song) {
        JsonObject artist = find("artists", song.get("artistId").getAsLong());
        JsonObject album = find("albums", song.get("albumId").getAsLong());
        boolean free = song.get("free").getAsBoolean();
        JsonObject music = new JsonObject();
        music.addProperty("id", song.get("id").getAsLong());
        music.addProperty("name", song.get("name").getAsString());
        music.addProperty("artist", artist.get("name").getAsString());
        music.addProperty("artistId", artist.get("id").getAsLong());
        music.addProperty("album", album.get("name").getAsString());
        music.addProperty("albumId", album.get("id").getAsLong());
        music.addProperty("duration", song.get("duration").getAsInt());
        music.addProperty("pay", free ? 0 : 0xFFFF);
        music.addProperty("tpay", 0);
        music.addProperty("copyright", 1);
        music.addProperty("n_minfo", free
                ? "level:L,bitrate:48,format:aac,size:1.1Mb;level:H,bitrate:128,format:mp3,size:3.0Mb"
                : "level:H,bitrate:128,format:mp3,size:3.0Mb;level:S,bitrate:320,format:mp3,size:7.5Mb");
        music.addProperty("pic", picture(album.get("pic").getAsString()));
        music.addProperty("artistPic", picture(artist.get("pic").getAsString()));
        music.addProperty("releaseDate", album.get("releaseDate").getAsString());
        music.addProperty("mvFlag", "0");
        music.addProperty("isstar", 0);
        return music;
    }

    /** An artist as ArtistInfoParser reads one (its keys carry other fields than their names). */
    JsonObject artist(JsonObject artist) {
        JsonObject category = find("categories", artist.get("category").getAsLong());
        String pic = picture(artist.get("pic").getAsString());
        JsonObject json = new JsonObject();
        json.addProperty("id", artist.get("id").getAsLong());
        json.addProperty("name", artist.get("name").getAsString());
        json.addProperty("birthday", artist.get("name").getAsString());
        json.addProperty("playcnt", artist.get("id").getAsLong());
        json.addProperty("country", artist.get("desc").getAsString());
        json.addProperty("englishName", pic);
        json.addProperty("gener", category.get("name").getAsString());
        json.addProperty("albumNum", songsBy("artistId", artist.get("id").getAsLong()).size());
        json.addProperty("musicNum", 1);
        json.addProperty("weight", artist.get("desc").getAsString());
        json.addProperty("language", "");
        json.addProperty("pic", pic);
        json.addProperty("headPic", pic);
        json.addProperty("desc", artist.get("desc").getAsString());
        return json;
    }

    /** A song list as the song-list list parsers read one. */
    JsonObject songList(JsonObject list) {
        String pic = picture(list.get("pic").getAsString());
        JsonObject json = new JsonObject();
        json.addProperty("playlistId", list.get("id").getAsLong());
        json.addProperty("id", list.get("id").getAsLong());
        json.addProperty("title", list.get("name").getAsString());
        json.addProperty("info", list.get("info").getAsString());
        json.addProperty("musicnum", list.getAsJsonArray("songs").size());
        json.addProperty("playNum", list.getAsJsonArray("songs").size() * 100);
        json.addProperty("pic", pic);
        json.addProperty("tag", pic);
        json.addProperty("type", list.get("type").getAsInt());
        return json;
    }

    /** An artist category as ArtistCategoryParser reads one. */
    JsonObject category(JsonObject category) {
        JsonObject json = new JsonObject();
        json.addProperty("id", category.get("id").getAsInt());
        json.addProperty("typeId", category.get("id").getAsInt());
        json.addProperty("typeName", category.get("name").getAsString());
        json.addProperty("typePic", picture("cover" + category.get("id").getAsInt() + ".png"));
        json.addProperty("priority", category.get("id").getAsInt());
        json.addProperty("status", 1);
        return json;
    }

    /** A chart as the chart list parsers read one. */
    JsonObject billboard(JsonObject billboard) {
        JsonObject json = new JsonObject();
        json.addProperty("id", billboard.get("id").getAsLong());
        json.addProperty("name", billboard.get("name").getAsString());
        json.addProperty("pic", picture(billboard.get("pic").getAsString()));
        json.addProperty("info", billboard.get("info").getAsString());
        json.addProperty("intro", billboard.get("info").getAsString());
        json.addProperty("pub", "");
        json.addProperty("count", billboard.getAsJsonArray("songs").size());
        return json;
    }
}
