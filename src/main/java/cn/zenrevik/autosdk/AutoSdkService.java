/*
 * Android service that hands the same AutoSdkAidlImpl binder to every client that binds, and asks
 * to be restarted if it is killed.
 */
package cn.zenrevik.autosdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 车载sdk服务
 */
public class AutoSdkService extends Service {
    /**
     * Created once per service instance and shared by all bindings.
     */
    private final AutoSdkAidlInterface.AutoSdkAidlStub binder = new AutoSdkAidlImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
