/*
 * Loads the in-car sound-effect list into CarEffectStore from a packaged asset and reports which
 * car effect the player is using. init first checks CPU support. It then reads a stored version on
 * a pool thread and imports the asset only when no version is stored. After a successful import it
 * caches all effects, stores version 1 and sets initialized. getCurrentEffect builds a new
 * CarEffectItem from the player's current effect, but only when the CPU check passes and a session
 * is valid.
 */
package app.caraudio;

import android.content.Context;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AssetUtils;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.prefs.multiprocess.MultiProcessPrefs;
import app.user.UserInfoHelper;
import careffect.CarEffectParamProvider;
import careffect.CarEffectStore;
import codec.Base64Coder;
import events.EventBus;
import logging.ErrorLogger;
import logging.Logger2;
import player.PlayerManager;

/**
 * 车联网音效
 */
public class CarEffectController implements EffectController, CarEffectParamProvider {
    private final static String TAG = "e";

    private boolean initialized = false;
    /**
     * Empty until init succeeds, then replaced by the list from CarEffectStore.getAllEffects().
     */
    private List<CarEffectItem> effects = new ArrayList<>();
    private CarEffectItem current = null;

    /**
     * A null or empty array returns false without touching the store, so init leaves the version
     * unset and a later init call tries again.
     */
    private boolean loadEffects(Context context) {
        JSONArray array = readEffectJson(context);
        if (array != null && array.length() > 0) {
            return CarEffectStore.importEffects(array);
        }
        return false;
    }

    private JSONArray readEffectJson(Context context) {

        String jsonString;

        // Internal builds read a different asset file, and both files go through the same decode
        // and parse steps.
        if (!BuildConfig.isInternalBuild()) {
            jsonString = AssetUtils.readText(context, "car_effect/effect.txt");
        } else {
            jsonString = AssetUtils.readText(context, "car_effect/effect1.txt");
        }

        // The asset holds Base64 text. If decoding throws, jsonString keeps the raw text and the
        // parse below is still tried on it.
        try {
            jsonString = Base64Coder.decodeToString(jsonString, "utf-8");
        } catch (Exception e) {
            Logger2.error(TAG, " m:readJsonFromAssets1 " + e.getMessage());
        }

        // Returns null when the text is missing or is not a JSON array, and loadEffects treats
        // null as a failed load.
        JSONArray jsonArray = null;
        if (jsonString != null) {
            try {
                jsonArray = new JSONArray(jsonString);
            } catch (Exception e) {
                Logger2.error(TAG, " m:readJsonFromAssets2 " + e.getMessage());
            }
        }
        return jsonArray;
    }

    @Override
    public CarEffectItem getCurrentEffect() {
        if (!CpuTypeUtils.isSupported(5)) {
            Logger2.info(TAG, "当前版本不支持音效");
            return null;
        }

        // Without a valid session the method returns null and leaves current unchanged.
        if (UserInfoHelper.hasValidSession()) {
            IEffectBean bean = PlayerManager.getInstance().getCurrentEffect();
            if (bean instanceof CarEffectBean) {
                current = new CarEffectItem();
                CarEffectBean carEffectBean = (CarEffectBean) bean;
                current.setCarName(carEffectBean.getCarName());
                current.setName(carEffectBean.getName());
                current.setId(carEffectBean.getId());
            } else {
                current = null;
            }
            return current;
        } else {
            return null;
        }
    }

    @Override
    public void init(final Context context) {
        // On unsupported CPUs initialized is set at once, so the worker never runs and later calls
        // return immediately.
        if (!initialized) {
            if (!CpuTypeUtils.isSupported(5)) {
                Logger2.info(TAG, "当前版本不支持音效");
                initialized = true;
                return;
            }

            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new EventBus.Callback() {
                @Override
                public void call() {
                    // Version -1 means nothing has been imported yet. For example, a stored -1
                    // imports the asset first, while a stored 1 only refreshes the effect list.
                    int oldVersion = MultiProcessPrefs.getIntValue("CarEffect", "Version", -1);
                    boolean success;
                    if (oldVersion == -1) {
                        success = loadEffects(context);
                    } else if (oldVersion < 1) {
                        success = upgradeFromOlder(context, oldVersion, 1);
                    } else if (oldVersion == 1) {
                        success = true;
                        ErrorLogger.log(TAG, "version is " + oldVersion + " todo nothing");
                    } else {
                        success = upgradeFromNewer(context, oldVersion, 1);
                    }

                    // Version 1 is written only on success, so a failed import is retried on the
                    // next init.
                    if (success) {
                        effects = CarEffectStore.getAllEffects();
                        MultiProcessPrefs.setIntValue("CarEffect", "Version", 1, false);
                        ErrorLogger.log(TAG, "carEffects " + effects.size());
                        initialized = true;
                    }
                }
            });
        }
    }

    private boolean upgradeFromNewer(Context context, int newer, int older) {
        return true;
    }

    private boolean upgradeFromOlder(Context context, int older, int newer) {
        return true;
    }

    @Override
    public CarEffxParams getEffectParams(int index) {
        return CarEffectStore.getParams(index);
    }
}
