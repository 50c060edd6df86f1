package cn.zenrevik.base.util;

/** Whether the system has told the app that memory is low. */
public class MemoryState {
    public static volatile boolean lowMemory;
}
