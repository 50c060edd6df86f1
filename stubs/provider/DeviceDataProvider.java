// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): what the SDK asks of the app's device data (DeviceDataImpl answers).
package provider;

import com.lordaren.push.matrix.core.bean.AppConfigBean;
import com.lordaren.push.matrix.core.bean.RegisterBean;

public interface DeviceDataProvider {
    RegisterBean buildRegisterBean(AppConfigBean configBean);

    String getDeviceId();

    String getPackageName();

    boolean isOnlinePushOn();

    String getClientVersion();

    boolean isPushSupported();

    void setAssistOption(int assistOption);

    int getForeBackState();

    boolean isPrivacyAgreed();

    void setPrivacyAgreed();
}
