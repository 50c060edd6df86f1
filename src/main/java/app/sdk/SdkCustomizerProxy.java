/*
 * Loads SdkCustomizer implementations through ServiceLoader, keeps the iterable for getImpls, and
 * picks its first element as realImpl. A one-item FallbackSdkCustomizer list stands in when the
 * loader result is null. A NoOpSdkCustomizer stands in when the iterable has no first element.
 */
package app.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import logging.Logger2;

import kotlin.collections.CollectionsKt;

public final class SdkCustomizerProxy {
    private final Iterable<SdkCustomizer> impls;
    private final SdkCustomizer realImpl;

    public SdkCustomizerProxy() {
        Iterable<SdkCustomizer> impls = ServiceLoader.load(SdkCustomizer.class);
        if (impls == null) {
            List<SdkCustomizer> realImplList = new ArrayList<>(1);
            realImplList.add(new FallbackSdkCustomizer());
            impls = realImplList;
        }
        this.impls = impls;
        SdkCustomizer realImpl = CollectionsKt.firstOrNull(impls);
        if (realImpl == null) {
            realImpl = new NoOpSdkCustomizer();
        }
        this.realImpl = realImpl;

        // Walks the iterable twice more, logging whether it is empty and then each implementation.
        Logger2.debug("SdkCustomizerProxy", "realImplList is empty:" + !impls.iterator().hasNext() + " realImplFist:" + realImpl);
        for (SdkCustomizer implInJar : impls) {
            Logger2.debug("SdkCustomizerProxy", "ISdkCustomizer:" + implInJar);
        }
    }

    public final Iterable<SdkCustomizer> getImpls() {
        return this.impls;
    }
}
