// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the SDK's connection to its server; reports are dropped, as no server can be had.
package pushcore;

import android.content.Context;

import com.lordaren.push.matrix.core.bean.ActionReportReqBean;

import helper.Helper;
import hf.RemoteDataSource;
import provider.DeviceDataProvider;

public class PushCore implements RemoteDataSource {
    public PushCore(Context context, boolean wnsSdkExist, boolean debuggable, DeviceDataProvider deviceData, Helper helper) {
    }

    @Override
    public void reportAction(ActionReportReqBean bean) {
    }
}
