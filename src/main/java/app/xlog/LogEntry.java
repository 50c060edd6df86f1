package app.xlog;

import android.content.Context;

/**
 * What a log resource is matched against: the context its work runs in.
 */
public class LogEntry {
    public final Context context;

    public LogEntry(Context context) {
        this.context = context;
    }
}
