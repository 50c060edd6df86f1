package vip.music;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigManager;
import app.core.VipFeatureCheckRequest;
import app.user.UserInfoHelper;
import app.observer.VipListListener;
import cn.zenrevik.base.bean.VipUserInfo;
import events.EventBus;
import events.EventKind;
import logging.Logger2;

/**
 * The user's VIP entries as the pay service last sent them, kept across restarts, and the
 * membership checks built on them. The check names are those UserSessionImpl calls; each answers
 * the UserInfoHelper query that forwards to it: isCarVip the car VIP (hasValidSession), isExpired
 * the super VIP (isPartnerUser), isSuperVip any running VIP (isBound), isMusicVip a car or super
 * VIP (isMember), isTrial a VIP that has ended (isExpired).
 */
public class MusicVipManager {
    private static final String TAG = "MusicVipManager";
    private static final String CAR_VIP = "CARPLAY_VIP";
    private static final String SUPER_VIP = "CATEGRAY_SUPER_VIP";

    private static final MusicVipManager INSTANCE = new MusicVipManager();

    private volatile List<VipUserInfo> vipInfos = new ArrayList<>();

    public static MusicVipManager getInstance() {
        return INSTANCE;
    }

    /** Reads the entries saved by the last update. */
    public void loadLocalVip() {
        List<VipUserInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(ConfigManager.getString("vip", "vip_user_infos", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                VipUserInfo info = new VipUserInfo();
                info.type = item.optString("type");
                info.vipType = item.optString("vipType");
                info.category = item.optString("category");
                info.status = item.optInt("status");
                info.endTime = item.optLong("endTime");
                info.timestamp = item.optLong("timestamp");
                list.add(info);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "loadLocalVip", e);
        }
        apply(list);
    }

    /** Replaces the entries with those the service sent, saves them and tells the VIP observers. */
    public void updateVipInfos(List<VipUserInfo> list) {
        List<VipUserInfo> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        JSONArray array = new JSONArray();
        try {
            for (VipUserInfo info : copy) {
                array.put(new JSONObject().put("type", info.type).put("vipType", info.vipType)
                        .put("category", info.category).put("status", info.status)
                        .put("endTime", info.endTime).put("timestamp", info.timestamp));
            }
        } catch (Exception e) {
            Logger2.error(TAG, "updateVipInfos", e);
        }
        ConfigManager.putString("vip", "vip_user_infos", array.toString(), false);
        apply(copy);
        EventBus.getInstance().subscribe(EventKind.OBSERVER_VIP, new EventBus.TypedCallback<VipListListener>() {
            @Override
            public void call() {
                if (copy.isEmpty()) {
                    observer.onVipListEmpty();
                } else {
                    observer.onVipListLoaded(copy);
                }
            }
        });
    }

    /** Forgets the entries and asks the service again what the user holds. */
    public void clearUserData() {
        updateVipInfos(null);
        VipFeatureCheckRequest request = new VipFeatureCheckRequest();
        request.setEnabled(Boolean.FALSE);
        UserInfoHelper.login(request, null);
    }

    private void apply(List<VipUserInfo> list) {
        vipInfos = list;
        MusicChargeUtils.updateVipState(list);
    }

    public List<VipUserInfo> getVipInfos() {
        return new ArrayList<>(vipInfos);
    }

    public List<VipUserInfo> getSvipUserInfos() {
        List<VipUserInfo> list = new ArrayList<>();
        for (VipUserInfo info : vipInfos) {
            if (SUPER_VIP.equals(info.category)) {
                list.add(info);
            }
        }
        return list;
    }

    private boolean hasValid(String category) {
        for (VipUserInfo info : vipInfos) {
            if (category.equals(info.category) && info.isValid()) {
                return true;
            }
        }
        return false;
    }

    public boolean isCarVip() {
        return hasValid(CAR_VIP);
    }

    public boolean isExpired() {
        return hasValid(SUPER_VIP);
    }

    public boolean isSuperVip() {
        for (VipUserInfo info : vipInfos) {
            if (info.isValid()) {
                return true;
            }
        }
        return false;
    }

    public boolean isMusicVip() {
        return MusicChargeUtils.isMusicChargeVip();
    }

    public boolean isTrial() {
        return !vipInfos.isEmpty() && !isSuperVip();
    }
}
