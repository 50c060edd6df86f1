/*
 * Reports how many processors the JVM currently has available.
 */
package app.system;

/**
 * 返回可用处理器数量的包内辅助类。
 */
final class CpuInfo {

    static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
