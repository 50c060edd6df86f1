/*
 * Decrypts raw response bytes with the given crypt type into a DecodeResult.
 */
package app.tallanex;

import cn.zenrevik.base.crypt.CryptType;

public interface ResponseDecryptor<T> {
   DecodeResult<T> decrypt(byte[] data, CryptType type);
}
