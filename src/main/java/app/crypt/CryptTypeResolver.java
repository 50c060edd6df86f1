package app.crypt;

import cn.zenrevik.base.crypt.CryptType;

/**
 * Tells KwHttpTask how the response of a request key is encoded.
 */
public enum CryptTypeResolver {
    INSTANCE;

    public CryptType resolve(String requestKey) {
        return CryptType.NONE;
    }
}
