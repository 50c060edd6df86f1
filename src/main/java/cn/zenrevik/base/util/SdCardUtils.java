/*
 * True only when primary external storage is mounted read-write; a read-only mount gives false.
 */
package cn.zenrevik.base.util;

import android.os.Environment;

public class SdCardUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
