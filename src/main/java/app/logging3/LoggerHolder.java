/*
 * Holds a java.util.logging Logger reference that starts out null.
 */
package app.logging3;

import java.util.logging.Logger;

public final class LoggerHolder {
    private Logger logger=null;
}
