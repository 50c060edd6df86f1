/*
 * Decides whether a play action must show a login prompt by combining a date-range config and a
 * non-range config into one StrongLoginResult. resolve() skips the check on its first call and
 * evaluates the configs on every call after that. Every path of resolve() also stores its result
 * on the StrongLoginManager singleton through publishResult.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.prefs2.Preferences;
import loginconfig.StrongLoginResult;

import logging.ErrorLogger;

public class PlayStrongLoginResultHandler {
    /**
     * checkMusicLogin replaces these default Preferences with live ones, and it also overwrites
     * logTag.
     */
    public Preferences rangeConfig;
    public Preferences nonRangeConfig;
    String logTag = "PlayStrongLoginResultHandler";
    /**
     * touchCount starts below touchLimit, so the first resolve() only raises it to 2. Once it is
     * equal it is never incremented again, so every later call evaluates the configs.
     */
    private final int touchLimit = 2;
    private int touchCount = 1;

    public PlayStrongLoginResultHandler() {
        this.rangeConfig = new Preferences();
        this.nonRangeConfig = new Preferences();
    }

    /**
     * Joins ids into a comma list. For example, ids 5 and 7 build "5,7," and the trailing comma is
     * cut to give "5,7". With no ids the string is empty, and any appended id adds at least two
     * characters, so the length check skips only the empty case.
     */
    private StrongLoginResult buildResult(boolean isNeedShow, String title, String subTitle, long... ids) {
        StrongLoginResult strongLoginResult = new StrongLoginResult();
        strongLoginResult.setNeedLogin(isNeedShow);
        strongLoginResult.setTitle(title);
        strongLoginResult.setSubtitle(subTitle);
        if (ids != null) {
            StringBuilder idsStringBuilder = new StringBuilder();
            for (long id : ids) {
                idsStringBuilder.append(id).append(",");
            }
            int lastIndex = idsStringBuilder.length();
            if (lastIndex > 1) {
                idsStringBuilder.deleteCharAt(lastIndex - 1);
            }
            strongLoginResult.setIds(idsStringBuilder.toString());
        }
        return strongLoginResult;
    }

    /**
     * The range config's title and subtitle are used if its title is non-empty. Otherwise both
     * come from the non-range config, so the two configs' texts are never mixed.
     */
    private String[] selectConfig() {
        String[] titleAndDesc = new String[2];
        if (!TextUtils.isEmpty(this.rangeConfig.getTitle())) {
            titleAndDesc[0] = this.rangeConfig.getTitle();
            titleAndDesc[1] = this.rangeConfig.getSubtitle();
        } else {
            titleAndDesc[0] = this.nonRangeConfig.getTitle();
            titleAndDesc[1] = this.nonRangeConfig.getSubtitle();
        }
        return titleAndDesc;
    }

    private String[] configArgs(Preferences config) {
        return new String[]{config.getTitle(), config.getSubtitle()};
    }

    @NonNull
    public StrongLoginResult resolve() {
        StrongLoginResult result;
        ErrorLogger.log(this.logTag, "PlayStrongLoginResultHandler-touch:" + this.touchCount);
        int count = this.touchCount;
        // On the first touch (count 1) this branch increments the counter and falls through to the
        // no-login result below.
        if (count != this.touchLimit ) {
            this.touchCount = count + 1;
        } else {
            if (this.rangeConfig.isEnabled() || this.nonRangeConfig.isEnabled()) {
                ErrorLogger.log(this.logTag, "PlayStrongLoginResultHandler-需要弹");
                if (this.rangeConfig.isEnabled() && this.nonRangeConfig.isEnabled()) {
                    ErrorLogger.log(this.logTag, "PlayStrongLoginResultHandler-需要弹-A和B都要弹");
                    String[] titleAndDesc = selectConfig();
                    // Both timestamps go into ids, with the range config's first.
                    result = buildResult(true, titleAndDesc[0], titleAndDesc[1], this.rangeConfig.getTimestamp(), this.nonRangeConfig.getTimestamp());
                    publishResult(result);
                    return result;
                }
                if (this.rangeConfig.isEnabled()) {
                    ErrorLogger.log(this.logTag, "PlayStrongLoginResultHandler-需要弹-【区间】配置要弹");
                    String[] titleAndDesc = configArgs(this.rangeConfig);
                    result = buildResult(true, titleAndDesc[0], titleAndDesc[1], this.rangeConfig.getTimestamp());
                    publishResult(result);
                    return result;
                }
                if (this.nonRangeConfig.isEnabled()) {
                    ErrorLogger.log(this.logTag, "PlayStrongLoginResultHandler-需要弹-【非区间】配置要弹");
                    String[] titleAndDesc = configArgs(this.nonRangeConfig);
                    result = buildResult(true, titleAndDesc[0], titleAndDesc[1], this.nonRangeConfig.getTimestamp());
                    publishResult(result);
                    return result;
                }
            }
        }
        // This is reached on the first touch or when neither config is enabled. It carries only
        // needLogin false, with no title or ids.
        result = new StrongLoginResult();
        result.setNeedLogin(false);
        publishResult(result);
        return result;
    }

    private void publishResult(StrongLoginResult result) {
        StrongLoginManager.getInstance().lastResult = result;
    }
}
