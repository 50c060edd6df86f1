/* Stand-in for the hot-patch SDK's application wrapper (Tencent RFix), which can't be had here. */
package com.tencent.rfix.entry;

import android.app.Application;

public class DefaultRFixApplicationLike {
    private final Application application;

    private DefaultRFixApplicationLike(Application application) {
        this.application = application;
    }

    public static DefaultRFixApplicationLike createApplicationLike(Application application) {
        return application == null ? null : new DefaultRFixApplicationLike(application);
    }
}
