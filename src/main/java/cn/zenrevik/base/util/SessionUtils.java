package cn.zenrevik.base.util;

import java.util.UUID;

/** One id for this run of the app, sent with every service log. */
public class SessionUtils {
    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

    public static String getSessionId() {
        return SESSION_ID;
    }
}
