/*
 * Dialog that shows a web page in a sized panel with a close button and keeps the page and its
 * chrome in step with night mode. Construction normalizes the URL (apiversion, then the pay
 * parameters), picks the starting night state from the override or the URL's nightMode query,
 * builds the view, WebView, link interception and script bridge, and loads the page. Night changes
 * come from the SkinDialog theme listener, the SkinManager observer while attached, and each
 * attach; all go through setNightMode, which restyles and reloads with a rewritten nightMode
 * parameter when the state changes. cancel destroys the WebView.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.deeplink3.DeepLinkHelper;
import app.display.ScreenConfig;
import logging.Logger2;
import skin.SkinObservable;
import skin.SkinObserver;
import app.display2.DensityUtil;
import app.display2.ScreenResolution;
import app.display2.ScreenUtil;
import skin.SkinManager;

import cn.zenrevik.application.App;
import cn.zenrevik.autolite.R;
import cn.zenrevik.autolite.mode.skin.KwSkinManager;
import cn.zenrevik.pay.PayJsInterface;
import cn.zenrevik.pay.WebPayUtils;

import com.zenrevik.h5.KwWebView;
import com.zenrevik.h5.WebWindow;

import kotlin.Pair;

/**
 * 模块功能：独立的大弹窗,归 BaseDialog
 */
public class BigMessageDialog extends SkinDialog implements WebWindow {
    private String tag = "BigMessageDialog";
    private Activity activity;
    private String title;
    private String url;
    private KwWebView webView;
    private PayJsInterface jsInterface;
    private View dialogView;
    private LinearLayout webContainer;
    /**
     * Night state last applied; setNightMode compares against it so repeated requests for the same
     * state do not reload the page.
     */
    private boolean nightMode;
    @Nullable
    private Boolean nightModeOverride;
    /**
     * Kept in a field so the instance removed in onDetachedFromWindow is the same one added in
     * onAttachedToWindow.
     */
    private final SkinObserver skinListener = (msg, obj) -> onSkinEvent(msg, obj);

    /**
     * 弹窗
     *
     * @param title                  标题
     * @param url                    URL
     * @param hybridModeNightEnabled 夜间模式
     */
    public BigMessageDialog(@NonNull Activity activity, String title, String url, boolean hybridModeNightEnabled) {
        this(activity, title, url, Boolean.valueOf(hybridModeNightEnabled));
    }

    /**
     * 弹窗
     *
     * @param title            标题
     * @param url              URL
     * @param nightModeEnabled 是否夜间模式；null 表示随 KwSkinManager 皮肤变化
     */
    private BigMessageDialog(@NonNull Activity activity, String title, String url, @Nullable Boolean nightModeEnabled) {
        super(activity, R.style.audio_dialog);
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.nightModeOverride = nightModeEnabled;
        initWebView();
    }

    private void onSkinEvent(SkinObservable msg, Object obj) {
        // Posted through the dialog view so the refresh runs from that view's UI queue rather than
        // inside the observer callback.
        dialogView.post(() -> refreshSkinIfShowing());
    }

    private void refreshSkinIfShowing() {
        // Events arriving while the dialog is hidden are dropped; onAttachedToWindow resets the
        // night state on the next attach.
        if (isShowing()) {
            setNightMode(KwSkinManager.INSTANCE.isNightMode());
        }
    }

    /**
     * 跟随主题切换同步夜间模式；仅当构造时指定了夜间模式时才同步
     */
    private void onSkinChanged(boolean isSkinDark) {
        if (nightModeOverride == null) {
            return;
        }
        setNightMode(isSkinDark);
    }

    private void initWebView() {
        Context context = this.getContext();
        // SkinDialog calls this listener from applySkin and from configuration changes with the
        // dark flag it computed.
        setThemeListener(dark -> onSkinChanged(dark));

        // Order matters: apiversion is added first, then the pay parameters, and only the final
        // URL is parsed for nightMode below.
        this.appendApiVersion();
        this.url = WebPayUtils.INSTANCE.appendParams(this.url);

        // 弹窗
        this.dialogView = View.inflate(context, R.layout.dialog_message, null);

        // Example: with no override and a query of a=1&nightMode=1 the dialog starts in night
        // mode; a missing parameter or any value other than 1 starts it in day mode.
        boolean nightModeEnabled = this.nightModeOverride != null
                ? this.nightModeOverride
                : (this.url != null && TextUtils.equals("1", Uri.parse(this.url).getQueryParameter("nightMode")));
        this.nightMode = nightModeEnabled;

        Window window = this.getWindow();
        if (null != window) {
            // Transparent window background so only the layout's own background, tinted in
            // applyNightMode, is visible.
            window.setBackgroundDrawableResource( android.R.color.transparent);
        }
        // The content view gets the size computed at construction; BaseDialog.show computes it
        // again for the window when shown.
        Pair<Integer, Integer> ret = this.getDialogSize();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ret.getFirst(), ret.getSecond());
        this.setContentView(this.dialogView, params);

        ImageView closeView = (ImageView)this.dialogView.findViewById(R.id.message_close);
        if (nightModeEnabled) {
            closeView.setBackgroundResource(R.drawable.message_close_night);
        }

        closeView.setOnClickListener(v -> onCloseClick(v));

        this.webContainer = (LinearLayout)this.dialogView.findViewById(R.id.message_web_container);
        webView = new KwWebView(App.getInstance());

        // Must follow the WebView creation above, because applyNightMode sets the WebView
        // background colour.
        applyNightMode(nightModeEnabled);

        // WebView.resumeTimers acts process-wide, resuming timers for every WebView, not only this
        // one.
        webView.resumeTimers();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (BigMessageDialog.this.handleAutoliteUrl(url)) {
                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (null != request && null != request.getUrl() && BigMessageDialog.this.handleAutoliteUrl(request.getUrl().toString())) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });

        //设置 Web-以及 Android 之间互相调用的接口
        this.jsInterface = new PayJsInterface(this);

        // Page scripts reach jsInterface through this global name; PayJsInterface was given this
        // dialog as its WebWindow.
        webView.addJavascriptInterface(this.jsInterface, "KuwoInterface");
        this.webContainer.addView(this.webView);

        Logger2.log(this.tag,"BigMessageDialog url:" + this.url);
        // Loads the fully normalized URL; this.url also serves as the fallback in setNightMode
        // when the WebView reports no URL.
        this.webView.loadUrl(this.url);
    }

    private void setNightMode(boolean nightModeEnabled) {
        // Does nothing once cancel has nulled the WebView, or when the requested state equals the
        // current one, so repeated skin events for the same state do not reload the page.
        if (this.webView != null && this.nightMode != nightModeEnabled) {
            this.nightMode = nightModeEnabled;
            applyNightMode(nightModeEnabled);
            // Prefers the page actually shown so navigation inside the WebView is kept, falling
            // back to the stored URL when the WebView reports none.
            String currentUrl = this.webView.getUrl();
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = this.url;
            }

            if (!TextUtils.isEmpty(currentUrl)) {
                Uri uri = Uri.parse(currentUrl);
                // Rebuilds the query without nightMode, keeping every other name with all its
                // repeated values, then appends the new flag last. Example: a=1&nightMode=0&b=2
                // switched to night becomes a=1&b=2&nightMode=1.
                Uri.Builder builder = uri.buildUpon().clearQuery();

                for (String name : uri.getQueryParameterNames()) {
                    if (!"nightMode".equals(name)) {
                        for (String value : uri.getQueryParameters(name)) {
                            builder.appendQueryParameter(name, value);
                        }
                    }
                }

                builder.appendQueryParameter("nightMode", nightModeEnabled ? "1" : "0");
                // The rewritten URL replaces this.url so later fallbacks carry the current flag.
                this.url = builder.build().toString();
                this.webView.loadUrl(this.url);
            }
        }
    }

    /**
     * 适配夜间模式：图标和背景色。网页内容切换由调用方负责刷新。
     */
    private void applyNightMode(boolean nightModeEnabled) {
        // The close icon is set in both directions, so switching back to day restores the normal
        // icon.
        ImageView closeView = (ImageView) this.dialogView.findViewById(R.id.message_close);
        int iconRes = nightModeEnabled ? R.drawable.message_close_night : R.drawable.message_close;
        closeView.setBackgroundResource(iconRes);
        Drawable dialogBackground = dialogView.getBackground();
        if (nightModeEnabled) {
            int darkBgColor = ContextCompat.getColor(getContext(), R.color.cp_bg_gray);
            if (dialogBackground != null) {
                // mutate keeps the tint from being shared with other users of the same drawable;
                // setTintList(null) in the day branch clears it again.
                dialogBackground.mutate().setTint(darkBgColor);
            }
            webView.setBackgroundColor(darkBgColor);
        } else {
            if (dialogBackground != null) {
                dialogBackground.mutate().setTintList(null);
            }
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 主版本号加入到链接地址
     */
    private void appendApiVersion() {
        // Skips empty URLs and any URL already containing the text apiversion anywhere, so the
        // parameter is not added twice. Example: a query of a=1 becomes a=1&apiversion=5.
        if (!TextUtils.isEmpty(this.url) && !this.url.contains("apiversion")) {
            Uri uri = Uri.parse(this.url);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("apiversion", "5");
            this.url = builder.build().toString();
        }
    }

    private boolean handleAutoliteUrl(String url) {
        // Only the kwautolite scheme is handled: the dialog closes first, then the link goes to
        // DeepLinkHelper, and returning true keeps the WebView from loading it.
        if (url != null && url.startsWith("kwautolite://")) {
            dismiss();
            DeepLinkHelper.instance.dispatchDeepLink(Uri.parse(url));
            return true;
        }
        return false;
    }

    /**
     * 尺寸
     */
    @Override
    protected Pair<Integer, Integer> getDialogSize() {
        int maxWidth;
        int maxHeight;
        // Three size profiles, each capped by the screen: idle state, the ScreenResolution check,
        // and the rest. Example in the last profile: if 440 dp converts to 880 px on an 800 px
        // wide screen, the width becomes 800; heights are capped the same way.
        if (ScreenUtil.INSTANCE.isIdleState()) {
            maxWidth = Math.min(DensityUtil.INSTANCE.dpToPxInt(360), ScreenConfig.getScreenWidth());
            maxHeight = Math.min(DensityUtil.INSTANCE.dpToPxInt(440), ScreenConfig.getScreenHeight());
            return new Pair<>(maxWidth, maxHeight);
        } else if (ScreenResolution.isGrandlandScreen()) {
            maxWidth = Math.min(DensityUtil.INSTANCE.dpToPxInt(400), ScreenConfig.getScreenWidth());
            maxHeight = Math.min(DensityUtil.INSTANCE.dpToPxInt(320), ScreenConfig.getScreenHeight());
            return new Pair<>(maxWidth, maxHeight);
        } else {
            maxWidth = Math.min(DensityUtil.INSTANCE.dpToPxInt(440), ScreenConfig.getScreenWidth());
            maxHeight = Math.min(DensityUtil.INSTANCE.dpToPxInt(360), ScreenConfig.getScreenHeight());
            return new Pair<>(maxWidth, maxHeight);
        }
    }

    /**
     * 关闭
     */
    private void onCloseClick(View view) {
        this.dismiss();
    }

    @Override
    public void cancel() {
        // Only cancel releases the WebView; afterwards setNightMode and getWebView_WebWindow see
        // null.
        super.cancel();
        // 释放 webView
        if (null != webView) {
            // Child views are removed before destroy, and the field is nulled so a second cancel
            // skips this block.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer stays registered only while the dialog is attached.
        SkinManager.getInstance().addListener(this.skinListener);
        // 进入页面,获取皮肤
        if (this.nightModeOverride != null) {
            this.setNightMode(this.nightModeOverride);
        } else {
            this.setNightMode(KwSkinManager.INSTANCE.isNightMode());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removed before the base detach logic, which dismisses the dialog and notifies the hooks.
        SkinManager.getInstance().removeListener(this.skinListener);
        super.onDetachedFromWindow();
    }

    // implements WebWindow BEGIN ---->

    @Override
    public Class getNewWebPageActivityClass() {
        return WebWindow.super.getNewWebPageActivityClass();
    }

    @Override
    @Nullable
    public KwWebView getWebView_WebWindow() {
        // Null once cancel has released the WebView.
        return this.webView;
    }

    @Override
    public void loadPage(@Nullable String url, @Nullable String title, boolean reload) {

    }

    @Override
    public void webCommand_WebWindow(@Nullable String webType) {

    }

    @Override
    public void onWebError_WebWindow() {
    }

    @Override
    public void setResume_Reload(boolean reload) {

    }
    // <---- implements WebWindow END
}
