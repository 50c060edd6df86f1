/*
 * Serializable task that reports whether it matches a given page object.
 */
package cn.zenrevik.autolite.util.deeplink.box;

import java.io.Serializable;

public interface SerializableTask extends Serializable {
    boolean matches(Object page);
}
