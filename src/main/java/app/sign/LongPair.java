/*
 * Immutable pair of longs that defaults to (0, 0). Equality compares both fields, and the hash is
 * built from their sum.
 */
package app.sign;

import logging.Logger2;

/**
 * 一对 long 值，可克隆，按两个值判断相等。
 */
public class LongPair implements Cloneable {
    public final long first;
    public final long second;

    public LongPair() {
        this.first = 0;
        this.second = 0;
    }

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode() {
        // Adds the two fields and truncates the sum to int, so (1, 2) and (2, 1) get the same
        // hash; equal pairs always hash alike.
        return (int) (first + second);
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (null != o) {
            // The instanceof test also accepts subclasses, so a subclass with the same two values
            // compares equal.
            if (o instanceof LongPair) {
                LongPair item = (LongPair) o;
                isEqual = (item.first == this.first) && (item.second == this.second);
            }
        }
        return isEqual;
    }

    @Override
    public LongPair clone() {
        try {
            // Copies both fields through Object.clone; if an exception is caught, it is logged
            // under tag "Sign" and null is returned.
            return (LongPair) super.clone();
        } catch (Exception ex) {
            Logger2.error("Sign", " m:" + "clone ", ex);
        }
        return null;
    }
}
