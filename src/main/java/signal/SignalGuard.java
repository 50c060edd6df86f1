/*
 * Provides one shared sun.misc signal handler whose handle method ignores every signal it gets.
 */
package signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalGuard implements SignalHandler {
    public static final SignalGuard INSTANCE = new SignalGuard();

    private SignalGuard() {
    }

    @Override
    public void handle(Signal signal) {
    }
}
