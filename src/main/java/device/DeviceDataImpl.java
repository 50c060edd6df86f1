/*
 * Supplies device and app data for push registration, backed by a private SharedPreferences file
 * that the constructor opens once along with a single shared editor. buildRegisterBean copies the
 * tokens and identity from the app config. It then adds device details, a stable ID from
 * getDeviceId, the foreground state and the notification status. Reading IMEI and Android ID
 * depends on the flag stored by setPrivacyAgreed and on the restricted flag given at construction.
 * The other methods read or write single preference keys.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lordaren.push.matrix.core.bean.AppConfigBean;
import com.lordaren.push.matrix.core.bean.RegisterBean;

import util.ForeBackUtils;
import util.NotificationUtils;
import util.PushSupportChecker;

import provider.DeviceDataProvider;

import java.util.UUID;

import cn.zenrevik.base.util.DeviceUtils;

import logging.Logger2;

public class DeviceDataImpl implements DeviceDataProvider {

    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public final String fixedDeviceId;

    public boolean restricted;

    /**
     * privacyLimited is copied into restricted; a non-empty fixedDeviceId takes precedence over
     * any stored or generated device ID.
     */
    public DeviceDataImpl(Context context, boolean privacyLimited, String fixedDeviceId) {
        this.context = context;
        this.restricted = privacyLimited;

        prefs = context.getSharedPreferences("TMEMatrix", Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.fixedDeviceId = fixedDeviceId;
    }

    @Override
    public RegisterBean buildRegisterBean(AppConfigBean configBean) {
        RegisterBean bean = new RegisterBean(
                configBean.getAppId(),
                configBean.getUid(),
                configBean.getCustom(),
                configBean.getAlias());

        bean.setOppoToken(configBean.getOppoToken());
        bean.setVivoToken(configBean.getVivoToken());
        bean.setHuaweiToken(configBean.getHuaweiToken());
        bean.setXiaomiToken(configBean.getXiaomiToken());
        bean.setHonorToken(configBean.getHonorToken());

        String factoryName = DeviceUtils.getManufacturer();
        if(factoryName != null) {
            // The manufacturer is lowercased only when present; a null leaves the bean's factory
            // name unset.
            bean.setFactoryName(factoryName.toLowerCase());
        }

        bean.setFactoryEnum(DeviceUtils.getFactory().ordinal());
        bean.setDeviceId(getDeviceId());
        bean.setModel(DeviceUtils.getModel());
        bean.setAndroidVersionCode(DeviceUtils.getSdkInt());
        bean.setSdkVersionName(DeviceUtils.getSdkVersionName());
        bean.setAppVersionName(DeviceUtils.getVersionName(context));

        // IMEI and Android ID are only read once the privacy agreement is accepted and no restriction applies
        if(!isPrivacyAgreed() || restricted) {
            Logger2.log("DeviceDataImpl", "appendRegisterDeviceInfo: do not read IMEI and AndroidId");
        } else {
            bean.setImei(DeviceUtils.getImei(context));
            bean.setAndroidId(DeviceUtils.getAndroidId(context));
        }

        bean.setForeBack(getForeBackState());
        // Encodes notifications enabled as 1 and disabled as 2.
        bean.setNotificationSwitch(NotificationUtils.isEnabled(context) ? 1 : 2);

        return bean;
    }

    @Override
    public String getDeviceId() {
        String deviceId;

        // Lookup order is a non-empty fixed ID first, then the stored device_id, then a newly
        // generated ID made of a random UUID, an underscore and the current epoch milliseconds.
        // commit writes the new ID synchronously, so the same ID is returned by later calls and
        // survives restarts.
        if(fixedDeviceId != null && !TextUtils.isEmpty(fixedDeviceId)) {
            deviceId = fixedDeviceId;
        } else {
            deviceId = prefs.getString("device_id", "");
            if(TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
                editor.putString("device_id", deviceId);
                editor.commit();
            }
        }

        return deviceId;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public boolean isOnlinePushOn() {
        // Defaults to on when the key has never been written.
        return prefs.getBoolean("online_push_state", true);
    }

    @Override
    public String getClientVersion() {
        // For version name 1.2.3 and version code 45, this yields V1_AND_DEFAULT_1.2.3_45_APP_T.
        return String.format("V1_AND_DEFAULT_%s_%d_APP_T",
                DeviceUtils.getVersionName(context), DeviceUtils.getVersionCode(context));
    }

    @Override
    public boolean isPushSupported() {
        return PushSupportChecker.isSupported(context);
    }

    @Override
    public void setAssistOption(int assistOption) {
        editor.putInt("assist_option", assistOption);
        editor.commit();
    }

    @Override
    public int getForeBackState() {
        return ForeBackUtils.getForeBackState(context);
    }

    @Override
    public synchronized boolean isPrivacyAgreed() {
        return prefs.getBoolean("agreed_privacy_agreement", false);
    }

    @Override
    public synchronized void setPrivacyAgreed() {
        editor.putBoolean("agreed_privacy_agreement", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isPrivacyAgreed sees true immediately; setAssistOption uses commit instead.
        editor.apply();
    }
}
