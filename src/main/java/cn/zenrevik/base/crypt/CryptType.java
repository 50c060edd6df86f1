package cn.zenrevik.base.crypt;

/**
 * How a response body is encoded on the wire. The services answer plain UTF-8 JSON.
 */
public enum CryptType {
    NONE
}
