// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): where action reports go (the SDK's server).
package hf;

import com.lordaren.push.matrix.core.bean.ActionReportReqBean;

public interface RemoteDataSource {
    void reportAction(ActionReportReqBean bean);
}
