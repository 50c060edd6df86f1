package logging;

/**
 * Whether the file log (xlog) is mounted and may be used.
 */
public final class XLogRuntime {
    public static final XLogRuntime INSTANCE = new XLogRuntime();

    private volatile boolean useXlog;

    private XLogRuntime() {
    }

    public boolean isUseXlog() {
        return useXlog;
    }

    public void setUseXlog(boolean useXlog) {
        this.useXlog = useXlog;
    }
}
