/*
 * Sets and logs accessibility content descriptions on views. setFilteredDescription skips any
 * description found in a blacklist that is read once from AppConfigHolder when the class loads.
 * setDescriptionFromResource resolves a string resource through the application instance.
 * logFeatureDescription delegates to AppConfigHolder.impl.setContentDescriptionFeature and logs
 * only when that returns true and a text is given.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.autolite.KwApp;

import java.util.List;

import app.config2.AppConfigHolder;
import kotlin.collections.CollectionsKt;
import logging.Logger2;

/**
 * content description helper
 */

public final class ContentDescriptionHelper {
    public final static ContentDescriptionHelper INSTANCE = new ContentDescriptionHelper();

    private ContentDescriptionHelper() {
    }

    private final static List<String> blackList = AppConfigHolder.impl.getBlackList();

    public static void logDescription(String tag, String text) {
        Logger2.warn(tag, "[contentDescription] " + text);
    }

    public static void logFeatureDescription(View view, int featNo, String text) {
        if (view == null) {
            return;
        }

        if (!AppConfigHolder.impl.setContentDescriptionFeature(view, featNo)) return;

        if (TextUtils.isEmpty(text)) return;

        Logger2.debug("[contentDescription]", text + " launch setContentDescriptionFeature, featNo = " + featNo);
    }

    public static void setDescriptionFromResource(View view, int resId) {
        if (view == null) {
            return;
        }

        final String text = KwApp.getInstance().getString(resId);

        view.setContentDescription(text);
    }

    public static void setFilteredDescription(View view, CharSequence description) {
        // A null blacklist lets every description through. Matching uses equals, so a non-String
        // CharSequence with the same text does not match String entries.
        if (blackList == null ? false : CollectionsKt.contains(blackList, description)) {
            Logger2.debug("[contentDescription]", "black list " + description);
            return;
        }

        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setDescriptionResource(View view, int resId) {
        if (view == null) {
            return;
        }

        // Passes resId as the feature number with a null text, so nothing is logged even when the
        // feature call succeeds.
        logFeatureDescription(view, resId, null);
    }


}
