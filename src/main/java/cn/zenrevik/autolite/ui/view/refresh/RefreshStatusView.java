/*
 * Acts as a list footer that shows either a loading container or a message text, switched by load
 * lifecycle callbacks. onLoadBefore and onLoadAfter show the loading container. onLoadComplete
 * chooses between that container and a message, falling back to defaultText when a failed load
 * gives no message.
 */
package cn.zenrevik.autolite.ui.view.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.autolite.R;
import cn.zenrevik.base.uilib.LoadingView;

import events.EventBus;
import skin2.ResourceHelper;

public class RefreshStatusView extends BaseRefreshView {

    private TextView messageView;
    private LoadingView loadingView;
    private LinearLayout emptyContainer;
    private TextView hintView;

    /**
     * The null and isAnimating checks let stopLoading and startLoading be called before the views
     * are found, and repeated calls do nothing.
     */
    public void stopLoading() {
        if (loadingView != null && loadingView.isAnimating()) {
            loadingView.stopLoading();
        }
    }

    public void startLoading() {
        if (loadingView != null && !loadingView.isAnimating()) {
            loadingView.startLoading();
        }
    }

    @Override
    public void onLoadAfter(int currentState) {
        showLoadingContainer();
    }


    private void showMessageView() {
        emptyContainer.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        stopLoadingDelayed();
    }

    /**
     * The stop runs later through an EventBus callback, and only if the view was animating when
     * this method was called.
     */
    public void stopLoadingDelayed() {
        if (loadingView != null && loadingView.isAnimating()) {
            EventBus.getInstance().post(new EventBus.Callback() {
                @Override
                public void call() {
                    loadingView.stopLoading();
                }
            });
        }

    }

    private void showLoadingContainer() {
        emptyContainer.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
    }

    @Override
    public void onLoadComplete(int currentState, CommonRefreshLayout.CompleteInfo completeInfo) {
        // An empty message with success shows the loading container. An empty message with failure
        // shows defaultText. Any non-empty message is shown whether the load succeeded or not.
        if (TextUtils.isEmpty(completeInfo.getMessage())) {
            if (completeInfo.isSuccess()) {
                showLoadingContainer();
            } else {
                showMessageView();
                setMessage(defaultText);
            }
        } else {
            showMessageView();
            setMessage(completeInfo.getMessage());
        }
    }

    @Override
    public void onLoadBefore(int currentState) {
        super.onLoadBefore(currentState);
        showLoadingContainer();
    }

    @Override
    protected void initViews() {
        emptyContainer = findViewById(R.id.list_empty_container);
        messageView = findViewById(R.id.list_empty_text);
        loadingView = findViewById(R.id.loading_view);
        hintView = findViewById(R.id.list_empty_hint_text);
    }

    @Override
    protected int getLayoutId() {
        return 2131427494;
    }

    public RefreshStatusView(@NonNull Context context) {
        super(context);
    }


    public void setMessage(String message) {
        // messageView is not null-checked here, so this only works after initViews has found the
        // views.
        messageView.setText(message);
    }

    public void refreshTextColor() {
        // The same colour is applied to both the hint and the message text, and each is skipped if
        // it is missing.
        int textColor = ResourceHelper.getColor(2131034126);
        if (hintView != null) {
            hintView.setTextColor(textColor);
        }
        if (messageView != null) {
            messageView.setTextColor(textColor);
        }
    }
}
