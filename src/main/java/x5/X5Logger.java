/*
 * Writes a single debug log entry under the X5Manager tag when reportStart is called.
 */
package x5;

import logging.Logger;

public class X5Logger {

    public static void reportStart() {
        Logger.debug("X5Manager", "");
    }
}
