package crash;

import com.lordaren.fireeye.crash.comm.info.ComInfoManager;
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

/**
 * A crash is accepted when it should be reported and its class, method and message are not
 * filtered out.
 */
public abstract class CrashFilterBase implements CrashFilter {

    @Override
    public boolean accept(CrashDetailBean bean) {
        return shouldReport(bean, ComInfoManager.getInstance()) && !shouldFilter(bean.crashType, null, bean.message);
    }

    public abstract boolean shouldReport(CrashDetailBean crash, ComInfoManager comInfo);

    /**
     * Returns true to filter the crash out; by default nothing is filtered.
     */
    public boolean shouldFilter(String className, String methodName, String message) {
        return false;
    }
}
