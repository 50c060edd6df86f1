/*
 * Base for parsers that read the reply as UTF-8 text: an empty body sets code 1002 and its
 * message, and otherwise parseText fills the result.
 */
package parser;

import android.text.TextUtils;

import cb.ResponseParser;
import cn.zenrevik.base.util.StringUtils;

public abstract class TextResponseParser<T> implements ResponseParser<T> {

    @Override
    public ResponseParser.ParseResult<T> parse(byte[] bytes) {
        ParseResult<T> result = new ParseResult<T>();
        String resp = StringUtils.bytesToString(bytes, "UTF-8");
        if(TextUtils.isEmpty(resp)) {
            result.setCode(1002);
            result.setMessage("返回原始数据为空");
        }
        else {
            // parseText is never called with empty text.
            parseText(resp, result);
        }
        return result;
    }

    public abstract void parseText(String str, ParseResult<T> result);

}
