/*
 * shouldReport answers true for any crash, and shouldFilter keeps the base default, so accept lets
 * every crash through.
 */
package crash;

import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

/**
 * Reports every crash.
 */
public class DefaultCrashFilter extends CrashFilterBase {
    @Override
    public boolean shouldReport(CrashDetailBean crash, ComInfoManager comInfo) {
        return true;
    }
}
