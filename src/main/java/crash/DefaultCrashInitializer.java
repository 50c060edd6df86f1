/*
 * A concrete crash reporter that decides which crashes are kept, attaches a flushed log and a
 * pipe-separated identity string to each report, leaves the upload callbacks empty, and sets
 * storage, upload and ANR limits. Its decisions read the SettingsOptions held by the base class
 * and the processName the base class records.
 */
package crash;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.proxycheck.ProxyChecker;

import app.config3.SettingsOptions;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.utils.KpkUtil;

import com.lordaren.fireeye.crash.export.eup.CrashHandleListener;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import java.nio.charset.StandardCharsets;

import xlog.XlogManager;

public final class DefaultCrashInitializer extends CrashReporterBase {

    public DefaultCrashInitializer(@NonNull SettingsOptions options) {
        super(options);
    }

    @Override
    protected String getAppId() {
        return "YOUR_FIREEYE_APP_ID";
    }

    @Override
    protected CrashHandleListener getCrashHandler() {
        return new CrashHandleListener() {

            // Returning false drops the crash. A stack containing UVWebView or any marker below is
            // dropped. Everything else, including an empty stack, is kept only when KpkUtil.isKpk
            // or the debug flag is true, so a non-Kpk build with debug off keeps none.
            @Override
            public boolean onCrashSaving(boolean isNative, String crashType, String errorMessage, String stacks,
                                         int len1, long len2, String sdPath, String packageName, String versionName, String crashId) {
                if (!TextUtils.isEmpty(stacks)) {
                    if (stacks.contains("UVWebView")) {
                        return false;
                    }

                    // 排除xp f机相关crash上报
                    if (stacks.contains("com.cloudinject.feature")
                            || stacks.contains("LSPosed")
                            || stacks.contains("com.alhs.")
                            || stacks.contains("com.ojbk.")
                            || stacks.contains("cn.zenrevik.Lhi.去广告.")) {
                        return false;
                    }
                }

                return KpkUtil.isKpk() || config.isEnabled();
            }

            @Override
            public String getCrashExtraMessage(boolean isRqdProcess, String crashType, String subCrashType, String crashProcessName, int pid, long crashTime) {
                // Flushes the log manager before the report is assembled; any exception is
                // swallowed so crash handling goes on, and no extra message text is ever returned.
                try {
                    XlogManager.getInstance().flush();
                } catch (Exception e) {
                }
                return "";
            }

            @Override
            public byte[] getCrashExtraData(boolean isRqdProcess, String crashType, String subCrashType, String crashProcessName, int pid, long crashTime) {
                // Stays null, and null is returned, if building the string throws.
                byte[] result = null;
                try {
                    String deviceId = DeviceUtils.getDeviceId();
                    String channel = config.getTitle();
                    // INSTALL_SOURCE joins the title and name with an underscore, while
                    // INSTALL_CHANNEL is the title alone.
                    String channel1 = config.getTitle() + "_" + config.getName();
                    // Example result text:
                    // DEVICE_ID:abc|INSTALL_CHANNEL:store|INSTALL_SOURCE:store_1.2|ISKPK:false|DEBUG:true|CurrentProcessName:main|...,
                    // encoded as UTF-8; a processName that is still null appears as the text null.
                    result = ("DEVICE_ID:" + deviceId
                            + "|INSTALL_CHANNEL:" + channel
                            + "|INSTALL_SOURCE:" + channel1
                            + "|ISKPK:" + KpkUtil.isKpk()
                            + "|DEBUG:" + config.isEnabled()
                            + "|CurrentProcessName:" + processName
                            + "|PACK_TIME:" + config.getPath()
                            + "|SIGN:" + DeviceUtils.getPackageSign()
                            + "|is_proxy_package:" + ProxyChecker.Companion.isPackageManagerHooked(App.getApplication())
                    ).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void onCrashHandleStart(boolean isRqdProcess) {

            }

            @Override
            public boolean onCrashHandleEnd(boolean isRqdProcess) {
                return false;
            }
        };
    }

    @Override
    protected UploadHandleListener getUploadHandler() {
        // Both upload callbacks do nothing, so upload outcomes are not observed here.
        return new UploadHandleListener() {
            @Override
            public void onUploadStart(int crashType) {

            }

            @Override
            public void onUploadEnd(int crashType, int errorCode, long startTime, long endTime, boolean success, String message) {

            }
        };
    }

    @Override
    protected CrashStrategyBean getStrategy() {
        // A new strategy bean is built on each call and passed to initCrashReport by the base
        // class.
        CrashStrategyBean strategy = new CrashStrategyBean();
        //用户自定义的最大的日志存储量（eup策略）
        strategy.setMaxStoredNum(15);
        //用户自定义的在wifi环境下一次上传日志的数量限制（eup策略）
        strategy.setMaxUploadNumWifi(5);
        //用户自定义的在非wifi环境下一次上传日志的数量限制（eup策略）
        strategy.setMaxUploadNumGprs(2);
        //用户自定义的检查anr时间间隔（eup策略）
        strategy.setCheckAnrInterval(60000L);
        //用户自定义的anr前台消息阈值（eup策略）
        strategy.setForegroundMsgThreshold(5000L);
        //用户自定义是否打开捕捉anrTrace日志（eup策略）
        strategy.setEnableCatchAnrTrace(true);
        return strategy;
    }
}
