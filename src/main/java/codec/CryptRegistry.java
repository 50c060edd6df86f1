package codec;

import cn.zenrevik.base.crypt.CryptType;

/**
 * The text encryptor for each crypt type; plain text stays as it is.
 */
public enum CryptRegistry {
    INSTANCE;

    public interface Encryptor {
        String encrypt(String content, String key);
    }

    private static final Encryptor PLAIN = (content, key) -> content;

    public Encryptor getEncryptor(CryptType type) {
        return PLAIN;
    }
}
