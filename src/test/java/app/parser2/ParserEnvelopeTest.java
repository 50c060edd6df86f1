package app.parser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.facade.KwApiV2;
import api.facade.StandInApp;
import app.model.ResponseResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.FetchSongLitMusicType;

/**
 * The rules every JSON parser of the music service rests on (BaseJsonParser): an error envelope
 * is refused with the server's message, an empty or broken body is a failure with its own code,
 * and only a good envelope reaches the parser's own reading; a refusal of the service reaches the
 * caller of KwApiV2 as that failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserEnvelopeTest {

    /**
     * All bodies are encoded as UTF-8 bytes, as the parsers receive them.
     */
    private static byte[] body(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void goodEnvelopeReachesTheParser() {
        // A code of 200 with data "hello": the result is OK and carries that string.
        ResponseResult<String> result = new RetryParser().parse(body("{\"code\":200,\"data\":\"hello\"}"));
        assertTrue(result.isOk());
        assertEquals("hello", result.getData());

        // No "code" at all is no error envelope either.
        ResponseResult<Boolean> done = new ActionLabelParser().parse(body("{\"data\":false}"));
        // A body of only {"data":false} is OK with data false, so a missing code is not read as an
        // error.
        assertTrue(done.isOk());
        assertFalse(done.getData());
    }

    @Test
    public void errorEnvelopeIsRefusedWithTheServerMessage() {
        // Code 404 gives FAIL_SERVER. msg becomes the message, the server's code becomes the extra
        // as the string "404", and the data is dropped although the body has some.
        ResponseResult<String> result = new RetryParser().parse(body("{\"code\":404,\"msg\":\"no such address\",\"data\":\"x\"}"));
        assertFalse(result.isOk());
        assertEquals(BaseJsonParser.FAIL_SERVER, result.getCode());
        assertEquals("no such address", result.getMessage());
        assertEquals("404", result.getExtra());
        assertNull(result.getData());
    }

    @Test
    public void emptyAndBrokenBodiesFailWithTheirCodes() {
        // Zero bytes and a null array both give FAIL_EMPTY, so neither reaches JSON parsing.
        ResponseResult<String> empty = new RetryParser().parse(new byte[0]);
        assertFalse(empty.isOk());
        assertEquals(BaseJsonParser.FAIL_EMPTY, empty.getCode());

        ResponseResult<String> none = new RetryParser().parse((byte[]) null);
        assertEquals(BaseJsonParser.FAIL_EMPTY, none.getCode());

        // A body that is not JSON gives FAIL_JSON, not FAIL_SERVER.
        ResponseResult<String> broken = new RetryParser().parse(body("<html>502</html>"));
        assertFalse(broken.isOk());
        assertEquals(BaseJsonParser.FAIL_JSON, broken.getCode());
    }

    @Test
    public void artistPictureIsReadInEachFormTheServiceGivesIt() {
        // Each data shape is covered. An object is read by its url, and in an array the empty url
        // of the first item is passed over for the second's. A plain string is used as it is. With
        // no data the result is an empty string, and a 404 still fails as FAIL_SERVER.
        PicResponseParser parser = new PicResponseParser();
        assertEquals("http://pic/a.png", parser.parse(body("{\"code\":200,\"data\":{\"url\":\"http://pic/a.png\"}}")).getData());
        assertEquals("http://pic/b.png", parser.parse(body("{\"code\":200,\"data\":[{\"url\":\"\"},{\"url\":\"http://pic/b.png\"}]}")).getData());
        assertEquals("http://pic/c.png", parser.parse(body("{\"code\":200,\"data\":\"http://pic/c.png\"}")).getData());
        assertEquals("", parser.parse(body("{\"code\":200}")).getData());
        assertEquals(BaseJsonParser.FAIL_SERVER, parser.parse(body("{\"code\":404,\"msg\":\"no such song\"}")).getCode());
    }

    @Test
    public void dataParserHandsOverTheDataPart() {
        // An anonymous subclass with no members of its own, so only the inherited handling of the
        // data part is tested.
        DataJsonParser<Object> parser = new DataJsonParser<Object>() {
        };
        ResponseResult<Object> result = parser.parse(body("{\"code\":200,\"data\":{\"a\":1}}"));
        assertTrue(result.isOk());
        // The data part is handed over as an org.json.JSONObject, which is why it is cast here.
        assertEquals(1, ((org.json.JSONObject) result.getData()).optInt("a"));

        // A JSON null data part still gives an OK result, with null data rather than a failure.
        ResponseResult<Object> absent = parser.parse(body("{\"code\":200,\"data\":null}"));
        assertTrue(absent.isOk());
        assertNull(absent.getData());
    }

    @Test
    public void aRefusalOfTheServiceReachesTheCallerAsAFailure() throws Exception {
        StandInApp.start();
        ResponseResult<KwList<Music>> result = StandInApp.await(cb -> KwApiV2.fetchMusicBySongListId(999, 0, 30, FetchSongLitMusicType.Filter, cb));
        assertFalse(result.isOk());
        assertEquals(BaseJsonParser.FAIL_SERVER, result.getCode());
        assertEquals("no such song list", result.getMessage());
    }
}
