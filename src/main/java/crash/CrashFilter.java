/*
 * Declares a single yes-or-no test applied to a crash detail bean.
 */
package crash;

import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean;

public interface CrashFilter {
    boolean accept(CrashDetailBean bean);
}
