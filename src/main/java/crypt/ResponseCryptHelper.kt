/*
 * getKey ignores the result it is given and always resolves the crypt type registered under the
 * fixed upgrade_check name.
 */
package crypt

import app.crypt.CryptTypeResolver
import cn.zenrevik.base.crypt.CryptType
import cn.zenrevik.base.http.HttpResult

/**
 * 升级检查应答的编码方式, 解码时作为 WdbCryptUtils.decrypt 的密钥类型
 */
object ResponseCryptHelper {
    private const val UPGRADE_CHECK_KEY = "upgrade_check"

    @JvmStatic
    fun getKey(result: HttpResult?): CryptType = CryptTypeResolver.INSTANCE.resolve(UPGRADE_CHECK_KEY)
}
