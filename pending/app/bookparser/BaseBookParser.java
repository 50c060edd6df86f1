/*
 * Decodes raw response bytes by looking up a ResponseDecryptor in DecryptorRegistry under the key
 * set through setKey, and hands the stored listener to that decryptor. setKey and setListener have
 * to be called before parseData runs, because parseData reads both fields and nothing else in this
 * class supplies them. parseData always returns a non-null result when no decryptor matches the
 * key.
 */
package app.bookparser;

import cn.zenrevik.base.util.StartupPlayListOptionHolder;
import cn.zenrevik.changtingkit.api.parser.imp.ListenerBookParser;
import cn.zenrevik.changtingkit.api.parser.imp.PayListener;
import cn.zenrevik.changtingkit.api.parser.imp.SearchBookParser;

import parselistener.ParserListener;
import parselistener.PayParserListener;
import parselistener.SearchParserListener;

import app.tallanex.ResponseDecryptor;
import app.tallanex.DecryptorRegistry;
import app.tallanex.DecodeResult;

import parser.BaseParser;

public abstract class BaseBookParser<T> extends BaseParser<T> {
    /**
     * May stay null; the decryptor and getErrorMessage both read it, and the typed branches in
     * parseData check for null before attaching it.
     */
    private ParserListener listener = null;

    private String key = null;

    protected String getKey() {
        return key;
    }

    public void setListener(ParserListener listener) {
        this.listener = listener;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return 走这个方法之后 总会返回个response吧，要么有msg code，要么正常解析
     */
    @Override
    protected DecodeResult<T> parseData(byte[] data) {
        DecodeResult<T> result = null;

        String key = getKey();
        // The local key keeps the same value that is used for the lookup, so the error extra below
        // reports the key that failed.
        ResponseDecryptor parser = DecryptorRegistry.find(getKey());
        if (parser == null) {
            //出错返回
            result = new DecodeResult<>();
            // With no decryptor for the key, a result carrying code 20004, a message and the key
            // is built here instead of returning null.
            result.setCode(20004);
            result.setMessage("没有支持的解析器");
            result.setExtra("key: " + key);
        } else {
            // This kind of decryptor gets the listener as a call argument and produces the result
            // itself, so the decrypt call below is skipped.
            if (parser instanceof ListenerBookParser) {
                result = ((ListenerBookParser) parser).parse(data, listener);
            } else {
                // The search case is tested first: a decryptor that matches both interfaces, given
                // a search listener, only receives it through setSearchListener. A listener of any
                // other type is not attached at all.
                if (parser instanceof SearchBookParser && listener != null && listener instanceof SearchParserListener) {
                    ((SearchBookParser) parser).setSearchListener((SearchParserListener) listener);
                } else if (parser instanceof PayListener && listener != null && listener instanceof PayParserListener) {
                    ((PayListener) parser).setListener((PayParserListener) listener);
                }

                result = parser.decrypt(data, getCryptType());
            }
        }

        return result;
    }

    @Override
    protected String getErrorMessage() {
        // The error text comes from the current listener, so it reflects whatever setListener last
        // stored.
        return StartupPlayListOptionHolder.stringify(listener);
    }
}
