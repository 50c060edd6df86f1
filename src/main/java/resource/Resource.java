package resource;

import app.xlog.LogEntry;

/**
 * 资源接口，定义资源的基本行为
 */
public interface Resource {
    /**
     * 判断资源是否匹配给定的条目
     * @param xLog 条目
     * @return 是否匹配
     */
    boolean matches(LogEntry xLog);

    /**
     * 释放资源
     */
    void release();
}
