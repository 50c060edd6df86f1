package cn.zenrevik.base.util;

/**
 * Exposes a range's start and end as two long values.
 */
public interface RangeBounds {
    long getStart();
    long getEnd();
}
