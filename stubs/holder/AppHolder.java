// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): what the SDK keeps of the app.
package holder;

import android.content.Context;

import helper.Helper;
import provider.DeviceDataProvider;

public class AppHolder {
    public static Context context;
    public static DeviceDataProvider deviceData;
    public static int appId;

    public static void init(Context appContext, DeviceDataProvider data, Helper helper, int id) {
        context = appContext;
        deviceData = data;
        appId = id;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
